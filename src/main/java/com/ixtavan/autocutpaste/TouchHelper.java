package com.ixtavan.autocutpaste;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that drags (translation), pinches (scale, not below the min scale) and turns
 * (two-finger rotation) the view it is set on, each when enabled, and reports the touch to a
 * Callback: onTouchDown on touch-down, then on release onTouchCallback, onTouchUp and
 * onTouchUpCallback in that order. A gesture detector, when set, sees every event first.
 */
public class TouchHelper implements View.OnTouchListener {

    public interface Callback {
        void onTouchDown(View view);
        void onTouchCallback(View view);
        void onTouchUp(View view);
        void onTouchUpCallback(View view);
    }

    private boolean touchEnabled = true, draggable, scalable, rotatable;
    private float minScale = 0.5f;
    private Callback callback;
    private GestureDetector gestureDetector;
    private float lastX, lastY, startSpan, startAngle, startScale, startRotation;

    public TouchHelper setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        return this;
    }

    public TouchHelper setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public TouchHelper setScalable(boolean scalable) {
        this.scalable = scalable;
        return this;
    }

    public TouchHelper setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
        return this;
    }

    public TouchHelper setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public TouchHelper setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public TouchHelper setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!touchEnabled) return false;
        if (gestureDetector != null) gestureDetector.onTouchEvent(event);
        // the fingers in the parent's coordinates, which moving the view does not change
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                if (callback != null) callback.onTouchDown(view);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(e);
                startAngle = angle(e);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    if (scalable && startSpan > 0) {
                        float scale = Math.max(minScale, startScale * span(e) / startSpan);
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    if (rotatable) view.setRotation(startRotation + angle(e) - startAngle);
                } else if (draggable) {
                    view.setTranslationX(view.getTranslationX() + e.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + e.getY() - lastY);
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the view goes on dragging from where it is
                int i = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(i);
                lastY = e.getY(i);
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onTouchCallback(view);
                    callback.onTouchUp(view);
                    callback.onTouchUpCallback(view);
                }
                break;
        }
        e.recycle();
        return true;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
