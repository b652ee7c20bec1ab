/*
 * Shows saved videos from a list of MyVideoDataList entries, one row per entry, each with a
 * thumbnail and a delete button. Non-null entries get view type 1, which onCreateViewHolder
 * inflates as item_album and onBindViewHolder fills. Binding loads the thumbnail from the entry's
 * file path with Glide. It also wires two click handlers. Tapping the row saves that path to
 * shared preferences and opens SaveVideoActivity with it. Tapping delete removes the file and
 * restarts AlbumActivity.
 */
package com.dorbelia.shortvideomaker.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelia.shortvideomaker.Activities.AlbumActivity;
import com.dorbelia.shortvideomaker.Activities.SaveVideoActivity;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.MyVideoDataList;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.Sharedpreferences_ValueNames;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyViewHolder> {

    private Activity activity;
    private ArrayList<MyVideoDataList> arrayList;
    private UnifiedNativeAd nativeAd;




    /**
     * Holds the thumbnail and delete views looked up once per inflated row, so binding does not
     * search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

         private ImageView myimage,delete;
        private FrameLayout adplace;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            myimage=itemView.findViewById(R.id.c_myImage);
           delete = itemView.findViewById(R.id.delete);
        }
    }

    public AlbumAdapter(Activity activity, ArrayList<MyVideoDataList> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
            // A null entry yields type 0; onBindViewHolder skips such rows.
            if (arrayList.get(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }



    @Override
    public void onBindViewHolder(@NonNull final AlbumAdapter.MyViewHolder holder, final int position) {
        // Only type 1 rows are bound; a row of any other type keeps whatever it showed before.
        if (holder.getItemViewType() == 1) {
            final MyVideoDataList myVideoDataList = arrayList.get(position);


            // Glide loads the image as a bitmap straight from the local file path, so no separate
            // thumbnail file is needed.
            Glide.with(activity).asBitmap().load(myVideoDataList.getPath()
            ).into(holder.myimage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same path goes both to shared preferences under the video_url key and
                    // into the "videourl" extra, so SaveVideoActivity can get it either way.
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(activity, Sharedpreferences_ValueNames.video_url, myVideoDataList.getPath());
                    Intent intent = new Intent(activity, SaveVideoActivity.class);
                    intent.putExtra("videourl", myVideoDataList.getPath());
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SaveVideoActivity in the task and
                    // closes the activities above it, rather than stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File fdelete = new File(myVideoDataList.getPath());
                    // If the file is already gone, nothing happens and no toast is shown.
                    if (fdelete.exists()) {
                        if (fdelete.delete()) {
                            Toast.makeText(activity, "Deleted!!!", Toast.LENGTH_SHORT).show();
                            // The adapter's list is left unchanged after a delete, so the album
                            // screen is started again with CLEAR_TOP instead of removing the row
                            // here.
                            Intent intent = new Intent(activity, AlbumActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, "Not Deleted!!!", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }
    }
    @NonNull
    @Override
    public AlbumAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;

        // The ViewType is used to figure out which layout the view needs
        // to be inflated to.
        switch (viewType) {
            // Only view type 1 has a layout to inflate here.
            case 1:
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_album, parent, false);
                break;


        }

        return new AlbumAdapter.MyViewHolder(itemView);
    }

}
