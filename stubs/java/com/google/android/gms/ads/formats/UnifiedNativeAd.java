// Stand-in for Google Mobile Ads' UnifiedNativeAd: the ads SDK is not served by any registry here
// and an ad service is not rebuilt. No native ad ever loads, so no instance is ever made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
