/*
 * Robolectric tests of the start-up and home screen. start() can grant the storage and camera
 * permissions before the activity is built, which skips the permission dialog. Without them, the
 * tests walk through the request, the denial, the settings shortcut and the tutorial dialog shown
 * once access exists. The tests also check that each home button launches its screen with the
 * expected extras, that back asks before exiting, and that the premium screen opened from home
 * closes with RESULT_OK and no data.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Start, permissions, home buttons and the premium screen opened from home. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The order matters: the permission request is asserted to list exactly these three in this
     * sequence.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * The cast only works if the manifest's application class is MyApplication.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private MainActivity start(boolean granted) {
        if (granted) {
            // Permissions have to be granted before the activity is built, because its start-up
            // checks them.
            shadowOf(app).grantPermissions(PERMS);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(Dialog d, int id) {
        // performClick returns true only when a listener handled the click, so this also asserts
        // the button is wired.
        assertTrue(d.findViewById(id).performClick());
    }

    @Test
    public void startCreatesUnpaidBillingAndAdsThenShowsHome() {
        MainActivity a = start(true);
        assertNotNull(app.billingDataSource);
        assertFalse(app.isPremium);
        assertFalse(app.hasPurchase());
        assertNotNull(app.adConfig);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_camgal).getVisibility());
        TextView privacy = a.findViewById(R.id.privacypolicy);
        assertEquals(app.getString(R.string.privacypolicy), privacy.getText().toString());
        // One UnderlineSpan must cover the start of the privacy policy text.
        assertEquals(1, ((Spanned) privacy.getText()).getSpans(0, 1, UnderlineSpan.class).length);
    }

    @Test
    public void permissionDialogRequestsAllThenOffersSettingsThenTutorial() {
        MainActivity a = start(false);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.settings).getVisibility());
        click(d, R.id.ok);
        assertFalse(d.isShowing());
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
        assertEquals(922, req.requestCode);
        assertEquals(Arrays.asList(PERMS), Arrays.asList(req.requestedPermissions));

        // -1 is PERMISSION_DENIED for each of the three permissions. The dialog comes back, this
        // time with its settings button visible.
        a.onRequestPermissionsResult(922, PERMS, new int[]{-1, -1, -1});
        d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.settings).getVisibility());
        click(d, R.id.settings);
        ShadowActivity.IntentForResult settings = sa.getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.intent.getData());

        shadowOf(app).grantPermissions(PERMS);
        // The result code is RESULT_CANCELED, yet the tutorial dialog appears. Permissions are
        // checked again on return rather than judged from the settings result.
        sa.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals(app.getString(R.string.tut_title), title.getText().toString());
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackAsksBeforeExit() {
        MainActivity a = start(true);
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.btn_paste).performClick();
        Intent i = sa.getNextStartedActivity();
        assertEquals(AddBackgroundActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("fromMain", false));
        a.findViewById(R.id.btn_mypic).performClick();
        assertEquals(GalleryActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_premium).performClick();
        ShadowActivity.IntentForResult p = sa.getNextStartedActivityForResult();
        assertEquals(PremiumActivity.class.getName(), p.intent.getComponent().getClassName());
        assertEquals("noDialog", p.intent.getStringExtra("rewardedDialog"));
        a.findViewById(R.id.privacypolicy).performClick();
        i = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(app.getString(R.string.privacy_policy_link), i.getDataString());

        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Answering no only dismisses the dialog; the activity keeps running.
        click(d, R.id.btn_no);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void premiumFromHomeShowsBenefitsAndClosesWithNoExtra() {
        Intent intent = new Intent(app, PremiumActivity.class).putExtra("rewardedDialog", "noDialog");
        PremiumActivity a = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        View container = a.findViewById(R.id.premiumViewContainer);
        ArrayList<View> found = new ArrayList<>();
        container.findViewsWithText(found, app.getString(R.string.no_ads), View.FIND_VIEWS_WITH_TEXT);
        container.findViewsWithText(found, app.getString(R.string.no_watermark), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size());
        found.clear();
        // The close control is found by its content description, not by visible text.
        container.findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Closing ends with RESULT_OK but carries no result Intent.
        assertNull(shadowOf(a).getResultIntent());
    }
}
