/*
 * Supplies the Bundle that PlayerAssistant fills with one value under "key_int" or
 * "key_parcelable" before it fires an event.
 */
package com.fenvaro.coplayer.event;

import android.os.Bundle;

/**
 * Bundles for event payloads. Receivers may keep what they are given, so each call hands out a
 * fresh one.
 */
public class BundlePool {
    public static Bundle obtain() {
        return new Bundle();
    }
}
