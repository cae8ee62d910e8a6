/*
 * Stand-in for the Facebook Audience Network interstitial, written for this app: there is no ad
 * network here, so it never loads and isAdLoaded() always answers false.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    /** Whether an ad is loaded: never, here. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Show: nothing is ever loaded to show. */
    public void show() {
    }
}
