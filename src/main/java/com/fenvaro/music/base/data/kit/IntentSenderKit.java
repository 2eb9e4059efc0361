/*
 * Returns the RemoteAction a RecoverableSecurityException carries; launching its action intent
 * asks the user to grant the media write that was refused.
 */
package com.fenvaro.music.base.data.kit;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

/** The system action that asks the user to allow a media write. */
public final class IntentSenderKit {
    private IntentSenderKit() {
    }

    public static RemoteAction getUserAction(RecoverableSecurityException e) {
        return e.getUserAction();
    }
}
