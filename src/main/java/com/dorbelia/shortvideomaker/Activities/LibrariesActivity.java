/*
 * Shows a static layout naming the libraries the app uses. On back it starts the home screen with
 * CLEAR_TOP and SINGLE_TOP, so an existing home instance is reused and the screens above it are
 * removed, and then it finishes.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.R;

/**
 * The open-source libraries the app uses.
 */
public class LibrariesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libraries);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
