/*
 * Shows an exit screen that holds a shared ad view and two buttons, one returning to HomeActivity
 * and one simply finishing this screen. If the firstTime preference reads true on creation, it is
 * set to false and HomeActivity is started without this screen being finished. The ad view is a
 * single static instance in Appwall_Utils. It is attached only when the device is online and is
 * detached again in onDestroy.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.Appwall_Utils;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.Sharedpreferences_ValueNames;
import com.dorbelia.shortvideomaker.utils.AppStatus;

public class ExitActivity extends AppCompatActivity {
    LinearLayout layout_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);


        if (MyUtilClass.getInstance().sharedPreferenceReturningBoolean(ExitActivity.this, Sharedpreferences_ValueNames.firstTime)) {
            MyUtilClass.getInstance().sharedPreferenceAcceptingBoolean(ExitActivity.this, Sharedpreferences_ValueNames.firstTime, false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }


        layout_ad = findViewById(R.id.recyclerView_layout);

        // A View can have only one parent, so the shared view must be detached (see onDestroy)
        // before another instance adds it. Any exception from addView is swallowed so the screen
        // still opens without the ad.
        if (AppStatus.getInstance(this).isOnline()) {
            try {
                if (Appwall_Utils.exit != null) {
                    layout_ad.addView(Appwall_Utils.exit);
                }
            } catch (Exception e) {

            }
        }
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                Intent i = new Intent(getApplicationContext(), HomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });

        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                // Only this screen is closed; no other screen is started.
                finish();
            }
        });
    }

    /**
     * The override is empty, so the back key does nothing and the user must pick one of the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (Appwall_Utils.exit != null) {
                // Detaches the shared static view so that the next ExitActivity can add it again
                // without it still having a parent here.
                layout_ad.removeAllViews();
            }
        } catch (Exception e) {

        }
    }

}
