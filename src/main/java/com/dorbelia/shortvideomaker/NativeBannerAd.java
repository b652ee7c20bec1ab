/*
 * Requests one native ad for the given unit. When it loads, whatever the target frame holds is
 * replaced with a freshly inflated copy of the given layout. The two public entry points differ
 * only in where the frame is looked up: in the activity or in a dialog. On failure only a log line
 * is written, and the frame keeps its content.
 */
package com.dorbelia.shortvideomaker;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads a native ad for a unit and, when one loads, shows the given layout in the given frame.
 */
public class NativeBannerAd {

    public void nativeAdMobCalled(Activity activity, String adUnitId, int frameId, int layoutId, boolean isBig) {
        loadNativeAd(activity, adUnitId, (FrameLayout) activity.findViewById(frameId), layoutId);
    }

    public void nativeAdMobCalledForDialog(Dialog dialog, Activity activity, String adUnitId, int frameId, int layoutId, boolean isBig) {
        // The frame id is looked up among the dialog's own views, because a dialog's content is
        // not part of the activity's view hierarchy; the activity still supplies the context and
        // the inflater.
        loadNativeAd(activity, adUnitId, (FrameLayout) dialog.findViewById(frameId), layoutId);
    }

    private void loadNativeAd(final Activity activity, String adUnitId, final FrameLayout frameLayout, final int layoutId) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Clearing first keeps the frame to a single ad view, even if it already
                        // held a placeholder or an earlier ad.
                        frameLayout.removeAllViews();
                        frameLayout.addView(activity.getLayoutInflater().inflate(layoutId, frameLayout, false));
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(MyUtilClass.TAG, "Native ad failed to load");
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
