/*
 * Stand-in for the Facebook Audience Network interstitial listener, written for this app. The
 * stand-in ads never call it, since no request ever fills.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    /** b, c and d: more of the library's callbacks, overridden empty, so which ones is not known. */
    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
