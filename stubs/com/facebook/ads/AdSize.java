/*
 * Stand-in for the Facebook Audience Network banner sizes, written for this app: the two sizes
 * the screens ask for.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize();
    public static final AdSize d = new AdSize();
}
