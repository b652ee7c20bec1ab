/*
 * Shows the activity_statusvideos_main layout and nothing else, with no state or listeners of its
 * own.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.R;

public class StatusVideos_Main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statusvideos_main);
    }

}
