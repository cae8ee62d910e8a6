/*
 * Stand-in for the AdMob ad listener, written for this app. The stand-in ads never call it,
 * since no request ever fills.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** a() and d(): two more of the library's callbacks, overridden empty, so which ones is not known. */
    public void a() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void d() {
    }
}
