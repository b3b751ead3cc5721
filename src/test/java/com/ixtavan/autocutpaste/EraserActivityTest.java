/*
 * Robolectric tests of EraserActivity on generated red/blue pictures. Touches are given in image
 * points and mapped through the view's image matrix, so the brush lands at known bitmap pixels.
 * Done stores the result in the static cutoutBitmap and opens the feather screen, which the tests
 * read back. They cover fitting the image to the screen, erasing and repairing strokes, round and
 * square brushes, automatic erasing and the magnifier shown while touching.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.editor.EraserCursorView;
import utils.ViewUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserActivityTest {

    /** A w x h opaque PNG in the cache, as a photo is: red left of the middle, blue right of it. */
    static Uri image(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Marks the bitmap opaque, as a photo is, so any transparency in a result must come from
        // erasing.
        b.setHasAlpha(false);
        b.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The blue rectangle starts at w/2, so columns from the middle rightward are blue.
        new Canvas(b).drawRect(w / 2f, 0, w, h, blue);
        // Named by size: same-sized pictures overwrite each other, other sizes do not.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** decodeFile needs java.io opened to Robolectric; a stream does not. */
    static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            // Reads through a stream instead of decodeFile, as the comment above explains.
            return BitmapFactory.decodeStream(in);
        }
    }

    private EraserActivity open(Uri uri) {
        EraserActivity a = Robolectric.buildActivity(EraserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).setData(uri)).setup().get();
        // Lets the image load and the view lay out before any brush setting.
        shadowOf(Looper.getMainLooper()).idle();
        // a 12dp brush radius: 12 image pixels at mdpi, where the fitted image is shown 1:1
        ((SeekBar) a.findViewById(R.id.seekbar)).setProgress(10);
        return a;
    }

    /** A touch at image point (x, y). */
    private void touch(EraserActivity a, int action, float x, float y) {
        ImageView v = a.findViewById(R.id.eraser_img);
        // Image points are turned into view coordinates in place by the image matrix, so tests can
        // think in bitmap pixels.
        float[] p = {x, y};
        v.getImageMatrix().mapPoints(p);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
    }

    private void tap(EraserActivity a, int mode, float x, float y) {
        // Selects the tool, then taps once at the point.
        a.findViewById(mode).performClick();
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
    }

    private Bitmap done(EraserActivity a) {
        a.findViewById(R.id.btn_done).performClick();
        // Done publishes its result in a static field rather than in an intent.
        return EraserActivity.cutoutBitmap;
    }

    @Test
    public void fitsToMaxSizeAndDoneOpensFeather() throws Exception {
        EraserActivity a = open(image(200, 100));
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, EraserActivity.maxWidth);
        // The maximum height leaves 160 dp for the bars.
        assertEquals(dm.heightPixels - ViewUtils.dpToPx(a, 160), EraserActivity.maxHeight);
        Bitmap cut = done(a);
        assertEquals(EraserActivity.maxWidth, cut.getWidth());
        // A 2:1 picture fitted to the full width is half as tall. At 320 px width that is 320x160.
        assertEquals(EraserActivity.maxWidth / 2, cut.getHeight());
        assertEquals(FeatherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // a tall image is bounded by the height
        assertEquals(EraserActivity.maxHeight, done(open(image(50, 400))).getHeight());
    }

    @Test
    public void strokeErasesAndRepairRestores() throws Exception {
        EraserActivity a = open(image(200, 100));
        touch(a, MotionEvent.ACTION_DOWN, 40, 80);
        // A 12 px brush dragged from x 40 to 100 along y 80 clears (70, 80). (70, 40) is 40 px
        // away and stays red.
        touch(a, MotionEvent.ACTION_MOVE, 100, 80);
        touch(a, MotionEvent.ACTION_UP, 100, 80);
        Bitmap cut = done(a);
        // Erasing gives the opaque picture an alpha channel.
        assertTrue(cut.hasAlpha());
        assertEquals(0, Color.alpha(cut.getPixel(70, 80)));
        assertEquals(Color.RED, cut.getPixel(70, 40));
        // Repair at the same point brings the red back.
        tap(a, R.id.btn_repair, 70, 80);
        assertEquals(Color.RED, done(a).getPixel(70, 80));
    }

    @Test
    public void roundBrushSparesCornersSquareBrushDoesNot() throws Exception {
        EraserActivity a = open(image(200, 100));
        // Round brush at (60, 80): (60, 90) is 10 px away and cleared, while (70, 90) is about
        // 14.1 px away, beyond the 12 px radius, and kept.
        tap(a, R.id.btn_erase, 60, 80);
        // The shape button is expected to switch to the square brush. At (120, 80), (130, 90) lies
        // 10 px off on both axes, inside the square, and is cleared.
        tap(a, R.id.btn_shape, 120, 80);
        Bitmap cut = done(a);
        assertEquals(0, Color.alpha(cut.getPixel(60, 90)));
        assertEquals(255, Color.alpha(cut.getPixel(70, 90)));
        assertEquals(0, Color.alpha(cut.getPixel(130, 90)));
    }

    @Test
    public void autoEraseClearsTouchedColourOnly() throws Exception {
        EraserActivity a = open(image(200, 100));
        // Points are in the fitted bitmap, whose blue half starts at half its width. At 320 px
        // that is x 160, so 155 and 150 are red and 164 is blue, and only the touched colour is
        // expected to go.
        tap(a, R.id.btn_auto, 155, 80);
        Bitmap cut = done(a);
        assertEquals(0, Color.alpha(cut.getPixel(150, 80)));
        assertEquals(Color.BLUE, cut.getPixel(164, 80));
    }

    @Test
    public void magnifierShowsWhileTouching() throws Exception {
        EraserActivity a = open(image(200, 100));
        // Repair mode, so touching changes no pixel while the magnifier is checked.
        a.findViewById(R.id.btn_repair).performClick();
        touch(a, MotionEvent.ACTION_DOWN, 40, 80);
        ViewGroup root = a.findViewById(R.id.eraser_root);
        // The cursor view is expected to be the last child of the root.
        View cursor = root.getChildAt(root.getChildCount() - 1);
        assertTrue(cursor instanceof EraserCursorView);
        assertEquals(View.VISIBLE, cursor.getVisibility());
        int s = EraserActivity.zoomBitmap.getWidth();
        // The centre of the zoom bitmap shows the pixel under the finger, which is red at (40,
        // 80).
        assertEquals(Color.RED, EraserActivity.zoomBitmap.getPixel(s / 2, s / 2));
        touch(a, MotionEvent.ACTION_UP, 40, 80);
        // Lifting the finger hides the magnifier.
        assertEquals(View.GONE, cursor.getVisibility());
    }
}
