// Stand-in for Google Mobile Ads' LoadAdError: the ads SDK is not served by any registry here and an
// ad service is not rebuilt. A plain value saying why no ad loaded.
package com.google.android.gms.ads;

public final class LoadAdError {

    /** The code the stand-ins report: no ad ever fills. */
    static final int NO_FILL = 3;

    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill.");
    }

    @Override
    public String toString() {
        return "LoadAdError " + code + ": " + message;
    }
}
