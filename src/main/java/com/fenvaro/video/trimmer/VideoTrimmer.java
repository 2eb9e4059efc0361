/*
 * A Builder holds the activity and video uri, and build copies them into a VideoTrimmer whose
 * fields never change. gotoTrimmer then starts TrimmerActivity for a result, with the uri as
 * intent data and the caller's request code passed through unchanged for matching in
 * onActivityResult.
 */
package com.fenvaro.video.trimmer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the trimmer screen for a video; the result comes back to the activity under the request
 * code (RESULT_OK with the new file's uri as data).
 */
public class VideoTrimmer {
    private final Activity mActivity;
    private final Uri mUri;

    private VideoTrimmer(Builder builder) {
        mActivity = builder.activity;
        mUri = builder.uri;
    }

    public void gotoTrimmer(int requestCode) {
        Intent intent = new Intent(mActivity, TrimmerActivity.class);
        intent.setData(mUri);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public static class Builder {
        private final Activity activity;
        private final Uri uri;

        public Builder(Activity activity, Uri uri) {
            this.activity = activity;
            this.uri = uri;
        }

        public VideoTrimmer build() {
            return new VideoTrimmer(this);
        }
    }
}
