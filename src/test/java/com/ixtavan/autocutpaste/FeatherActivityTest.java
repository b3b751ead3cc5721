/*
 * Robolectric tests of the feathering screen that follows the eraser. FeatherActivity reads its
 * input from static fields of EraserActivity, so setUp fills those before building the activity:
 * the source Uri, a cutout whose right half is transparent, and the maximum size. Tests move the
 * smoothing slider and wait for FeatherActivity.resultBitmap to be replaced by the worker's
 * output. They also run the save dialogs through to ShareActivity or AddBackgroundActivity and
 * decode the files written under Pictures/"Auto Photo Cut Paste". Background work runs on real
 * threads, so await() sleeps and idles the main looper until the expected result appears.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatherActivityTest {

    private FeatherActivity feather;

    @Before
    public void setUp() throws Exception {
        // the eraser's result: the red half of a 200x100 red and blue picture
        EraserActivity.sourceUri = EraserActivityTest.image(200, 100);
        // setPixels below needs a mutable bitmap, hence the ARGB_8888 copy of the decoded source.
        Bitmap cut = EraserActivityTest.decode(EraserActivity.sourceUri.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        // Writes 100×100 zero ints, which are fully transparent pixels, starting at x=100 with a
        // stride of 100. This clears the right (blue) half and leaves the red left half.
        cut.setPixels(new int[100 * 100], 0, 100, 100, 0, 100, 100);
        EraserActivity.cutoutBitmap = cut;
        EraserActivity.maxWidth = 200;
        EraserActivity.maxHeight = 100;
        feather = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the worker's result shows. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 × 100 ms = 10 s. The assertion after the loop fails the test if the
        // condition never becomes true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idling after the click lets any dialog or result posted by the click listener show up
        // before the next step looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Save, then the format's and the option's buttons; returns the activity opened after it. */
    private Intent save(int... buttons) throws InterruptedException {
        feather.findViewById(R.id.save_image_btn).performClick();
        // Buttons are clicked in order, each in whichever dialog is newest at that moment, so the
        // first id picks the format and the second picks the option in the dialog that follows.
        for (int id : buttons)
            click(id);
        // peek leaves the started intent in the queue, so the get on the next line still returns
        // it.
        await(() -> shadowOf(feather).peekNextStartedActivity() != null);
        return shadowOf(feather).getNextStartedActivity();
    }

    private static Bitmap saved(Intent share, String ext) throws Exception {
        File f = new File(share.getData().getPath());
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(f.getName().endsWith(ext));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Auto Photo Cut Paste"), f.getParentFile());
        return EraserActivityTest.decode(f.getPath());
    }

    /**
     * Sums the absolute differences of the red, green and blue channels and ignores alpha. The
     * limit of 30 absorbs JPEG rounding.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    @Test
    public void smoothSliderFeathersTheEdge() throws Exception {
        SeekBar bar = feather.findViewById(R.id.seekbar);
        bar.setProgress(4);
        // The slider only sets progress; the test calls the stop-tracking callback itself, as a
        // finished drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Compares identity: the worker's output is a new bitmap, and until it lands resultBitmap
        // is still the eraser's cutout.
        await(() -> FeatherActivity.resultBitmap != EraserActivity.cutoutBitmap);
        // Column 99 is the last red column beside the transparent half, so feathering must leave
        // it partly transparent. Column 50, deep inside the red, stays opaque red.
        int edge = Color.alpha(FeatherActivity.resultBitmap.getPixel(99, 50));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(Color.RED, FeatherActivity.resultBitmap.getPixel(50, 50));
    }

    @Test
    public void leavingAtZeroKeepsTheErasersCutout() {
        feather.onDestroy();
        // With the slider left at zero, the cutout is still EraserActivity's bitmap, and
        // destroying this screen must not recycle it.
        assertFalse(EraserActivity.cutoutBitmap.isRecycled());
    }

    @Test
    public void savePngAtEachSizeThenShare() throws Exception {
        // Each pair is the size option clicked after PNG and the width expected: btn_add_bg gives
        // the full 200, while the other two buttons give 120.
        int[][] options = {{R.id.btn_add_bg, 200}, {R.id.btn_save_png, 120}, {R.id.btn_save_jpg, 120}};
        for (int[] option : options) {
            Intent share = save(R.id.btn_save_png, option[0]);
            assertTrue(share.getBooleanExtra("showTbg", false));
            Bitmap png = saved(share, ".png");
            assertEquals(option[1], png.getWidth());
            assertEquals(Color.RED, png.getPixel(10, 10));
            // At width 120, x = 110 lies in the right half that setUp made transparent.
            assertEquals(0, Color.alpha(png.getPixel(option[1] - 10, 10)));
        }
    }

    @Test
    public void saveJpgHasTheLogoStripUnlessBought() throws Exception {
        Bitmap jpg = saved(save(R.id.btn_save_jpg, R.id.btn_add_bg), ".jpg");
        // (198, 98) is the bottom-right corner, where the logo strip in the theme colour is
        // expected. (190, 10) is a transparent area that JPEG turns white.
        int logo = feather.getResources().getColor(R.color.main_theme);
        assertTrue(near(logo, jpg.getPixel(198, 98)));
        assertTrue(near(Color.WHITE, jpg.getPixel(190, 10)));
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Once the remove-ads product counts as bought, the same corner must be plain white, with
        // no strip.
        app.billingDataSource.markPurchasedForTest(app.getString(R.string.sku_remove_ads));
        jpg = saved(save(R.id.btn_save_jpg, R.id.btn_add_bg), ".jpg");
        assertTrue(near(Color.WHITE, jpg.getPixel(198, 98)));
    }

    @Test
    public void addBackgroundSavesFullSizePngAndOpensCompose() throws Exception {
        Intent next = save(R.id.btn_add_bg);
        assertEquals(AddBackgroundActivity.class.getName(), next.getComponent().getClassName());
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Auto Photo Cut Paste").listFiles();
        // Exactly one file is expected, so the Pictures folder must start empty; it only holds
        // what this test wrote.
        assertEquals(1, files.length);
        assertEquals(200, EraserActivityTest.decode(files[0].getPath()).getWidth());
    }

    @Test
    public void optionUsedInTheRoundDoesNothing() throws Exception {
        Uri source = EraserActivity.sourceUri;
        feather.findViewById(R.id.save_image_btn).performClick();
        click(R.id.btn_save_png);
        // the max size fails: the resolution error's OK reopens the options
        EraserActivity.sourceUri = Uri.fromFile(new File("/missing.png"));
        click(R.id.btn_add_bg);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        EraserActivity.sourceUri = source;
        click(R.id.btn_yes);
        Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull(options.findViewById(R.id.btn_save_jpg));
        // performClick returns false when no click listener is set, so the option already tried in
        // this round has been disarmed while the PNG option still responds.
        assertFalse(options.findViewById(R.id.btn_add_bg).performClick());
        assertTrue(options.findViewById(R.id.btn_save_png).hasOnClickListeners());
    }
}
