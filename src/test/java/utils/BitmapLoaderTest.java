/*
 * Exercises BitmapLoader's size fitting, scaling, URI loading and masking on small generated
 * bitmaps under Robolectric's native graphics. The fit cases check that the aspect ratio holds
 * whether the image shrinks or grows. The URI cases decode a PNG written to the cache dir. The
 * mask case checks that alpha comes from the mask while colour and size come from the source.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    @Test
    public void fitSizeKeepsAspectRatioDownAndUp() {
        // 800×400 into a 400×400 box: width is the limiting side, 400/800 = 0.5, so the fit is
        // 400×200.
        assertArrayEquals(new float[]{400, 200}, BitmapLoader.getFitSize(800, 400, 400, 400), 0.01f);
        // 50×100 into 300×300: height limits, 300/100 = 3, giving 150×300, so scaleBitmap enlarges
        // as well as shrinks.
        Bitmap up = BitmapLoader.scaleBitmap(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888), 300, 300);
        assertEquals(150, up.getWidth());
        assertEquals(300, up.getHeight());
    }

    @Test
    public void uriLoadsFitTheLongestSideOrScale() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        // An int bound caps the longest side: 800 wide becomes 300, and the height follows as
        // 400×300/800 = 150.
        Bitmap fitted = BitmapLoader.loadScaledBitmap(context, uri, 300);
        assertEquals(300, fitted.getWidth());
        assertEquals(150, fitted.getHeight());
        // A bound above the image size keeps the width at 800, so this int form does not enlarge.
        assertEquals(800, BitmapLoader.loadScaledBitmap(context, uri, 1000).getWidth());
        // A float argument is a scale factor instead of a bound: 0.9 × 800×400 gives 720×360.
        Bitmap scaled = BitmapLoader.loadScaledBitmap(context, uri, 0.9f);
        assertEquals(720, scaled.getWidth());
        assertEquals(360, scaled.getHeight());
    }

    @Test
    public void applyMaskGivesSourceColoursWithMaskAlphaAtSourceSize() {
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(mask).drawRect(0, 0, 20, 50, paint);
        paint.setColor(Color.argb(128, 0, 255, 0));
        new Canvas(mask).drawRect(30, 0, 50, 50, paint);

        // The test expects the 50×50 mask to be stretched over the 100×100 source. Mask columns
        // 0–20, 20–30 and 30–50 then cover output columns 0–40, 40–60 and 60–100, and x = 10, 50
        // and 90 sample the opaque, empty and half-alpha bands.
        Bitmap out = BitmapLoader.applyMask(src, mask);
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(Color.RED, out.getPixel(10, 50));
        assertEquals(0, Color.alpha(out.getPixel(50, 50)));
        int half = out.getPixel(90, 50);
        // The mask's colours are ignored: that band was green, yet the output keeps the source red
        // at alpha about 128 with no green.
        assertEquals(128, Color.alpha(half), 2);
        assertEquals(255, Color.red(half), 2);
        assertEquals(0, Color.green(half));
    }
}
