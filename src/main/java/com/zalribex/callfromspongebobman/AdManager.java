/*
 * Keeps one lazily created manager per process that holds the latest interstitial.
 * loadIntertitialAd builds a new ad and starts its load, replacing any earlier one.
 * getInterstitialAd returns that ad, or null until the first load call.
 */
package com.zalribex.callfromspongebobman;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial that MainActivity starts loading and RingActivity and InterActivity
 * show.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadIntertitialAd(Context context) {
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
