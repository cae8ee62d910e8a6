/*
 * Stand-in for the Facebook Audience Network interstitial, written for this app: there is no ad
 * network here, so it never loads and c() (is loaded) always answers false.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Load. */
    public void a() {
    }

    /** Whether an ad is loaded: never, here. */
    public boolean c() {
        return false;
    }

    /** Show: nothing is ever loaded to show. */
    public void d() {
    }
}
