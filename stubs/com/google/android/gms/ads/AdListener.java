// Stand-in for the Google Mobile Ads SDK, which is not served: it serves blank ads, no network.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
