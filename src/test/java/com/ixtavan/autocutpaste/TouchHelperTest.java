/*
 * Feeds synthetic multi-pointer MotionEvents through a FrameLayout parent to a 100 px child whose
 * touch listener is a TouchHelper. The tests check the child's translation, scale and rotation,
 * and the order of Callback calls. Events carry pointer ids 0 and 1 so a second finger can join a
 * gesture.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.*;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchHelperTest {

    /**
     * ACTION_POINTER_DOWN with pointer index 1 packed into the action bits, meaning the second
     * finger has gone down.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** A touch event with one pointer per (x, y) pair. */
    static MotionEvent ev(int action, float... xy) {
        return evAt(0, action, xy);
    }

    static MotionEvent evAt(long time, int action, float... xy) {
        // Values are read in pairs, so an odd trailing value is dropped; the id array has two
        // entries, so at most two pointers fit.
        int n = xy.length / 2;
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, time, action, n, new int[]{0, 1}, coords, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A 100 px view at the top left of a parent that hands events on in the view's coordinates. */
    private static ViewGroup parentOf(TouchHelper helper) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(parent.getContext());
        view.setOnTouchListener(helper);
        parent.addView(view, 100, 100);
        // Measuring and laying out the parent gives the child its 100x100 bounds at the top left,
        // so touches inside that square are routed to it.
        parent.measure(0, 0);
        parent.layout(0, 0, 400, 400);
        return parent;
    }

    @Test
    public void dragMovesPinchScalesDownToTheMinimumAndTurnRotates() {
        ViewGroup parent = parentOf(new TouchHelper().setDraggable(true).setScalable(true).setRotatable(true).setMinScale(0.5f));
        View view = parent.getChildAt(0);
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        // Two moves of (15, 10) add up to a drag of (30, 20) from the down point, so the
        // translation follows the total finger movement.
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 25, 20));
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, view.getTranslationX(), 0.01);
        assertEquals(20, view.getTranslationY(), 0.01);
        // fingers 100 px apart, level; then 200 px apart, one above the other
        parent.dispatchTouchEvent(ev(SECOND_DOWN, 40, 30, 140, 30));
        // The distance grows from 100 to 200, giving scale 2, and the line between the fingers
        // turns from level to straight down, a 90 degree turn.
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30, 40, 230));
        assertEquals(2, view.getScaleX(), 0.01);
        assertEquals(90, view.getRotation(), 0.01);
        // A distance of 150 against the starting 100 gives 1.5, so scale is measured from the
        // pinch start and not from the previous move.
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30, 40, 180));
        assertEquals(1.5, view.getScaleX(), 0.01);
        // A distance of 10 would give 0.1, which is held at the minimum scale of 0.5 set above.
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30, 40, 40));
        assertEquals(0.5, view.getScaleX(), 0.01);
    }

    @Test
    public void callsBackOnDownThenInOrderOnReleaseAndDragsOnlyWhenEnabled() {
        StringBuilder calls = new StringBuilder();
        // Each callback appends its name, so the order of the calls can be checked as one string.
        TouchHelper helper = new TouchHelper().setCallback(new TouchHelper.Callback() {
            public void onTouchDown(View v) { calls.append("down "); }
            public void onTouchCallback(View v) { calls.append("callback "); }
            public void onTouchUp(View v) { calls.append("up "); }
            public void onTouchUpCallback(View v) { calls.append("upCallback"); }
        });
        ViewGroup parent = parentOf(helper);
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 5, 5));
        // A 50 px move leaves the translation at 0, because this helper was built without
        // setDraggable(true).
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 55, 55));
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 55, 55));
        assertEquals("down callback up upCallback", calls.toString());
        assertEquals(0, parent.getChildAt(0).getTranslationX(), 0);
        // With touch disabled, onTouch returns false and fires no callback, so the recorded string
        // stays the same.
        assertFalse(helper.setTouchEnabled(false).onTouch(parent.getChildAt(0), ev(MotionEvent.ACTION_DOWN, 5, 5)));
        assertEquals("down callback up upCallback", calls.toString());
    }
}
