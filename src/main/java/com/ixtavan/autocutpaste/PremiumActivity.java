/*
 * Shows a PremiumView plan screen and tells the caller how it ended. It returns RESULT_OK with a
 * "value" extra of "purchase", "watchAds" or "noThanks", or with no data when it was launched with
 * rewardedDialog "noDialog". When nothing is bought and "noDialog" was not given, leaving the plan
 * view hides it and offers a rewarded ad through a dialog. AdHelper calls back onRewardEarned or
 * onAdDismissed, and each of them sets the result and finishes.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import premium.PremiumView;
import premium.PremiumViewFactory;
import purchase.PurchaseListener;

public class PremiumActivity extends Activity  implements PremiumView.PremiumViewListener, PurchaseListener {
    private PremiumView premiumView;
    /**
     * Defaults to a single space and is replaced from the launch extras in onCreate. Only the
     * exact value "noDialog" skips the rewarded-ad offer.
     */
    private String rewardedDialog;
    private MyApplication app;

    public PremiumActivity() {
        premiumView = null;
        rewardedDialog = " ";
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons. "No thanks"
     * ends with "noThanks". "Watch" shows a rewarded ad, and its outcome arrives through the
     * listener callbacks below.
     */
    private void showRemoveWatermarkDialog() {
        final Dialog dialog = new Dialog(PremiumActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remove_watermark_dialog);
        dialog.setCancelable(false);
        LayoutParams lp = new LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        Button cancel = dialog.findViewById(R.id.no_thanks);
        Button watch = dialog.findViewById(R.id.watch_ad);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                PremiumActivity.this.setResult(RESULT_OK, intent);
                PremiumActivity.this.finish();
            }
        });
        watch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Passes this activity as the listener, so the ad's outcome is reported through
                // onRewardEarned or onAdDismissed, and each of those finishes the activity.
                app.adConfig.showRewardedAd(PremiumActivity.this, true, PremiumActivity.this);
            }
        });
        lp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        // FLAG_DIM_BEHIND is needed for the 0.7 dimAmount to show.
        dialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * A dismissed ad is reported to the caller the same way as declining the offer.
     */
    @Override
    public void onAdDismissed() {
        Intent intent = new Intent();
        intent.putExtra("value", "noThanks");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRewardEarned() {
        Intent intent = new Intent();
        intent.putExtra("value", "watchAds");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAdLoaded() {

    }

    /**
     * Sends the close icon through the same decision as the back key.
     */
    @Override
    public void onCloseClicked() {
        onBackPressed();
    }

    @Override
    public void onAdFailed(String reason) {

    }

    /**
     * Checked in order: a purchase wins, then "noDialog", then whether the plan view is still
     * visible. For example, with no purchase and rewardedDialog " ", the first back press hides
     * the plan view and opens the watermark dialog. A back press after the view is hidden ends
     * with "noThanks".
     */
    @Override
    public void onBackPressed() {
        premiumView.close();
        // Updates the shared ad config before leaving, so the caller's banner follows a purchase
        // just made on this screen.
        app.adConfig.setPremium(app.hasPurchase());
        if (app.hasPurchase()) {
            // The "noDialog" caller gets a bare RESULT_OK, even after a purchase. Any other caller
            // gets "purchase".
            if (rewardedDialog.equals("noDialog")) {
                setResult(RESULT_OK);
            } else {
                Intent intent = new Intent();
                intent.putExtra("value", "purchase");
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (rewardedDialog.equals("noDialog")) {
            setResult(RESULT_OK);
            finish();
        } else if (findViewById(R.id.premiumViewContainer).getVisibility() == View.VISIBLE) {
            findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
            showRemoveWatermarkDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("value", "noThanks");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only below API 26.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_premium);
        if (VERSION.SDK_INT < VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // If there are no extras, rewardedDialog keeps its default, so back takes the rewarded-ad
        // path.
        if (getIntent().getExtras() != null) {
            rewardedDialog = getIntent().getStringExtra("rewardedDialog");
        }
        app = (MyApplication) getApplication();
        // The two benefit lines shown in the plan view.
        List<String> benefitsList = new ArrayList();
        benefitsList.add(getResources().getString(R.string.no_ads));
        benefitsList.add(getResources().getString(R.string.no_watermark));
        (premiumView = PremiumViewFactory.create(this, this, app.billingDataSource).setMonthlySku(getResources().getString(R.string.sku_premium_monthly_subs)).setYearlySku(getResources().getString(R.string.sku_premium_yearly_subs)).setHighlightColor(getResources().getColor(R.color.yellow)).setCloseScaleType(ScaleType.FIT_CENTER).setCloseIcon("ic_close_premium").setCloseSize(25, 25).setCloseMargins(5, 5, 5, 5).setCloseBackgroundColor(getResources().getColor(R.color.white)).setTitleBackgroundColor(getResources().getColor(R.color.main_theme)).setTitleTextColor(getResources().getColor(R.color.white)).setTitleTextSize(20).setTitleFont("Eras_Demi_ITC.ttf").setBenefitsFont("Eras_Demi_ITC.ttf").setPlanFont("Eras_Demi_ITC.ttf").setPlanTextColor(getResources().getColor(R.color.black)).setBulletIcon("premium_dot").setBulletColor(getResources().getColor(R.color.black)).setOfferColor(getResources().getColor(R.color.main_theme)).setOfferBanner("offer_banner").setOfferTextColor(getResources().getColor(R.color.black)).setPriceTextColor(getResources().getColor(R.color.black)).setPeriodTextColor(getResources().getColor(R.color.black)).setBackgroundColor(getResources().getColor(R.color.white)).setPrimaryButtonTextColor(getResources().getColor(R.color.white)).setPrimaryButtonBackground("custombuttons").setSecondaryButtonBackground("custombuttons").setSecondaryButtonTextSize(18).setSecondaryButtonTint(getResources().getColor(R.color.main_theme)).setSecondaryButtonSubtextSize(16).setPrimaryButtonTextSize(14).setPrimaryButtonHeight(30).setSecondaryButtonTextColor(getResources().getColor(R.color.black)).setPrimaryButtonSubtextColor(getResources().getColor(R.color.white)).setPrimaryButtonPadding(10, 10, 10, 10).setBulletSpacing(3).setListMarginLeft(5).setListMarginTop(5).setListMarginRight(5).setListMarginBottom(5).setBenefitsTextSize(20).setBenefitsTextColor(getResources().getColor(R.color.black)).setShowTerms(true).setTermsTextColor(getResources().getColor(R.color.black)).setAccentColor(getResources().getColor(R.color.main_theme)).setSelectedPlanColor(getResources().getColor(R.color.main_theme)).setFooterTextColor(getResources().getColor(R.color.textColor)).setSupportEmail(getResources().getString(R.string.developer_mail)).build()).setBenefits(benefitsList);
        ((RelativeLayout) findViewById(R.id.premiumViewContainer)).addView(premiumView.getView());
    }

    @Override
    protected void onDestroy() {
        // Releases the plan view and destroys the shared ad helper held by MyApplication.
        premiumView.onDestroy();
        app.adConfig.destroy();
        super.onDestroy();
    }
}
