package com.ixtavan.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchHelperTest {

    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** A touch event with one pointer per (x, y) pair. */
    static MotionEvent ev(int action, float... xy) {
        return evAt(0, action, xy);
    }

    static MotionEvent evAt(long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void dragMovesPinchScalesDownToTheMinimumAndTurnRotates() {
        View view = new View(RuntimeEnvironment.getApplication());
        TouchHelper helper = new TouchHelper().setDraggable(true).setScalable(true).setRotatable(true).setMinScale(0.5f);
        helper.onTouch(view, ev(MotionEvent.ACTION_DOWN, 10, 10));
        helper.onTouch(view, ev(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, view.getTranslationX(), 0.01);
        assertEquals(20, view.getTranslationY(), 0.01);
        // fingers 100 px apart, level; then 200 px apart, one above the other
        helper.onTouch(view, ev(SECOND_DOWN, 40, 30, 140, 30));
        helper.onTouch(view, ev(MotionEvent.ACTION_MOVE, 40, 30, 40, 230));
        assertEquals(2, view.getScaleX(), 0.01);
        assertEquals(2, view.getScaleY(), 0.01);
        assertEquals(90, view.getRotation(), 0.01);
        assertEquals(30, view.getTranslationX(), 0.01);
        helper.onTouch(view, ev(MotionEvent.ACTION_MOVE, 40, 30, 40, 40));
        assertEquals(0.5, view.getScaleX(), 0.01);
    }

    @Test
    public void callsBackOnDownThenInOrderOnReleaseAndDoesOnlyWhatIsEnabled() {
        List<String> calls = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        TouchHelper helper = new TouchHelper().setCallback(new TouchHelper.Callback() {
            public void onTouchDown(View v) { calls.add("down"); }
            public void onTouchCallback(View v) { calls.add("callback"); }
            public void onTouchUp(View v) { calls.add("up"); }
            public void onTouchUpCallback(View v) { calls.add("upCallback"); }
        });
        helper.onTouch(view, ev(MotionEvent.ACTION_DOWN, 0, 0));
        helper.onTouch(view, ev(MotionEvent.ACTION_MOVE, 50, 50));
        helper.onTouch(view, ev(SECOND_DOWN, 50, 50, 150, 50));
        helper.onTouch(view, ev(MotionEvent.ACTION_MOVE, 50, 50, 50, 250));
        helper.onTouch(view, ev(MotionEvent.ACTION_UP, 50, 50));
        assertEquals(Arrays.asList("down", "callback", "up", "upCallback"), calls);
        assertEquals(0, view.getTranslationX(), 0);
        assertEquals(1, view.getScaleX(), 0);
        assertEquals(0, view.getRotation(), 0);
        assertFalse(helper.setTouchEnabled(false).onTouch(view, ev(MotionEvent.ACTION_DOWN, 0, 0)));
        assertEquals(4, calls.size());
    }
}
