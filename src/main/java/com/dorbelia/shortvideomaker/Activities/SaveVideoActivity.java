/*
 * Plays one saved video, starting as soon as the player is ready, and on back stops playback
 * before returning to My creations.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.R;
import com.potyvideo.library.AndExoPlayerView;

/**
 * Plays a saved video of My creations, handed in the extra "videourl".
 */
public class SaveVideoActivity extends AppCompatActivity {

    AndExoPlayerView andExoPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_video);

        andExoPlayerView = findViewById(R.id.save_video_player);
        // The path is read from the extra named videourl; if the extra is missing, null is handed
        // to the player.
        andExoPlayerView.setSource(getIntent().getStringExtra("videourl"));
        andExoPlayerView.setPlayWhenReady(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player is stopped before leaving so that playback ends with this screen.
        andExoPlayerView.stopPlayer();
        startActivity(new Intent(getApplicationContext(), AlbumActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
