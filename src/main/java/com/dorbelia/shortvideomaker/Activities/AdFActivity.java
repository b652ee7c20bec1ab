/*
 * Shows an interstitial ad behind a loading dialog and then sends the user to Act_StatusVideos.
 * onCreate starts the Mobile Ads SDK, begins loading the ad and attaches its listener, and only
 * then builds and shows the dialog. When the ad loads, the dialog is dismissed and the ad is
 * shown, and closing the ad opens the status screen. When the load fails, the dialog is dismissed
 * and that screen opens at once. The back key leads there as well.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdFActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd_3;
    /**
     * Both onAdLoaded and onAdFailedToLoad dismiss this dialog, so it must be assigned before
     * either callback runs.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_f);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        interstitialAd_3 = new InterstitialAd(this);
        interstitialAd_3.setAdUnitId(getResources().getString(R.string.adMobFull2));
        interstitialAd_3.loadAd(new AdRequest.Builder().build());
        interstitialAd_3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // With CLEAR_TOP and SINGLE_TOP, if Act_StatusVideos is already in the task, the
                // screens above it are removed and that instance receives the intent in
                // onNewIntent instead of a new one being created.
                Intent i = new Intent(getApplicationContext(), Act_StatusVideos.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                dialog.dismiss();
                Intent i = new Intent(getApplicationContext(), Act_StatusVideos.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dialog.dismiss();
                interstitialAd_3.show();
            }

        });


        dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is non-cancelable, so neither the back key nor an outside tap can close it;
        // only the ad callbacks dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading_ad);
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, then the status screen is brought forward with
        // the same flags the ad callbacks use.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Act_StatusVideos.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }
}
