// Stand-in for Google Mobile Ads (not on Maven Central): the error a full-screen ad reports when it cannot show.
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain, unlike the SDK's AdError, which reports all three.
 */
public class AdError {
}
