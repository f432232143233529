/*
 * Static helpers that create ads with the fixed unit ids below. Both interstitial loaders start a
 * load at once and return the ad, so the caller has to keep that object to check and show it
 * later. The banner helper builds an AdView, appends it to the given container and only then
 * requests an ad. Every call makes a new ad object, and nothing is cached here.
 */
package com.lorratra.applocker;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    // Google's and Facebook's sample ids: the app's own are given by the ad services.
    public static final String FB_FULL_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static final String ADMOB_FULL_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";

    public static com.facebook.ads.InterstitialAd loadFBFull(Activity activity) {
        com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, FB_FULL_ID);
        ad.loadAd();
        return ad;
    }

    public static InterstitialAd loadAdmobFull(Activity activity) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(ADMOB_FULL_ID);
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }

    /**
     * Each call appends another AdView, so calling it twice on one container leaves two banners in
     * it.
     */
    public static void bannerLoad(Activity activity, LinearLayout container) {
        AdView banner = new AdView(activity);
        banner.setAdUnitId(ADMOB_BANNER_ID);
        container.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }
}
