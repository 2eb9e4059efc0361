package com.fenvaro.videolibrary.ui.toggle;

import android.app.RecoverableSecurityException;

/** The consent-asking form of a media write failure (check DeleteChecker.isRecoverable first). */
public final class RecoverableExceptionHelper {
    private RecoverableExceptionHelper() {
    }

    public static RecoverableSecurityException toRecoverable(Exception e) {
        return (RecoverableSecurityException) e;
    }
}
