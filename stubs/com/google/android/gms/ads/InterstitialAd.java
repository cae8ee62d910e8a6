/*
 * Stand-in for the AdMob interstitial, written for this app: there is no ad network here, so it
 * never loads and isLoaded() always answers false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never, here. */
    public boolean isLoaded() {
        return false;
    }

    /** Show: nothing is ever loaded to show. */
    public void show() {
    }
}
