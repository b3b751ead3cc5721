/*
 * Robolectric tests of the screen that lists device videos. Media is a ContentProvider registered
 * under the authority "media", which MediaStore video Uris use. It answers queries from an
 * in-memory SQLite table, so the activity's own selection and sort order decide what is shown.
 * AsyncTask work runs inline by default; one test instead queues it so it can run after the
 * activity is destroyed.
 */
package com.ixtavan.autocutpaste;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetAllVideosTest {

    /** The media store's video table, sorted as the query asks. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        public boolean onCreate() {
            // A null path gives an in-memory database, which lasts only as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table v(_id integer, mime_type text, date_added integer)");
            return true;
        }

        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            // Projection, selection, arguments and sort order go straight to SQLite without
            // grouping, so MIME filtering and date ordering come from the activity's query.
            return db.query("v", proj, sel, args, null, null, order);
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String sel, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    @Before
    public void inline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Uri video(long id) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Test
    public void listsMp4M4vMovNewestFirstAndTapOpensTheVideo() {
        Robolectric.setupContentProvider(Media.class, "media").db.execSQL("insert into v values"
                + " (1, 'video/mp4', 100), (2, 'video/x-matroska', 500), (3, 'video/mov', 200), (4, 'video/x-m4v', 400)");
        GetAllVideos activity = Robolectric.buildActivity(GetAllVideos.class).setup().get();
        GridView grid = activity.findViewById(R.id.gallery_grid);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_video).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(video(4), grid.getAdapter().getItem(0));
        assertEquals(video(3), grid.getAdapter().getItem(1));
        assertEquals(video(1), grid.getAdapter().getItem(2));
        View cell = grid.getChildAt(0);
        // Cells are laid out square with a positive width.
        assertTrue(cell.getWidth() > 0 && cell.getHeight() == cell.getWidth());

        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtractBGFromVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals(video(3), intent.getData());
    }

    @Test
    public void destroyedWhileLoadingLeavesTheResultUnshown() {
        Robolectric.setupContentProvider(Media.class, "media");
        java.util.List<Runnable> queued = new java.util.ArrayList<>();
        // Replaces the inline executor from @Before, so the load task waits in this list until the
        // activity has been destroyed.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<GetAllVideos> screen = Robolectric.buildActivity(GetAllVideos.class).setup();
        screen.pause().stop().destroy();
        // There is no assertion: the test passes as long as running the stale task and delivering
        // its result raises nothing.
        queued.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheNoVideoTextWithoutVideos() {
        Robolectric.setupContentProvider(Media.class, "media");
        GetAllVideos activity = Robolectric.buildActivity(GetAllVideos.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_grid).getVisibility());
    }
}
