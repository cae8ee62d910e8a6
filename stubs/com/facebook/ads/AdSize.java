/*
 * Stand-in for the Facebook Audience Network banner sizes, written for this app: the two sizes
 * the screens ask for.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
}
