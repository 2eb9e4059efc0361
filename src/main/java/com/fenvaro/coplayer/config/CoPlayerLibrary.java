/*
 * Holds process-wide player settings in static fields that stay set until changed. They must be
 * set before players read them, and the context must be set through init before getContext returns
 * non-null.
 */
package com.fenvaro.coplayer.config;

import android.content.Context;

/**
 * Library-wide player settings. Decoder 0 is the system player (android.media.MediaPlayer).
 */
public class CoPlayerLibrary {
    private static Context sContext;
    /**
     * Stays 0 until setDefaultDecoderId is called.
     */
    private static int sDefaultDecoderId;
    private static boolean sUseNetworkEventProducer;

    public static void init(Context context) {
        // Storing the application context keeps the static field from holding an Activity alive.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDefaultDecoderId(int decoderId) {
        sDefaultDecoderId = decoderId;
    }

    public static int getDefaultDecoderId() {
        return sDefaultDecoderId;
    }

    /**
     * When set, the player reports network changes to its covers (key "is_network_resource" stays
     * theirs to read).
     */
    public static void setIsUseNetworkEventProducer(boolean use) {
        sUseNetworkEventProducer = use;
    }

    public static boolean isUseNetworkEventProducer() {
        return sUseNetworkEventProducer;
    }
}
