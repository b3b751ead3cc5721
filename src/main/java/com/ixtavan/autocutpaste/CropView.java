/*
 * Draws a bitmap scaled to fit and centred in the view, dims everything outside a crop box, and
 * lets touch drag one corner or the whole box. img and box are both in view coordinates: fit
 * recomputes img and resets box to it whenever the bitmap or the view size changes, and
 * getCropRect turns box back into fractions of img. onTouchEvent picks a handle on ACTION_DOWN and
 * moves it on ACTION_MOVE, keeping the box inside img.
 */
package com.ixtavan.autocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import utils.ViewUtils;

/**
 * Shows a bitmap fitted inside the view with a crop box the user drags by a corner or as a whole.
 * Used by CropActivity and CropActivityBg.
 */
public class CropView extends View {

    private Bitmap bitmap;
    // the image and the box in view coordinates
    private final RectF img = new RectF(), box = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 0..3 = corner (left-top, right-top, left-bottom, right-bottom), 4 = whole box, -1 = none
    private int handle = -1;
    private float lastX, lastY;
    /**
     * touchSize is how near a corner a touch must land, from 24dp; minSize is how close a corner
     * drag may bring opposite edges, from 30dp.
     */
    private final int touchSize, minSize;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSize = ViewUtils.dpToPx(context, 24);
        minSize = ViewUtils.dpToPx(context, 30);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit();
    }

    private void fit() {
        // Before layout the width is 0, so fitting waits for onSizeChanged.
        if (bitmap == null || getWidth() == 0)
            return;
        // The smaller ratio makes the whole bitmap fit: a 2000x1000 bitmap in a 1000x1000 view
        // gives s 0.5 and img 1000x500 with its top at 250.
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
        img.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Any earlier selection is dropped; the box starts as the whole image.
        box.set(img);
        invalidate();
    }

    /**
     * The box as fractions (left, top, right, bottom) of the image's size.
     */
    public RectF getCropRect() {
        // Example: img from 100 to 1100 across and box from 350 to 850 gives left 0.25 and right
        // 0.75.
        return new RectF((box.left - img.left) / img.width(), (box.top - img.top) / img.height(),
                (box.right - img.left) / img.width(), (box.bottom - img.top) / img.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, null, img, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four strips cover img outside box: full-width above and below, then left and right only
        // between box.top and box.bottom, so no area is dimmed twice.
        canvas.drawRect(img.left, img.top, img.right, box.top, paint);
        canvas.drawRect(img.left, box.bottom, img.right, img.bottom, paint);
        canvas.drawRect(img.left, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, img.right, box.bottom, paint);
        paint.setColor(Color.WHITE);
        // i % 2 picks left or right and i < 2 picks top or bottom, the same numbering as handle.
        for (int i = 0; i < 4; i++)
            canvas.drawCircle(i % 2 == 0 ? box.left : box.right, i < 2 ? box.top : box.bottom, touchSize / 3f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawRect(box, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Inside the box grabs it whole, but a corner within touchSize on both axes takes
            // over; where corners overlap, the highest index wins; elsewhere handle is -1 and
            // moves do nothing.
            handle = box.contains(x, y) ? 4 : -1;
            for (int i = 0; i < 4; i++)
                if (Math.abs(x - (i % 2 == 0 ? box.left : box.right)) < touchSize
                        && Math.abs(y - (i < 2 ? box.top : box.bottom)) < touchSize)
                    handle = i;
            break;
        case MotionEvent.ACTION_MOVE:
            if (handle == 4) {
                // The shift is clamped so the box stops at img's edges: with box.left 10px right
                // of img.left, a drag of -30 moves it only -10.
                box.offset(Math.max(img.left - box.left, Math.min(img.right - box.right, x - lastX)),
                        Math.max(img.top - box.top, Math.min(img.bottom - box.bottom, y - lastY)));
            } else if (handle >= 0) {
                // Even handles own the left edge, odd ones the right; the edge follows the finger
                // but stays inside img and minSize from the opposite edge.
                if (handle % 2 == 0)
                    box.left = Math.max(img.left, Math.min(box.right - minSize, x));
                else
                    box.right = Math.min(img.right, Math.max(box.left + minSize, x));
                // Handles 0 and 1 own the top edge, 2 and 3 the bottom.
                if (handle < 2)
                    box.top = Math.max(img.top, Math.min(box.bottom - minSize, y));
                else
                    box.bottom = Math.min(img.bottom, Math.max(box.top + minSize, y));
            }
            invalidate();
            break;
        }
        // Updated on every event, DOWN included, so the first MOVE's delta starts at the touch
        // point.
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
