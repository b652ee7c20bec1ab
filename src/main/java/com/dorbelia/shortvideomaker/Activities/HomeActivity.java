/*
 * Main menu that routes the user to the lyrical or status video screens. A tap in either group
 * first passes a Permission check. It then shows a preloaded interstitial if one is ready, or
 * navigates straight to the target. Two interstitials are loaded in onCreate. Each one's
 * onAdClosed performs the same navigation as the no-ad path, so the target opens whether or not an
 * ad is shown. A popup menu offers share, rate, privacy policy, previews and libraries, and back
 * leads to ExitActivity.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.NativeBannerAd;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.Sharedpreferences_ValueNames;
import com.dorbelia.shortvideomaker.utils.Permission;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class HomeActivity extends AppCompatActivity {

    ImageView menuu;
    TextView appname;
    /**
     * Used by both navigation helpers to check the runtime permission and to request it when it is
     * missing.
     */
    Permission permission = new Permission();

    /**
     * Preloaded for the lyrical path; closing it opens LyricalVideosAct and finishes this screen.
     */
    private InterstitialAd interstitialAd_1;
    /**
     * Preloaded for the status path; closing it opens Act_StatusVideos and finishes this screen.
     */
    private InterstitialAd interstitialAd_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The initialization result is ignored; the banner and interstitial loads below start
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        new NativeBannerAd().nativeAdMobCalled(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                R.id.big_banner, R.layout.native_big_banner, true);


        interstitialAd_1 = new InterstitialAd(HomeActivity.this);
        interstitialAd_1.setAdUnitId(getResources().getString(R.string.adMobFull1));
        interstitialAd_1.loadAd(new AdRequest.Builder().build());
        // Each ad is loaded once per onCreate and is not reloaded after it is shown. Because this
        // screen finishes once the ad closes, the next HomeActivity instance loads fresh ads.
        interstitialAd_1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(getApplicationContext(), LyricalVideosAct.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                // finish removes Home from the back stack, which is why LyricalVideosAct's back
                // handler starts a new HomeActivity rather than relying on the stack.
                finish();
            }
        });

        interstitialAd_2 = new InterstitialAd(HomeActivity.this);
        interstitialAd_2.setAdUnitId(getResources().getString(R.string.adMobFull2));
        interstitialAd_2.loadAd(new AdRequest.Builder().build());
        interstitialAd_2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(getApplicationContext(), Act_StatusVideos.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });

        // While the oneTime preference reads true, Build.ID is logged and saved under unique_no;
        // this method does not change oneTime itself.
        if (MyUtilClass.getInstance().sharedPreferenceReturningBoolean(this, Sharedpreferences_ValueNames.oneTime)) {
            Log.e(MyUtilClass.TAG, "UNIQUE-device_id : " + Build.ID);
            MyUtilClass.getInstance().sharedPreferenceAcceptingString(this, Sharedpreferences_ValueNames.unique_no, Build.ID);
        }

        menuu = findViewById(R.id.menuu);
        appname = findViewById(R.id.appname);
        // A TextView runs a marquee only while it is selected, so this call is what lets the name
        // scroll if its layout uses marquee.
        appname.setSelected(true);

        menuu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush);
                v.startAnimation(animation);

                // The popup is anchored to the menu icon view; item ids are mapped to actions in
                // the switch below.
                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), menuu);
                popupMenu.inflate(R.menu.thrd_party);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // menu1 and menu2 act without leaving this screen, while menu3 to menu5
                        // each open another screen and finish Home.
                        switch (item.getItemId()) {
                            case R.id.menu1:
                                MyUtilClass.getInstance().share(HomeActivity.this);
                                break;
                            case R.id.menu2:
                                MyUtilClass.getInstance().rateMe(HomeActivity.this);
                                break;
                            case R.id.menu3:

                                Intent i = new Intent(getApplicationContext(), PrivacyPolicy.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(i);
                                finish();
                                break;

                            case R.id.menu4:
                                Intent previewsIntent = new Intent(getApplicationContext(), PreviewsActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(previewsIntent);
                                finish();

                                break;

                            case R.id.menu5:

                                Intent librariesIntent = new Intent(getApplicationContext(), LibrariesActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(librariesIntent);
                                finish();

                                break;
                        }
                        // Returning false reports the click as not consumed; the chosen action has
                        // already run by this point.
                        return false;
                    }
                });
                popupMenu.show();

            }
        });


        // All four of these views call goToLyricalVideo, so any of them starts the same permission
        // and ad flow.
        findViewById(R.id.vicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLyricalVideo();
            }
        });

        findViewById(R.id.lyricalVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLyricalVideo();
            }
        });

        findViewById(R.id.lyricalVideos1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLyricalVideo();
            }
        });

        findViewById(R.id.lyricalVideos2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLyricalVideo();
            }
        });



        //------------STATUS VIDEOS
        findViewById(R.id.vicon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStatusVideos();
            }
        });

        findViewById(R.id.statusVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStatusVideos();
            }
        });

        findViewById(R.id.statusVideos1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStatusVideos();
            }
        });

        findViewById(R.id.statusVideos2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStatusVideos();
            }
        });


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the back arrow and the back key end in the
                // same place, ExitActivity.
                onBackPressed();
            }
        });


    }

    /**
     * With the permission granted and interstitialAd_1 loaded, the ad shows and its onAdClosed
     * opens LyricalVideosAct. With the permission granted but no ad loaded, LyricalVideosAct opens
     * at once. Without the permission, only a request is made; this class does not react to the
     * result, so the user must tap again after granting.
     */
    void goToLyricalVideo() {
        if (permission.checkPermission(HomeActivity.this)) {
            if (interstitialAd_1.isLoaded() && interstitialAd_1 != null) {
                interstitialAd_1.show();
            } else {
                Intent i = new Intent(getApplicationContext(), LyricalVideosAct.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        } else {
            permission.requestPermission(HomeActivity.this);
        }
    }

    /**
     * Follows the same flow as goToLyricalVideo, but uses interstitialAd_2 and Act_StatusVideos.
     */
    void goToStatusVideos(){
        if (permission.checkPermission(HomeActivity.this)) {
            if (interstitialAd_2.isLoaded() && interstitialAd_1 != null) {
                interstitialAd_2.show();
            } else {
                Intent i = new Intent(getApplicationContext(), Act_StatusVideos.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        } else {
            permission.requestPermission(HomeActivity.this);
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes Home; ExitActivity is then started in its place, so
        // back from here goes to the exit screen instead of leaving straight away.
        super.onBackPressed();

        Intent intent = new Intent(getApplicationContext(), ExitActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
