/*
 * Robolectric tests of the two ways MainActivity takes in a photo, both ending at CropActivity.
 * pick() opens the camera-or-gallery dialog and returns the Intent that the chosen button
 * launched. The camera test writes a JPEG through the EXTRA_OUTPUT Uri, acting as the camera app,
 * and reads its size back from the Uri given to the crop screen. The gallery test checks that a
 * picked Uri is passed on unchanged and that a result without data only shows import_error.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import utils.BitmapLoader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent pick(MainActivity activity, int button) {
        activity.findViewById(R.id.btn_camgal).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it first resolved; each Robolectric test has new dirs
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is reached by reflection and cleared before each
        // test.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cameraPhotoReachesTheCropScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent capture = pick(activity, R.id.cam);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes its photo through the granted Uri
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // An 8×8 image gives a known width to look for on the crop screen's Uri.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result Intent is null, as from a camera app that wrote to EXTRA_OUTPUT; the activity
        // must use the output Uri it supplied.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // Reading only the bounds through the crop Intent's data confirms it points at the photo
        // just written.
        assertEquals(8, BitmapLoader.getImageBounds(activity, crop.getData()).outWidth);
    }

    @Test
    public void galleryPickReachesTheCropScreenAndAnEmptyPickToastsTheError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent chooser = pick(activity, R.id.gal);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The gallery request is wrapped in a chooser; the inner Intent asks for any image type.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());

        chooser = pick(activity, R.id.gal);
        // A successful result without a data Uri starts no activity and shows the import_error
        // toast.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }
}
