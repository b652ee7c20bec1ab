// Stand-in for Google Mobile Ads' AdListener: the ads SDK is not served by any registry here and an
// ad service is not rebuilt. Callers override what they need; every method does nothing here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
