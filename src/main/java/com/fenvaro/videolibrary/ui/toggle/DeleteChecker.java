package com.fenvaro.videolibrary.ui.toggle;

import android.app.RecoverableSecurityException;
import android.os.Build;

/** Whether a failed media write can be retried after the user's consent. */
public final class DeleteChecker {
    private DeleteChecker() {
    }

    public static boolean isRecoverable(Exception e) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException;
    }
}
