/*
 * Only onComplete must be implemented; the other two callbacks default to doing nothing.
 */
package com.fenvaro.pinview.pin;

/**
 * Told when a PIN is complete, emptied or changed.
 */
public interface PinLockListener {
    void onComplete(String pin);

    default void onEmpty() {
    }

    default void onPinChange(int pinLength, String intermediatePin) {
    }
}
