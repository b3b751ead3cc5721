/*
 * Robolectric tests of the two crop screens. Each is opened with an image Uri and an isDelete
 * flag, then driven by drags on the crop view and by its buttons. CropActivity answers with a file
 * holding the cropped pixels. CropActivityBg answers with fractions of the image, and on cancel
 * deletes the file only when it was flagged as a download. Images come from
 * EraserActivityTest.image: red on the left half, blue on the right.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import editor.CropResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    private <T extends CropActivity> T open(Class<T> c, Uri uri, boolean isDelete) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).setData(uri).putExtra("isDelete", isDelete);
        // Runs the create/start/resume lifecycle; the idle lets the image load and lay out.
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void drag(View v, float x, float y, float toX, float toY) {
        // One pointer, all at time 0, in view coordinates; down, move and up make one drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void draggedCornerAndBoxCropThatPart() throws Exception {
        CropActivity a = open(CropActivity.class, EraserActivityTest.image(200, 100), false);
        View v = a.findViewById(R.id.crop_view);
        // the 2:1 image fitted in the view; the box starts on the whole image
        float s = Math.min(v.getWidth() / 200f, v.getHeight() / 100f);
        float left = (v.getWidth() - 200 * s) / 2, top = (v.getHeight() - 100 * s) / 2;
        // the right-bottom corner to the middle: the left half
        drag(v, left + 200 * s, top + 100 * s, left + 100 * s, top + 100 * s);
        // the whole box far right: it stops at the edge, on the blue half
        drag(v, left + 50 * s, top + 50 * s, left + 250 * s, top + 50 * s);
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Decoded through a stream, as EraserActivityTest.decode needs.
        Bitmap out = EraserActivityTest.decode(shadowOf(a).getResultIntent().getData().getPath());
        // One pixel of tolerance on the width allows for rounding of the box edges.
        assertEquals(100, out.getWidth(), 1);
        assertEquals(100, out.getHeight());
        int c = out.getPixel(50, 50);
        // The centre must be clearly blue, meaning the box ended on the right half.
        assertTrue(Color.blue(c) > 230 && Color.red(c) < 25);
    }

    @Test
    public void backgroundCropReturnsFractionsAndDeletesCancelledDownload() throws Exception {
        Uri uri = EraserActivityTest.image(200, 100);
        CropActivityBg a = open(CropActivityBg.class, uri, false);
        a.findViewById(R.id.btn_ok).performClick();
        // With the box untouched, the result covers the whole image: left 0 and bottom 1, on the
        // same Uri.
        CropResult r = shadowOf(a).getResultIntent().getParcelableExtra("CropResult");
        assertEquals(uri, r.uri);
        assertEquals(0, r.left, 0.01);
        assertEquals(1, r.bottom, 0.01);
        // a cancelled pick is kept, a cancelled download deleted
        File f = new File(uri.getPath());
        // isDelete false: going back keeps the file.
        open(CropActivityBg.class, uri, false).findViewById(R.id.btn_back).performClick();
        assertTrue(f.exists());
        // isDelete true: going back cancels and deletes the file.
        a = open(CropActivityBg.class, uri, true);
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertFalse(f.exists());
    }
}
