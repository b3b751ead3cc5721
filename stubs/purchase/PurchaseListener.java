// Stand-in for the maker's purchase module listener (not served here).
package purchase;

public interface PurchaseListener {
    void onAdLoaded();

    void onAdFailed(String reason);

    void onAdDismissed();

    void onRewardEarned();
}
