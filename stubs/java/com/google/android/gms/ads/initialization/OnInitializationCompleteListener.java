// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: the ads SDK is not served by any
// registry here and an ad service is not rebuilt.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
