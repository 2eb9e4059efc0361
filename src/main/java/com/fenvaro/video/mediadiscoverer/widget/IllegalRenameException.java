/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.fenvaro.video.mediadiscoverer.widget;

/**
 * A rename that is not allowed, such as renaming the storage root.
 */
public class IllegalRenameException extends Exception {
    public IllegalRenameException(String message) {
        super(message);
    }
}
