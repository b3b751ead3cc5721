/*
 * Static bitmap helpers that crop a loaded image by a relative rectangle, mask a resource image
 * into a circle, and draw one bitmap onto the bottom right corner of another. All work runs on the
 * calling thread and returns new bitmaps.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.ixtavan.autocutpaste.R;

import utils.BitmapLoader;
import utils.ViewUtils;

public class BitmapUtils {

    /**
     * Crops by a rectangle given as fractions of the image, so the result does not depend on the
     * pixel size the loader returns at the given scale.
     */
    public static Bitmap cropBitmap(Context context, Uri uri, RectF rect, float scale) {
        try {
            Bitmap src = BitmapLoader.loadScaledBitmap(context, uri, scale);
            // Example: rect (0.25, 0.5, 0.75, 1.0) on a 400x200 source gives x 100, y 100, width
            // 200 and height 100.
            return Bitmap.createBitmap(src, (int) (src.getWidth() * rect.left), (int) (src.getHeight() * rect.top), (int) (src.getWidth() * rect.width()), (int) (src.getHeight() * rect.height()));
        } catch (Exception | Error e) {
            // Each failure lowers the scale by 0.1 and retries; recursion stops once the scale is
            // no longer above 0.1.
            e.printStackTrace();
            // retry with a smaller scale, e.g. after running out of memory
            if (scale > 0.1f)
                return BitmapUtils.cropBitmap(context, uri, rect, scale - 0.1f);
        }

        // Reached only after the last retry also failed, so callers must handle a null result.
        return null;
    }

    /**
     * Loads the resource at 150dp square and masks it with the circle drawable scaled to the same
     * size, so both bitmaps line up pixel for pixel.
     */
    public static Bitmap frameWithCircle(Context context, int resid) {
        int size = ViewUtils.dpToPx(context, 150);
        Bitmap scaled = BitmapLoader.loadScaledBitmap(context, resid, size, size);
        Bitmap circle = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.circle), size, size, true);
        return BitmapLoader.applyMask(scaled, circle);
    }

    /**
     * Returns a new bitmap the size of the background; the inputs are not drawn on in place.
     */
    public static Bitmap overlayBitmap(Bitmap background, Bitmap foreground) {
        Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());

        float backgroundWidth = background.getWidth();
        float backgroundHeight = background.getHeight();

        float imageWidth = foreground.getWidth();
        float imageHeight = foreground.getHeight();

        // Both ratios come from the original foreground size, so the second fit keeps the original
        // aspect even after the first fit.
        float ratioForegrnd = imageWidth / imageHeight;
        float ratioForegrndInv = imageHeight / imageWidth;

        if (imageWidth > backgroundWidth) {
            // Example: an 800x400 foreground on a 600x300 background becomes 600x300; a 200x600
            // foreground skips this step and the next one makes it 100x300.
            foreground = Bitmap.createScaledBitmap(foreground, (int) backgroundWidth, (int) (backgroundWidth * ratioForegrndInv), false);
        }
        // A foreground that is still too tall after the width fit is fitted to the height too.
        if (foreground.getHeight() > backgroundHeight) {
            foreground = Bitmap.createScaledBitmap(foreground, (int) (backgroundHeight * ratioForegrnd), (int) backgroundHeight, false);
        }

        // This paint applies only to the foreground; the background is copied with no paint at its
        // own size.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(background, 0, 0, null);
        // foreground is placed in the bottom right corner
        canvas.drawBitmap(foreground, background.getWidth() - foreground.getWidth(),
                background.getHeight() - foreground.getHeight(), paint);

        return bmOverlay;
    }
}
