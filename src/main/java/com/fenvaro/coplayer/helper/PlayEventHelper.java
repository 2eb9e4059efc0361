/*
 * Maps cover request codes onto IPlayAssistant calls. PlayerAssistant.onReceiverEvent sends every
 * receiver event here first, and codes not listed fall through with no effect.
 */
package com.fenvaro.coplayer.helper;

import android.os.Bundle;

/**
 * Carries out the requests covers send (seek, pause, resume, replay, stop); subclasses add
 * their own handling after calling super.
 */
public class PlayEventHelper {
    public static final int REQUEST_PAUSE = -66001;
    public static final int REQUEST_RESUME = -66003;
    public static final int REQUEST_SEEK = -66005;
    public static final int REQUEST_STOP = -66007;
    public static final int REQUEST_REPLAY = -66009;

    public void onPlayEventHandle(IPlayAssistant assistant, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case REQUEST_PAUSE:
                assistant.pause();
                break;
            case REQUEST_RESUME:
                assistant.resume();
                break;
            case REQUEST_SEEK:
                // A seek request without a bundle is ignored; with a bundle, a missing "key_int"
                // reads as 0 and seeks to the start.
                if (bundle != null) {
                    assistant.seekTo(bundle.getInt("key_int"));
                }
                break;
            case REQUEST_STOP:
                assistant.stop();
                break;
            case REQUEST_REPLAY:
                // A replay without a bundle restarts from 0 ms.
                assistant.replay(bundle == null ? 0 : bundle.getInt("key_int"));
                break;
        }
    }
}
