/*
 * Sets the screen title from the folder's own name and hands the first .mp4 found in that folder
 * to the player. The folder is listed once, in onCreate. If it holds no .mp4 or cannot be listed,
 * the title still shows and the player gets no source. Back stops the player and returns to the
 * video preview screen.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.R;
import com.potyvideo.library.AndExoPlayerView;

import java.io.File;

/**
 * Shows the template folder handed in the extra "filepath" and plays the template's video from it.
 */
public class VideoEditorActivity extends AppCompatActivity {

    AndExoPlayerView andExoPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);

        // A missing filepath extra makes the File constructor throw a NullPointerException, so the
        // extra must always be passed.
        File templateFolder = new File(getIntent().getStringExtra("filepath"));
        TextView templateName = findViewById(R.id.template_name);
        templateName.setText(templateFolder.getName());

        andExoPlayerView = findViewById(R.id.editor_player);
        File[] files = templateFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so a name ending in .MP4 is skipped; the first
                // match in listFiles order wins, and break ends the scan there.
                if (file.getName().endsWith(".mp4")) {
                    Log.e(MyUtilClass.TAG, "Template video -: " + file.getAbsolutePath());
                    andExoPlayerView.setSource(file.getAbsolutePath());
                    andExoPlayerView.setPlayWhenReady(true);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        andExoPlayerView.stopPlayer();
        startActivity(new Intent(getApplicationContext(), VideoPreviewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
