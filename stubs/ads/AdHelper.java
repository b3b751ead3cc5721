// Stand-in for the maker's ads module (ad services are not served here): banners and the
// more-apps panel show nothing, and no interstitial or rewarded ad is ever available.
package ads;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import ads.AdStyles.AdStyleConfig;
import listeners.OnShareListener;
import purchase.PurchaseListener;

public class AdHelper {

    public static Builder init(Application app, boolean premium, String packageName) {
        return new Builder();
    }

    public static class Builder {
        public Builder bannerAdUnitId(String id) {
            return this;
        }

        public Builder interstitialAdUnitId(String id) {
            return this;
        }

        public Builder rewardedAdUnitId(String id) {
            return this;
        }

        public AdHelper build() {
            return new AdHelper();
        }
    }

    /** No ads are shown either way. */
    public void setPremium(boolean premium) {
    }

    public void showMoreApps(Activity activity, ViewGroup container, AdStyleConfig config) {
    }

    public void loadBanner(ViewGroup container) {
    }

    public void loadBanner(Activity activity, ViewGroup container, AdStyleConfig config) {
    }

    public void resumeBanner(ViewGroup container) {
    }

    public void destroy() {
    }

    /** No ad to show: goes straight on. */
    public void showInterstitial(Activity activity, OnShareListener listener) {
        listener.onShare();
    }

    /** No ad to show: goes straight on. */
    public void showAd(Activity activity, OnShareListener listener) {
        listener.onShare();
    }

    public void showRewardedAd(Activity activity, boolean showLoading, PurchaseListener listener) {
        listener.onAdFailed("no rewarded ad available");
    }
}
