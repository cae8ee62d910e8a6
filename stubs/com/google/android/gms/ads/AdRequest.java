/*
 * Stand-in for the AdMob ad request, written for this app: there is no ad network here, so a
 * request carries nothing and never fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
