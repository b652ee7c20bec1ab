/*
 * Lists every entry of the app's save folder under external storage in a two-column grid and, on
 * back, returns to the lyrical videos screen. The folder name comes from MyUtilClass, and the
 * finished list goes to AlbumAdapter together with this activity.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelia.shortvideomaker.Adapters.AlbumAdapter;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.MyVideoDataList;
import com.dorbelia.shortvideomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * My creations: the videos saved in the app folder. The list is built when the screen is created,
 * so AlbumAdapter restarts it after a delete.
 */
public class AlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        ArrayList<MyVideoDataList> videoList = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, for example before
        // the first save or without storage permission, so the null check leaves an empty grid
        // instead of a crash.
        File[] files = new File(Environment.getExternalStorageDirectory(), MyUtilClass.FOLDER_NAME).listFiles();
        if (files != null) {
            for (File file : files) {
                // Each entry becomes one item, in the unsorted order that listFiles gives.
                videoList.add(new MyVideoDataList(file.getAbsolutePath()));
            }
        }

        RecyclerView recyclerView = findViewById(R.id.album_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new AlbumAdapter(this, videoList));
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
