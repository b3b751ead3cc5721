package utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.editor.StorageConstants;
import callbacks.DeleteCallback;

/**
 * Saved images live in the public Pictures folder, under the folder name the caller gives.
 */
public class FileUtils {

    public enum SortOrder {DATE_DESC}

    public enum FileType {
        IMAGE("image/*");

        final String mimeType;

        FileType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    /**
     * uri is the saved file, or null with errorLog telling why (it goes into the report mail).
     */
    public static class SaveResult {
        public Uri uri;
        public String errorLog;
    }

    static final int DELETE_REQUEST = 7103;
    private static DeleteCallback pendingDelete;

    private static File getFolder(String folderName) {
        return new File(Environment.getExternalStoragePublicDirectory(StorageConstants.picturesDirectory), folderName);
    }

    /**
     * Saves a new file: PNG when fileName ends in .png, JPEG otherwise.
     */
    public static SaveResult saveBitmap(Context context, Bitmap bitmap, String fileName, String folderName) {
        SaveResult result = new SaveResult();
        try {
            File folder = getFolder(folderName);
            folder.mkdirs();
            File file = new File(folder, fileName);
            write(context, bitmap, file);
            result.uri = Uri.fromFile(file);
        } catch (Exception e) {
            StringWriter log = new StringWriter();
            e.printStackTrace(new PrintWriter(log));
            result.errorLog = log.toString();
        }
        return result;
    }

    /**
     * Writes bitmap over the image at uri (a file saved by saveBitmap) and returns uri.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, Uri uri) throws IOException {
        write(context, bitmap, new File(uri.getPath()));
        return uri;
    }

    private static void write(Context context, Bitmap bitmap, File file) throws IOException {
        boolean png = file.getName().toLowerCase(Locale.US).endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException("Could not encode " + file.getName());
        }
        scanFile(context, file);
    }

    /**
     * Tells the media store that the file was added, changed or removed.
     */
    private static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * The files of the folder whose names end in "." + one of extensions (as given: callers pass
     * each letter case they want), newest first for DATE_DESC.
     */
    public static List<Uri> getFiles(Context context, String folderName, String[] extensions, SortOrder order) {
        List<File> files = new ArrayList<>();
        File[] all = getFolder(folderName).listFiles();
        if (all != null) {
            for (File file : all) {
                for (String extension : extensions) {
                    if (file.getName().endsWith("." + extension)) {
                        files.add(file);
                        break;
                    }
                }
            }
        }
        if (order == SortOrder.DATE_DESC)
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<Uri> uris = new ArrayList<>();
        for (File file : files)
            uris.add(Uri.fromFile(file));
        return uris;
    }

    /**
     * A file of that name in the app's cache dir (not created yet).
     */
    public static File createFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * Deletes the saved image at uri and reports through callback. A file this install did not
     * write can only go through a media store delete request the user confirms; its answer comes
     * to handleActivityResult.
     */
    public static void deleteFile(Activity activity, Uri uri, DeleteCallback callback) {
        File file = new File(uri.getPath());
        if (file.delete()) {
            scanFile(activity, file);
            callback.onDeleteSuccess();
            return;
        }
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || cursor == null || !cursor.moveToFirst())
                throw new FileNotFoundException(file.getName());
            Uri mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            PendingIntent request = MediaStore.createDeleteRequest(activity.getContentResolver(), Collections.singletonList(mediaUri));
            pendingDelete = callback;
            activity.startIntentSenderForResult(request.getIntentSender(), DELETE_REQUEST, null, 0, 0, 0);
        } catch (Exception e) {
            callback.onDeleteError(e.getMessage());
        }
    }

    /**
     * Finishes a delete that waited for the user's consent; other requests are ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != DELETE_REQUEST || pendingDelete == null)
            return;
        if (resultCode == Activity.RESULT_OK)
            pendingDelete.onDeleteSuccess();
        else
            pendingDelete.onDeleteError("not allowed");
        pendingDelete = null;
    }
}
