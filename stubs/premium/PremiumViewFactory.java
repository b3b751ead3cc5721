// Stand-in for the maker's premium module (not served here): the builder of the purchase view.
// The setters the view does not use (offer banner, bullets, buttons' look, terms) are accepted
// and ignored.
package premium;

import android.app.Activity;
import android.widget.ImageView.ScaleType;

import com.inhouse.android_module_billing.BillingDataSource;

/**
 * create fixes the activity, the close listener and the billing source. Each used setter stores
 * its value in a package-private field that PremiumView reads only while build constructs it, so
 * setters called after build do not change a view already made. Fields left unset keep Java
 * defaults: colours 0, which is transparent; sizes 0; names null; and close margins all zero.
 */
public class PremiumViewFactory {

    public static Builder create(Activity activity, PremiumView.PremiumViewListener listener,
            BillingDataSource billing) {
        return new Builder(activity, listener, billing);
    }

    public static class Builder {

        final Activity activity;
        final PremiumView.PremiumViewListener listener;
        final BillingDataSource billing;
        String monthlySku, yearlySku, closeIcon, titleFont, benefitsFont, planFont;
        ScaleType closeScaleType;
        int closeWidth, closeHeight, closeBackgroundColor, titleBackgroundColor, titleTextColor,
                titleTextSize, planTextColor, backgroundColor, benefitsTextSize, benefitsTextColor,
                selectedPlanColor;
        int[] closeMargins = new int[4];

        private Builder(Activity activity, PremiumView.PremiumViewListener listener,
                BillingDataSource billing) {
            this.activity = activity;
            this.listener = listener;
            this.billing = billing;
        }

        public PremiumView build() {
            return new PremiumView(this);
        }

        public Builder setMonthlySku(String s) { monthlySku = s; return this; }
        public Builder setYearlySku(String s) { yearlySku = s; return this; }
        public Builder setCloseScaleType(ScaleType t) { closeScaleType = t; return this; }
        public Builder setCloseIcon(String s) { closeIcon = s; return this; }
        public Builder setCloseSize(int w, int h) { closeWidth = w; closeHeight = h; return this; }
        public Builder setCloseMargins(int l, int t, int r, int b) { closeMargins = new int[]{l, t, r, b}; return this; }
        public Builder setCloseBackgroundColor(int c) { closeBackgroundColor = c; return this; }
        public Builder setTitleBackgroundColor(int c) { titleBackgroundColor = c; return this; }
        public Builder setTitleTextColor(int c) { titleTextColor = c; return this; }
        public Builder setTitleTextSize(int s) { titleTextSize = s; return this; }
        public Builder setTitleFont(String s) { titleFont = s; return this; }
        public Builder setBenefitsFont(String s) { benefitsFont = s; return this; }
        public Builder setPlanFont(String s) { planFont = s; return this; }
        public Builder setPlanTextColor(int c) { planTextColor = c; return this; }
        public Builder setBackgroundColor(int c) { backgroundColor = c; return this; }
        public Builder setBenefitsTextSize(int s) { benefitsTextSize = s; return this; }
        public Builder setBenefitsTextColor(int c) { benefitsTextColor = c; return this; }
        public Builder setSelectedPlanColor(int c) { selectedPlanColor = c; return this; }

        public Builder setHighlightColor(int c) { return this; }
        public Builder setBulletIcon(String s) { return this; }
        public Builder setBulletColor(int c) { return this; }
        public Builder setBulletSpacing(int s) { return this; }
        public Builder setOfferColor(int c) { return this; }
        public Builder setOfferBanner(String s) { return this; }
        public Builder setOfferTextColor(int c) { return this; }
        public Builder setPriceTextColor(int c) { return this; }
        public Builder setPeriodTextColor(int c) { return this; }
        public Builder setPrimaryButtonTextColor(int c) { return this; }
        public Builder setPrimaryButtonBackground(String s) { return this; }
        public Builder setPrimaryButtonTextSize(int s) { return this; }
        public Builder setPrimaryButtonHeight(int h) { return this; }
        public Builder setPrimaryButtonSubtextColor(int c) { return this; }
        public Builder setPrimaryButtonPadding(int l, int t, int r, int b) { return this; }
        public Builder setSecondaryButtonBackground(String s) { return this; }
        public Builder setSecondaryButtonTextSize(int s) { return this; }
        public Builder setSecondaryButtonTint(int c) { return this; }
        public Builder setSecondaryButtonSubtextSize(int s) { return this; }
        public Builder setSecondaryButtonTextColor(int c) { return this; }
        public Builder setListMarginLeft(int m) { return this; }
        public Builder setListMarginTop(int m) { return this; }
        public Builder setListMarginRight(int m) { return this; }
        public Builder setListMarginBottom(int m) { return this; }
        public Builder setShowTerms(boolean b) { return this; }
        public Builder setTermsTextColor(int c) { return this; }
        public Builder setAccentColor(int c) { return this; }
        public Builder setFooterTextColor(int c) { return this; }
        public Builder setSupportEmail(String s) { return this; }
    }
}
