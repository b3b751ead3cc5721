/*
 * Checks FileUtils against the public Pictures directory that Robolectric provides. It covers
 * listing a subfolder by extension, newest modified first, and saving bitmaps whose format follows
 * the file name's extension. It also checks that saving to an existing uri overwrites the file,
 * that a saved file is passed to the media scanner, and that a blocked folder gives a result with
 * no uri but an error log.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    /**
     * Creates an empty file in dir with the given modification time and returns its file: uri. The
     * assertTrue fails the test if the file already exists.
     */
    private Uri file(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        file.setLastModified(modified);
        return Uri.fromFile(file);
    }

    @Test
    public void getFilesListsTheGivenExtensionsNewestFirst() throws Exception {
        File dir = new File(pictures, "Auto Photo Cut Paste");
        dir.mkdirs();
        Uri a = file(dir, "a.jpg", 1000000), b = file(dir, "b.JPG", 3000000), c = file(dir, "c.jpeg", 2000000);
        Uri d = file(dir, "d.JPEG", 500000), png = file(dir, "e.png", 4000000);
        file(dir, "f.txt", 5000000);

        // Expected order is b (3000000), c (2000000), a (1000000), d (500000), newest first. The
        // newer e.png and f.txt drop out because their extensions are not in the array.
        assertEquals(Arrays.asList(b, c, a, d), FileUtils.getFiles(context, "Auto Photo Cut Paste",
                new String[]{"JPG", "JPEG", "jpg", "jpeg"}, FileUtils.SortOrder.DATE_DESC));
        // The same folder filtered by png alone returns only e.png.
        assertEquals(Collections.singletonList(png), FileUtils.getFiles(context, "Auto Photo Cut Paste",
                new String[]{"png"}, FileUtils.SortOrder.DATE_DESC));
    }

    @Test
    public void saveBitmapWritesByExtensionIntoPicturesAndOverwrites() throws Exception {
        Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // The name's extension picks the format, and the last argument names a subfolder of
        // Pictures, as the expected uris below show.
        FileUtils.SaveResult png = FileUtils.saveBitmap(context, red, "x.png", "Saved");
        FileUtils.SaveResult jpg = FileUtils.saveBitmap(context, red, "y.jpg", "Saved");
        assertEquals(Uri.fromFile(new File(pictures, "Saved/x.png")), png.uri);
        assertEquals(Uri.fromFile(new File(pictures, "Saved/y.jpg")), jpg.uri);
        assertEquals("image/png", decode(png.uri).outMimeType);
        assertEquals("image/jpeg", decode(jpg.uri).outMimeType);
        // Robolectric's shadow records the paths passed to MediaScannerConnection.scanFile, so
        // this shows the png was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png.uri.getPath()));

        Bitmap other = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The uri overload returns the uri it was given. The decoded width of 30 then shows the
        // 20×10 image was replaced.
        assertEquals(png.uri, FileUtils.saveBitmap(context, other, png.uri));
        assertEquals(30, decode(png.uri).outWidth);

        // a file where the folder should be: no uri, and the error text for the report
        new File(pictures, "Blocked").createNewFile();
        FileUtils.SaveResult failed = FileUtils.saveBitmap(context, red, "z.png", "Blocked");
        assertNull(failed.uri);
        assertNotNull(failed.errorLog);
    }

    /**
     * Reads a saved file back into fresh options. The decoded bitmap is not needed, because
     * outMimeType and outWidth carry the type and size the tests check.
     */
    private BitmapFactory.Options decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (FileInputStream in = new FileInputStream(uri.getPath())) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options;
    }
}
