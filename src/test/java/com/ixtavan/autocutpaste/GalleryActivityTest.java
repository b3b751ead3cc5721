/*
 * Robolectric tests of the gallery of saved pictures. jpeg() creates empty files in Pictures/"Auto
 * Photo Cut Paste" with chosen modification times before the activity opens. The tests check the
 * listing (count, order and the empty-state text) and that a tap opens ShareActivity in share-only
 * mode. They also cover the long-press menu's open, cancel and confirmed delete, and a delete that
 * fails.
 */
package com.ixtavan.autocutpaste;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private File jpeg(String name, long modified) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto Photo Cut Paste");
        dir.mkdirs();
        File file = new File(dir, name);
        // The file stays empty; the tests only depend on its name and modification time.
        file.createNewFile();
        // Listing order follows these timestamps, so an older value places the file later in the
        // grid.
        file.setLastModified(modified);
        return file;
    }

    private GalleryActivity open() {
        return Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    private GridView grid(GalleryActivity activity) {
        return (GridView) activity.findViewById(R.id.gallery_grid);
    }

    private void assertOpensShare(GalleryActivity activity, File file) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertTrue(intent.getBooleanExtra("shareOnly", false));
    }

    @Test
    public void showsTheEmptyTextWithoutPictures() {
        GalleryActivity activity = open();
        assertEquals(0, grid(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_image).getVisibility());
    }

    @Test
    public void listsSavedJpegsNewestFirstAndTapOpensShare() throws Exception {
        // The upper-case ".JPG" extension is expected to be listed too.
        File old = jpeg("old.jpg", 1000000), newer = jpeg("new.JPG", 2000000);
        GalleryActivity activity = open();
        GridView grid = grid(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_image).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Adapter items are file Uris, newest first: 2000000 comes before 1000000.
        assertEquals(Uri.fromFile(newer), grid.getAdapter().getItem(0));
        assertEquals(Uri.fromFile(old), grid.getAdapter().getItem(1));

        // Position 1 is the older file, so the share screen must receive old.jpg.
        grid.performItemClick(null, 1, 1);
        assertOpensShare(activity, old);
    }

    private Dialog longPress(GalleryActivity activity) {
        // The long-click listener is called directly for position 0 and the view is passed as
        // null.
        grid(activity).getOnItemLongClickListener().onItemLongClick(grid(activity), null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void longPressOffersOpenAndCancel() throws Exception {
        File file = jpeg("a.jpg", 1000000);
        GalleryActivity activity = open();
        longPress(activity).findViewById(R.id.open).performClick();
        assertOpensShare(activity, file);

        Dialog options = longPress(activity);
        options.findViewById(R.id.cancel).performClick();
        assertFalse(options.isShowing());
        assertTrue(file.exists());
    }

    private void confirmDelete(GalleryActivity activity) {
        longPress(activity).findViewById(R.id.delete).performClick();
        // Delete only opens a confirmation dialog; the file is removed only after its btn_yes is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void confirmedDeleteRemovesTheFileAndCell() throws Exception {
        File file = jpeg("a.jpg", 1000000);
        GalleryActivity activity = open();
        confirmDelete(activity);

        assertFalse(file.exists());
        assertEquals(0, grid(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_image).getVisibility());
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDeleteToastsTheError() throws Exception {
        File file = jpeg("gone.jpg", 1000000);
        GalleryActivity activity = open();
        // The file goes away after the grid has been filled, so the confirmed delete fails. The
        // toast then names the file after a space, and the cell stays.
        file.delete();
        confirmDelete(activity);

        assertEquals(activity.getString(R.string.del_error_toast) + " gone.jpg", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(activity).getAdapter().getCount());
    }
}
