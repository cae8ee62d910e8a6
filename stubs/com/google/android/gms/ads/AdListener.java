/*
 * Stand-in for the AdMob ad listener, written for this app. The stand-in ads never call it,
 * since no request ever fills.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void d() {
    }
}
