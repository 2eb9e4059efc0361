/*
 * Turns sensor angles into screen orientation requests and keeps portrait or landscape in one
 * flag. The sensor listener only acts when the angle enters a band that differs from the flag, so
 * each turn sends one request. toggleScreen flips the same flag, so manual and sensor changes do
 * not fight. Nothing is sensed until enable() is called, and disable() stops it again.
 */
package com.fenvaro.video.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Follows the device sensor between portrait and landscape while enabled; toggleScreen switches
 * by hand.
 */
public class OrientationHelper {
    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private boolean isPortrait = true;

    public OrientationHelper(Activity activity) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // The bands have gaps between them. An angle of 45 changes nothing, so a tilt near
                // a boundary does not flip the screen back and forth.
                if (orientation >= 340 || orientation <= 20) {
                    if (!isPortrait) {
                        setPortrait(true);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (orientation >= 70 && orientation <= 110) {
                    if (isPortrait) {
                        setPortrait(false);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                } else if (orientation >= 250 && orientation <= 290) {
                    if (isPortrait) {
                        setPortrait(false);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        };
    }

    public void enable() {
        // canDetectOrientation is false when there is no suitable sensor; enable() then does
        // nothing.
        if (mListener.canDetectOrientation()) {
            mListener.enable();
        }
    }

    public void disable() {
        mListener.disable();
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    /**
     * A manual switch always uses normal landscape, never reverse.
     */
    public void toggleScreen() {
        setPortrait(!isPortrait);
        mActivity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
