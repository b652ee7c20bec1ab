/*
 * Shows a static tutorial layout. On back it starts the lyrical videos screen with CLEAR_TOP and
 * SINGLE_TOP, which brings an existing instance forward and removes the screens above it, and then
 * it finishes.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.R;

/**
 * How to make a video with the app.
 */
public class TutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tut);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), LyricalVideosAct.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
