/*
 * Robolectric tests of the way from the home screen to the eraser. The first launch shows a
 * tutorial that opens a sample picture in the eraser, and the help button can reset the stored
 * preferences and open the sample again. A picked image goes to CropActivity, whose answer is fed
 * back to home, which then opens the eraser on the cropped file, or nothing if the crop was
 * cancelled. Each test builds a fresh home through home(), which grants storage and camera
 * permissions first.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Home to the eraser: the tutorial, help and an imported picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutPathTest {

    /**
     * The Uri home is expected to pass for the sample picture.
     */
    static final Uri SAMPLE = Uri.parse("android.resource://com.ixtavan.autocutpaste/2131230916");
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity home() {
        // Granted before building, so home does not stop to ask for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets home show its tutorial dialog and finish any posted start-up work.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Intent next(Activity a, Class<?> c) {
        // Takes and removes the next started intent and checks its target class. If nothing was
        // started, the lookup on the null intent fails the test.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void tutorialOpensTheSampleUntilTheEraserIsSeen() {
        MainActivity home = home();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        // Even the tutorial's "no" button opens the sample in the eraser.
        tutorial.findViewById(R.id.btn_no).performClick();
        Intent eraser = next(home, EraserActivity.class);
        assertEquals(SAMPLE, eraser.getData());
        // The eraser must load the sample rather than finish.
        assertFalse(Robolectric.buildActivity(EraserActivity.class, eraser).setup().get().isFinishing());
        // Clears the recorded dialogs so the check below sees only a new one.
        ShadowDialog.reset();
        home();
        // Once the eraser has been opened, a new home shows no tutorial.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void helpYesClearsPrefsAndOpensTheSample() {
        // Mode 0 is private mode.
        SharedPreferences prefs = app.getSharedPreferences("MyPrefs", 0);
        // Marks the tutorial as not needed, so only the help button leads on.
        prefs.edit().putBoolean("needForTut", false).commit();
        MainActivity home = home();
        home.findViewById(R.id.btn_help).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Confirming help empties the whole preference file.
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(SAMPLE, next(home, EraserActivity.class).getData());
    }

    private Intent pickAndCrop(MainActivity home, int button, int result) throws Exception {
        // Home is expected to answer a picked image by starting the crop screen.
        home.onImageSelected(EraserActivityTest.image(200, 100));
        Intent crop = next(home, CropActivity.class);
        CropActivity c = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        c.findViewById(button).performClick();
        assertEquals(result, shadowOf(c).getResultCode());
        // Hands the crop screen's answer back to home, as the system would.
        shadowOf(home).receiveResult(crop, result, shadowOf(c).getResultIntent());
        return shadowOf(c).getResultIntent();
    }

    @Test
    public void pickedImageGoesThroughCropToTheEraser() throws Exception {
        MainActivity home = home();
        Uri cropped = pickAndCrop(home, R.id.btn_ok, Activity.RESULT_OK).getData();
        // The crop wrote a real file, and the eraser is opened on it.
        assertTrue(new File(cropped.getPath()).exists());
        assertEquals(cropped, next(home, EraserActivity.class).getData());
    }

    @Test
    public void cancelledCropReturnsHome() throws Exception {
        MainActivity home = home();
        pickAndCrop(home, R.id.btn_back, Activity.RESULT_CANCELED);
        // After a cancelled crop, home starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
