/*
 * Checks that TextSticker.setTextInfo maps a TextStyle onto the view's size, translation,
 * rotation, text colour and alpha, background and shadow, using the field pairing noted at each
 * setter. Each check draws the 200x80 view into a bitmap under native graphics and scans its
 * pixels. The same style object is changed and applied again in three steps, so each step shows
 * only what it changes. A last step checks that getTextInfo reports a later translation of the
 * view as the offset.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.editor.TextStyle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {

    private static Bitmap draw(View view) {
        // Lays the view out at the box size the style sets; View.draw on the view itself does not
        // apply its own translation or rotation, so the bitmap is in the view's own coordinates.
        view.layout(0, 0, 200, 80);
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether some pixel passes: mode 0 = pure blue text, 1 = green shadow. */
    private static boolean has(Bitmap b, int mode) {
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // Mode 0 needs an exact blue pixel, so it only finds text drawn at full alpha;
                // mode 1 accepts any pixel with some green and no red.
                if (mode == 0 ? p == Color.BLUE : Color.green(p) > 0 && Color.red(p) == 0) return true;
            }
        return false;
    }

    @Test
    public void drawsTheStyleWithTheScreensFieldPairing() {
        TextStyle style = new TextStyle();
        style.setStrokeWidth(200); // box width
        style.setTextSize(80); // box height
        style.setOffsetX(30);
        style.setOffsetY(40);
        style.setRotation(15);
        style.setContent("MMMM");
        style.setTextColor(Color.BLUE);
        style.setScalePercent(100); // text alpha
        style.setShadowRadius(Color.RED); // background colour
        style.setAlpha(255); // background alpha
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication());
        sticker.setTextInfo(style);
        assertEquals(200, sticker.getLayoutParams().width);
        assertEquals(80, sticker.getLayoutParams().height);
        assertEquals(30, sticker.getTranslationX(), 0);
        assertEquals(40, sticker.getTranslationY(), 0);
        assertEquals(15, sticker.getRotation(), 0);
        Bitmap bitmap = draw(sticker);
        // Pixel (2, 40), at the left edge halfway down, is expected to show only the background,
        // which is red at full alpha.
        assertEquals(Color.RED, bitmap.getPixel(2, 40));
        assertTrue(has(bitmap, 0));

        style.setAlpha(0);
        style.setShadowX(8); // shadow radius
        style.setShadowY(Color.GREEN); // shadow colour
        sticker.setTextInfo(style);
        bitmap = draw(sticker);
        // With background alpha 0 the same pixel is fully transparent.
        assertEquals(0, bitmap.getPixel(2, 40));
        assertTrue(has(bitmap, 1));

        // Text alpha 0 with no shadow must leave no blue pixel, which shows that the percent field
        // really sets the drawn text's alpha.
        style.setScalePercent(0);
        style.setShadowX(0);
        sticker.setTextInfo(style);
        assertFalse(has(draw(sticker), 0));

        sticker.setTranslationX(70);
        assertEquals(70, sticker.getTextInfo().getOffsetX(), 0);
    }
}
