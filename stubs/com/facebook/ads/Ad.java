/*
 * Stand-in for the Facebook Audience Network ad type, written for this app.
 */
package com.facebook.ads;

public interface Ad {
}
