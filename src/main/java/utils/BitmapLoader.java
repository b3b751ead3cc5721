package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import imagepicker.ImagePickListener;

/**
 * Loads images from Uris (content:, file:, android.resource:) and drawables, and starts camera,
 * gallery and share intents. Read failures of a Uri throw unchecked exceptions; an unreadable
 * image gives null.
 */
public class BitmapLoader {

    static final int CAMERA_REQUEST = 7101, GALLERY_REQUEST = 7102;
    private static ImagePickListener pickListener;
    private static File cameraFile;

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The largest power of two that keeps the decoded size at least reqWidth x reqHeight.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight)
            sample *= 2;
        return sample;
    }

    /**
     * Only the image's size: outWidth and outHeight.
     */
    public static BitmapFactory.Options getImageBounds(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        return options;
    }

    /**
     * The image shrunk, keeping its aspect ratio, so its longest side is at most maxSide.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxSide) {
        BitmapFactory.Options options = getImageBounds(context, uri);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(longest, longest, maxSide, maxSide);
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSide)
            return bitmap;
        return scaleBitmap(bitmap, maxSide, maxSide);
    }

    /**
     * The whole image at scale of its size.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri, float scale) {
        BitmapFactory.Options options = getImageBounds(context, uri);
        return loadScaledBitmap(context, uri, Math.round(Math.max(options.outWidth, options.outHeight) * scale));
    }

    /**
     * The drawable stretched to width x height.
     */
    public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * width x height scaled, up or down, to fit inside maxWidth x maxHeight keeping its aspect
     * ratio: {width, height}.
     */
    public static float[] getFitSize(float width, float height, float maxWidth, float maxHeight) {
        float ratio = Math.min(maxWidth / width, maxHeight / height);
        return new float[]{width * ratio, height * ratio};
    }

    /**
     * The bitmap scaled, up or down, to fit inside maxWidth x maxHeight keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float[] size = getFitSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        return Bitmap.createScaledBitmap(bitmap, Math.round(size[0]), Math.round(size[1]), true);
    }

    /**
     * src's colours with mask's alpha (mask stretched to src's size), at src's size.
     */
    public static Bitmap applyMask(Bitmap src, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, src.getWidth(), src.getHeight()), paint);
        return result;
    }

    /**
     * The capture drawn over white, so its transparent parts come out white in a JPEG.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * The file path of a file: Uri or of a media store item; null when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static Uri providerUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * The camera writes into a cache file; onActivityResult hands its Uri to listener.
     */
    public static void captureFromCamera(Activity activity, ImagePickListener listener) {
        pickListener = listener;
        cameraFile = FileUtils.createFile(activity, "Camera_Photo.jpg");
        cameraFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA_REQUEST);
    }

    public static void pickFromGallery(Activity activity, String title, ImagePickListener listener) {
        pickListener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), GALLERY_REQUEST);
    }

    /**
     * Answers the listener of a camera or gallery pick that came back OK: with the image's Uri,
     * or null when no image came with it. Other requests are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != CAMERA_REQUEST && requestCode != GALLERY_REQUEST) || pickListener == null)
            return;
        ImagePickListener listener = pickListener;
        pickListener = null;
        if (resultCode != Activity.RESULT_OK)
            return;
        Uri uri = null;
        if (requestCode == CAMERA_REQUEST) {
            if (cameraFile.length() > 0)
                uri = Uri.fromFile(cameraFile);
        } else if (data != null) {
            uri = data.getData();
        }
        listener.onImageSelected(uri);
    }

    /**
     * Opens the share chooser for the saved file at uri; text goes along only without a purchase.
     */
    public static void shareFile(Activity activity, Uri uri, String title, String text, boolean hasPurchase, FileUtils.FileType type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, providerUri(activity, new File(uri.getPath())));
        if (!hasPurchase)
            intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
