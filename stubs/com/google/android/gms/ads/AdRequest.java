// Stand-in for Google Mobile Ads (not on Maven Central): an ad request, built and handed to a load that fails.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
