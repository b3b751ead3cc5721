/*
 * Draws a magnifier overlay for the eraser screen: a square zoomed image from
 * EraserActivity.zoomBitmap, the brush fill, an outline of the brush shape and a circular frame,
 * pinned to the top left or top right corner. setBrush supplies the paint, radius, side and shape
 * and triggers a redraw; onDraw reads the shared erase mode to choose between a crosshair and a
 * plain shape. Nothing is drawn until setBrush passes enabled true and a non-null paint.
 */
package app.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixtavan.autocutpaste.EraseState;
import com.ixtavan.autocutpaste.EraserActivity;
import com.ixtavan.autocutpaste.R;

import utils.ViewUtils;

public class EraserCursorView extends AppCompatImageView {

    /**
     * Red stroke used only for the two crosshair lines.
     */
    Paint linePaint = new Paint();

    private Bitmap circleBitmap;

    /**
     * Side of the square magnifier area in pixels, 150dp.
     */
    int cursorSize;

    /**
     * Half of cursorSize, 75dp, used as the circle centre offset and the fill radius.
     */
    int cursorRadius;

    /**
     * Supplied by setBrush; stays null until then, which keeps onDraw from drawing anything.
     */
    private Paint fillPaint = null;

    private Paint outlinePaint = null;

    private boolean enabled = false;

    /**
     * Full screen width in pixels, used to pin the right-side magnifier; it is not this view's own
     * width.
     */
    private int viewWidth;

    private int brushRadius;

    private boolean anchoredLeft = false;

    private boolean squareShape = false;

    public EraserCursorView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The context must be an Activity, since the cast is needed to read the display metrics.
     */
    public void init(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        viewWidth = dm.widthPixels;

        cursorSize = ViewUtils.dpToPx(context, 150);
        cursorRadius = ViewUtils.dpToPx(context, 75);

        linePaint.setColor(Color.RED);
        // Crosshair lines are 1.5dp thick; the outline below is 3dp.
        linePaint.setStrokeWidth((float) (ViewUtils.dpToPx(getContext(), 1) * 1.5));

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.RED);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.MITER);
        outlinePaint.setStrokeWidth((float) (ViewUtils.dpToPx(getContext(), 2) * 1.5));

        // The frame drawable is scaled to exactly cursorSize so it covers the same square as the
        // zoomed image.
        circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        circleBitmap = Bitmap.createScaledBitmap(circleBitmap, cursorSize, cursorSize, true);
    }

    /**
     * Stores every brush setting together and calls invalidate so the next frame uses them.
     */
    public void setBrush(Paint brush, int radius, boolean enabled, boolean anchoredLeft, boolean squareShape) {
        this.enabled = enabled;
        this.anchoredLeft = anchoredLeft;
        this.squareShape = squareShape;
        fillPaint = brush;
        brushRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(enabled && fillPaint != null) {
            if(anchoredLeft) {
                // EraserActivity.zoomBitmap is shared static state and must hold a bitmap whenever
                // this branch draws.
                canvas.drawBitmap(EraserActivity.zoomBitmap, 0, 0, null);
                // The fill circle covers the whole magnifier, not just the brush radius.
                canvas.drawCircle(cursorRadius, cursorRadius, cursorRadius, fillPaint);
                // modes 2 and 3 show a crosshair instead of the brush shape
                if(EraseState.eraseMode == 2 || EraseState.eraseMode == 3) {
                    canvas.drawCircle(cursorRadius, cursorRadius, brushRadius, outlinePaint);
                    canvas.drawLine(cursorRadius - brushRadius, cursorRadius, cursorRadius + brushRadius, cursorRadius, linePaint);
                    canvas.drawLine(cursorRadius, cursorRadius - brushRadius, cursorRadius, cursorRadius + brushRadius, linePaint);
                } else if(squareShape) {
                    // The square outline spans 2 * brushRadius per side, centred on the magnifier
                    // centre.
                    canvas.drawRect(cursorRadius - brushRadius, cursorRadius - brushRadius, cursorRadius + brushRadius, cursorRadius + brushRadius, outlinePaint);
                } else {
                    canvas.drawCircle(cursorRadius, cursorRadius, brushRadius, outlinePaint);
                }
                // The frame is drawn last so it sits above the zoom, fill and outline.
                canvas.drawBitmap(circleBitmap, 0, 0, null);
            } else {
                // Example: with viewWidth 1080 and cursorSize 450, the image starts at x 630 and
                // the centre used below is at x 855.
                canvas.drawBitmap(EraserActivity.zoomBitmap, viewWidth - cursorSize, 0, null);
                canvas.drawCircle(viewWidth - cursorRadius, cursorRadius, cursorRadius, fillPaint);
                if(EraseState.eraseMode == 2 || EraseState.eraseMode == 3) {
                    canvas.drawCircle(viewWidth - cursorRadius, cursorRadius, brushRadius, outlinePaint);
                    canvas.drawLine(viewWidth - cursorRadius - brushRadius, cursorRadius, viewWidth - cursorRadius + brushRadius, cursorRadius, linePaint);
                    canvas.drawLine(viewWidth - cursorRadius, cursorRadius - brushRadius, viewWidth - cursorRadius, cursorRadius + brushRadius, linePaint);
                } else if(squareShape) {
                    canvas.drawRect(viewWidth - cursorRadius - brushRadius, cursorRadius - brushRadius, viewWidth - cursorRadius + brushRadius, cursorRadius + brushRadius, outlinePaint);
                } else {
                    canvas.drawCircle(viewWidth - cursorRadius, cursorRadius, brushRadius, outlinePaint);
                }
                canvas.drawBitmap(circleBitmap, viewWidth - cursorSize, 0, null);
            }
        }
    }
}
