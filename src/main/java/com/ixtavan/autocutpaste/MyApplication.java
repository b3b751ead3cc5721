/*
 * Sets up state that lives for the whole process. It creates one billing data source over an
 * in-app product and two subscriptions, works out whether the user is premium, and builds the
 * shared ad helper with banner, interstitial and rewarded unit IDs from resources. Activities read
 * billingDataSource and adConfig through getApplication().
 */
package com.ixtavan.autocutpaste;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.inhouse.android_module_billing.BillingDataSource;

import ads.AdHelper;

public class MyApplication  extends Application 
{


	public BillingDataSource billingDataSource;
	boolean isPremium=false;
	AdHelper adConfig;

	/**
	 * Asks the billing source each time it is called. It returns true if any of the monthly,
	 * yearly or remove-ads products is purchased, so one of the three is enough.
	 */
	public boolean hasPurchase()
	{
		String sku_remove_ads = getResources().getString(R.string.sku_remove_ads);
		String sku_monthly_subs = getResources().getString(R.string.sku_premium_monthly_subs);
		String sku_yearly_subs = getResources().getString(R.string.sku_premium_yearly_subs);
		return billingDataSource.isPurchased(sku_monthly_subs)||billingDataSource.isPurchased(sku_yearly_subs)||billingDataSource.isPurchased(sku_remove_ads);
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();

		String inappProductIds[]={getResources().getString(R.string.sku_remove_ads)  };
		String subscriptionProductIds[]={ getResources().getString(R.string.sku_premium_monthly_subs),getResources().getString(R.string.sku_premium_yearly_subs)};

		String base64encodedKey=getResources().getString(R.string.base64encodedKey) ;
		billingDataSource = BillingDataSource.getInstance(this,inappProductIds,subscriptionProductIds, null,base64encodedKey);
		// Computed only once at startup for the ad helper. Activities call hasPurchase() again to
		// get the current state.
		isPremium= hasPurchase();
		adConfig=AdHelper.init(this,isPremium,getPackageName())
				.bannerAdUnitId(getString(R.string.banner_ad_unit_id))
				.interstitialAdUnitId(getString(R.string.interstitial_ad_unit_id))
				.rewardedAdUnitId(getString(R.string.rewarded_ad_unit_id))
				.build();

		FirebaseApp.initializeApp(this);
	}


}
