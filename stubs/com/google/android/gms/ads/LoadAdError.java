// Stand-in for Google Mobile Ads (not on Maven Central): the error every load reports here (no ad service).
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public int getCode() {
        // Always no-fill whatever the message, unlike the SDK, whose code varies with the failure.
        return ERROR_CODE_NO_FILL;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + ERROR_CODE_NO_FILL + ", \"Message\": \"" + message + "\" }";
    }

    static LoadAdError noService() {
        return new LoadAdError("No ad service");
    }
}
