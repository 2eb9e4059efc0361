// Stand-in for Google Mobile Ads (not on Maven Central): a native ad's media (no ad is ever delivered here).
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}
