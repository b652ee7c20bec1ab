/*
 * Shows the splash layout for three seconds, then records the firstTime flag as true and moves on
 * to ExitActivity, finishing itself.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.Appwall_Utils;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.Sharedpreferences_ValueNames;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Appwall_Utils.ExitAppWall(this);

        // The no-argument Handler posts to this thread's looper, here the main one, so the delayed
        // start runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MyUtilClass.getInstance().sharedPreferenceAcceptingBoolean(SplashActivity.this, Sharedpreferences_ValueNames.firstTime, true);
                startActivity(new Intent(getApplicationContext(), ExitActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        }, 3000);
    }




    /**
     * Left empty, so back cannot leave the splash while the timer runs.
     */
    @Override
    public void onBackPressed() {
    }
}
