/*
 * Receives the events that covers send to the player, after PlayEventHelper has acted on them.
 */
package com.fenvaro.coplayer.event;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
