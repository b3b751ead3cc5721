package imagepicker;

import android.net.Uri;

/**
 * Receives a camera or gallery pick started through BitmapLoader; uri is null when the pick came
 * back without an image.
 */
public interface ImagePickListener {
    void onImageSelected(Uri uri);
}
