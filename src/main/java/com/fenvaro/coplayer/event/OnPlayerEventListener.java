/*
 * Receives each player event code with its bundle, which may be null; PlayerAssistant calls it
 * before the covers.
 */
package com.fenvaro.coplayer.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
