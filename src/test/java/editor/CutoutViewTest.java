/*
 * Checks under Robolectric's native graphics that CutoutView shows a one-colour 4×4 source
 * unchanged after apply. It then checks that each of the three seek values changes the shown pixel
 * as expected, that setOriginalBitmap refuses null, and that the stored original keeps its colour.
 */
package editor;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutViewTest {

    /**
     * Reads pixel (1,1) of the view's current drawable, cast to BitmapDrawable. The source is
     * filled with one colour, so any pixel stands for the whole image.
     */
    private static int shown(CutoutView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void colourValuesChangeThePixelsAndHundredLeavesThem() {
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 50));
        CutoutView view = new CutoutView(RuntimeEnvironment.getApplication());
        assertFalse(view.setOriginalBitmap(null));
        assertTrue(view.setOriginalBitmap(source));
        view.apply();
        assertEquals(Color.rgb(200, 100, 50), shown(view));
        view.setCoSeekVal(0);
        view.apply();
        int flat = shown(view);
        // With the Co value at 0, the 200/100/50 channels all land at about 128. The tolerance of
        // 1 allows for rounding.
        for (int c : new int[]{Color.red(flat), Color.green(flat), Color.blue(flat)})
            assertEquals(128, c, 1);
        view.setCoSeekVal(100);
        view.setBrSeekVal(200);
        view.apply();
        // Restoring Co to 100 isolates the Br value, and 200 pushes every channel to full white.
        assertEquals(Color.WHITE, shown(view));
        view.setBrSeekVal(100);
        view.setSaSeekVal(0);
        view.apply();
        int grey = shown(view);
        // Equal channels within 1 show the result is grey; the test does not pin the grey level.
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertEquals(Color.green(grey), Color.blue(grey), 1);
        assertEquals(Color.rgb(200, 100, 50), view.getOrgBit().getPixel(1, 1));
    }
}
