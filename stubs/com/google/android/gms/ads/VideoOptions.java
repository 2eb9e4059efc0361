// Stand-in for Google Mobile Ads (not on Maven Central): native video options (held, unused).
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
