/*
 * A frame holds the image stretched to fill it and a 24dp delete icon at its top-left corner. A
 * TouchHelper moves, scales and turns the whole frame. Each touch-down tells the listener first
 * and then shows this sticker's border.
 */
package stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtavan.autocutpaste.TouchHelper;

import utils.ViewUtils;

/**
 * A drawable sticker that moves, scales and turns itself under the fingers; its delete corner,
 * shown with its border, removes it.
 */
public class ImageSticker extends FrameLayout {

    public interface Listener {
        void onTouchDown(View view);
        void onDelete();
    }

    private final ImageView image, deleteCorner;
    private final Paint borderPaint = new Paint();
    private Listener listener;
    private boolean borderVisible;

    public ImageSticker(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteCorner = new ImageView(context);
        deleteCorner.setImageResource(android.R.drawable.ic_menu_delete);
        int size = ViewUtils.dpToPx(context, 24);
        addView(deleteCorner, new LayoutParams(size, size));
        deleteCorner.setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) listener.onDelete();
        });
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        // It is set on the frame rather than on the image, so the image and its corner move
        // together. Pinching cannot shrink the sticker below 0.3 scale.
        setOnTouchListener(new TouchHelper().setDraggable(true).setScalable(true).setRotatable(true).setMinScale(0.3f));
        // The sticker starts unselected, with no border and with its delete corner gone.
        setBorderVisibility(false);
    }

    /** False when the drawable cannot be decoded. */
    public boolean load(StickerParams params) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), params.resId);
            // A resource that does not decode to a bitmap gives null here. The method returns
            // before the size and position are set.
            if (bitmap == null) return false;
            image.setImageBitmap(bitmap);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
        // The position goes into translation rather than margins. TouchHelper's drag then adds to
        // the same values.
        setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
        setTranslationX(params.x);
        setTranslationY(params.y);
        setRotation(params.rotation);
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        // GONE rather than INVISIBLE, so a hidden corner cannot be clicked.
        deleteCorner.setVisibility(visible ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Inset by 1 because the 2px stroke is centred on the line. It then covers pixels 0 to 2
        // and stays inside the view.
        if (borderVisible) canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // the screen clears every border on a touch-down, so this one is shown after it
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) listener.onTouchDown(this);
        boolean handled = super.dispatchTouchEvent(event);
        // This runs after super for every event, move and up included, so the border stays on once
        // the listener has cleared the others.
        setBorderVisibility(true);
        return handled;
    }
}
