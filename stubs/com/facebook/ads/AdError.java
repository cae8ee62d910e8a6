/*
 * Stand-in for the Facebook Audience Network ad error, written for this app.
 */
package com.facebook.ads;

public class AdError {
}
