/*
 * Drives ShareActivity after a JPEG save under Robolectric through two flows. In the first, the
 * remove-watermark row opens PremiumActivity for a result, and once the remove-ads product counts
 * as bought, the picture is saved again from the source photo and the cutout. In the second, a
 * confirm dialog, rating panels and feedback actions each set a feedBack flag in WatermarkPrefs.
 * The watermark test hands its inputs over through static fields of EraserActivity and
 * FeatherActivity, so these must be set before the activity starts. Results are delivered back
 * with receiveResult.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** ShareActivity after a JPEG save: the remove-watermark offer and the feedback panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkAndFeedbackTest {

    /**
     * Robolectric gives each test a fresh application, so this field refers to the current test's
     * instance.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private Uri jpeg(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG at quality 95 keeps a flat colour close enough to the original for the near()
            // checks.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(f);
    }

    /** ShareActivity as FeatherActivity opens it after a JPEG save. */
    private ShareActivity share() throws Exception {
        Intent i = new Intent(app, ShareActivity.class).setData(jpeg("saved.jpg", Color.GREEN))
                .putExtra("showTbg", false);
        return Robolectric.buildActivity(ShareActivity.class, i).setup().get();
    }

    private PremiumActivity premiumBack(Intent i) {
        PremiumActivity p = Robolectric.buildActivity(PremiumActivity.class, i).setup().get();
        // Pressing back is what makes PremiumActivity act: it shows its offer dialog or finishes
        // with a result, depending on the purchase state.
        p.onBackPressed();
        return p;
    }

    private static boolean near(int c, int want) {
        // A tolerance of under 30 per channel absorbs JPEG rounding; alpha is ignored.
        return Math.abs(Color.red(c) - Color.red(want)) < 30 && Math.abs(Color.green(c) - Color.green(want)) < 30
                && Math.abs(Color.blue(c) - Color.blue(want)) < 30;
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void removeWatermarkOffersPremiumAndSavesAgainWithoutLogoOnceBought() throws Exception {
        // Static inputs for the re-save: a red 400x300 source photo and a 200x150 cutout that is
        // blue on its right half and transparent on its left, with maxSize 400.
        EraserActivity.sourceUri = jpeg("source.jpg", Color.RED);
        Bitmap cutout = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(cutout).drawRect(100, 0, 200, 150, paint);
        FeatherActivity.resultBitmap = cutout;
        FeatherActivity.maxSize = 400;
        ShareActivity s = share();
        assertEquals(View.VISIBLE, visibility(s, R.id.rwm_rel));
        s.findViewById(R.id.lay_removewatermark).performClick();
        ShadowActivity.IntentForResult req = shadowOf(s).getNextStartedActivityForResult();
        // The test pins the request code to 1017 and requires the rewardedDialog extra with value
        // showDialog.
        assertEquals(1017, req.requestCode);
        assertEquals("showDialog", req.intent.getStringExtra("rewardedDialog"));

        // unpaid: a plan buys nothing, back hides the view and offers the dialog; no ad to watch
        PremiumActivity p = Robolectric.buildActivity(PremiumActivity.class, req.intent).setup().get();
        // A monthly plan is found by its text; clicking it while nothing is bought leaves the
        // activity open.
        ArrayList<View> plans = new ArrayList<>();
        p.findViewById(R.id.premiumViewContainer).findViewsWithText(plans, "Monthly", View.FIND_VIEWS_WITH_TEXT);
        plans.get(0).performClick();
        p.onBackPressed();
        assertEquals(View.GONE, visibility(p, R.id.premiumViewContainer));
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        assertFalse(p.isFinishing());

        // A fresh PremiumActivity from the same intent: choosing no_thanks returns the value
        // noThanks.
        p = premiumBack(req.intent);
        ShadowDialog.getLatestDialog().findViewById(R.id.no_thanks).performClick();
        assertEquals("noThanks", shadowOf(p).getResultIntent().getStringExtra("value"));

        // Once the remove-ads product counts as bought, back finishes with RESULT_OK and the value
        // purchase instead of showing the dialog.
        app.billingDataSource.markPurchasedForTest(app.getString(R.string.sku_remove_ads));
        p = premiumBack(req.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        Intent result = shadowOf(p).getResultIntent();
        assertEquals("purchase", result.getStringExtra("value"));

        // Delivering the result on the original request hides the offer row and starts the
        // re-save.
        shadowOf(s).receiveResult(req.intent, Activity.RESULT_OK, result);
        assertEquals(View.GONE, visibility(s, R.id.rwm_rel));
        // The save completes later, so the test polls up to 100 times 100 ms apart, about 10 s,
        // idling the main looper so the toast can appear.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.saved)));
        // imageUri is read through reflection to find where the new file went.
        Uri saved = ReflectionHelpers.getField(s, "imageUri");
        Bitmap out = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(saved));
        // The re-saved image has the 400x300 size of the source photo, twice the cutout's size.
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());
        assertTrue(near(out.getPixel(50, 150), Color.WHITE)); // cut away: white
        assertTrue(near(out.getPixel(395, 295), Color.RED)); // the logo's corner: the photo
    }

    @Test
    public void shareScreenConfirmsSaveSwitchesRatingPanelsAndRemembersFeedback() throws Exception {
        ShareActivity s = share();
        // A dialog shows as soon as the activity starts; its text must contain the app name, and
        // OK must dismiss it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.txt_free)).getText().toString().contains("Auto Photo Cut Paste"));
        d.findViewById(R.id.btn_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals(View.VISIBLE, visibility(s, R.id.lay_helpFeedback));
        // While the feedback panel shows, the more-apps row stays hidden; the two swap once
        // feedback has been given.
        assertEquals(View.GONE, visibility(s, R.id.moreAppAd_rel));

        // Rating good hides the instructions, shows the good panel and colours its label green1.
        s.findViewById(R.id.lay_good).performClick();
        assertEquals(View.GONE, visibility(s, R.id.lay_instructions));
        assertEquals(View.VISIBLE, visibility(s, R.id.lay_UseGood));
        assertEquals(app.getColor(R.color.green1), ((TextView) s.findViewById(R.id.txt_g)).getCurrentTextColor());
        // lay_bad_Hide shows the bad panel and hides the other two, so only one panel shows at a
        // time.
        s.findViewById(R.id.lay_bad_Hide).performClick();
        assertEquals(View.VISIBLE, visibility(s, R.id.lay_UseBad));
        assertEquals(View.GONE, visibility(s, R.id.lay_UseGood));
        assertEquals(View.GONE, visibility(s, R.id.lay_UseExcellent));

        SharedPreferences prefs = app.getSharedPreferences("WatermarkPrefs", 0);
        // checkActivities(true) makes starting an intent that nothing resolves fail, so the
        // bad-rating mail shows email_error; the feedBack flag is still stored.
        shadowOf(app).checkActivities(true);
        s.findViewById(R.id.lay_TabBad).performClick();
        assertEquals(app.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("feedBack", false));

        shadowOf(app).checkActivities(false);
        // Preferences are cleared before each action, so each action must set feedBack on its own.
        prefs.edit().clear().commit();
        s.findViewById(R.id.lay_TabGood).performClick();
        ShadowActivity.IntentForResult mail = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
        // The mail is sent with SENDTO and a mailto uri to developer_mail, started for a result.
        assertTrue(mail.intent.getDataString().startsWith("mailto:" + app.getString(R.string.developer_mail)));
        assertTrue(prefs.getBoolean("feedBack", false));

        prefs.edit().clear().commit();
        s.findViewById(R.id.lay_TabExcelent).performClick();
        ShadowActivity.IntentForResult store = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.intent.getDataString());
        assertTrue(prefs.getBoolean("feedBack", false));
        // Even a cancelled return from the store page swaps the feedback panel for the more-apps
        // row.
        shadowOf(s).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, visibility(s, R.id.lay_helpFeedback));
        assertEquals(View.VISIBLE, visibility(s, R.id.moreAppAd_rel));

        s.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home starts MainActivity with CLEAR_TOP and finishes this activity.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(s.isFinishing());
    }
}
