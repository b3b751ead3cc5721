// Stand-in for the maker's billing module (Google Play Billing), which is not served here.
// Nothing can be bought: every sku answers unpaid unless a test marks it bought.
package com.inhouse.android_module_billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class BillingDataSource {

    private static BillingDataSource instance;
    private final Application app;
    private final Set<String> bought = new HashSet<>();

    private BillingDataSource(Application app) {
        this.app = app;
    }

    /** One instance per application; the sku lists, the auto-consume list and the key go unused. */
    public static synchronized BillingDataSource getInstance(Application app, String[] inappSkus,
            String[] subsSkus, String[] autoConsumeSkus, String base64Key) {
        if (instance == null || instance.app != app) {
            instance = new BillingDataSource(app);
        }
        return instance;
    }

    public boolean isPurchased(String sku) {
        return bought.contains(sku);
    }

    /** No billing service: the purchase is not made. */
    public void launchBillingFlow(Activity activity, String sku) {
        Log.i("BillingDataSource", "billing is not available; " + sku + " not bought");
    }

    /** For tests only: nothing in the app calls this. */
    public void markPurchasedForTest(String sku) {
        bought.add(sku);
    }
}
