/*
 * Lists downloadable video templates from VideoItemModel entries. Each row shows a cleaned-up
 * title and a thumbnail. The thumbnail URL is the item's image name appended to a fixed images
 * base URL and loaded with Picasso. Tapping a thumbnail puts the item in the static
 * Utils.static_video_model_data field. It then writes the full video, thumbnail and zip URLs and
 * the raw title to shared preferences and opens VideoPreviewActivity. That intent carries no
 * extras; the values stored just before starting it are what the tap hands on.
 */
package com.dorbelia.shortvideomaker.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbelia.shortvideomaker.Activities.VideoPreviewActivity;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.model.VideoItemModel;
import com.dorbelia.shortvideomaker.utils.MyUtils;
import com.dorbelia.shortvideomaker.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private Activity activity;
    private InterstitialAd interstitialAd;
    /**
     * Base URLs for video, image and zip names; concat adds no separator, so each base keeps its
     * trailing slash and item names are appended as-is.
     */
    private String videoPath = "http://media.example/app/web/videos/";
    private String imagePath = "http://media.example/app/web/images/";
    private String zipPath = "http://media.example/app/web/files/";

    /**
     * May be null; getItemCount then reports 0 rows.
     */
    ArrayList<VideoItemModel> videoArr;

    public VideoAdapter(Activity activity, ArrayList<VideoItemModel> videoArr) {
        this.activity = activity;
        this.videoArr = videoArr;
    }

    // Drops the last num characters only when the last word is a lone "v".
    public static String removeLastChars(String str, final int num) {

        // This runs before the check, so the cut stops at the start of a str shorter than num,
        // such as a title left empty once cleaned.
        final String shortened = str.substring(0, Math.max(0, str.length() - num));
        // lastIndexOf gives -1 when there is no space, so +1 makes the whole string the last word.
        // For "Love v" the last word is "v" and the result is "Love " (trailing space kept); for
        // "Love" it is returned unchanged.
        final String lastWord = str.substring(str.lastIndexOf(" ") + 1);

        if (lastWord.trim().toLowerCase().equals("v")) {
            return shortened;
        } else {
            return str;
        }

    }

    @Override
    public int getItemCount() {
        return videoArr == null ? 0 : videoArr.size();
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoAdapter.ViewHolder holder, final int position) {
        // The title is trimmed, then digits are removed, underscores become spaces and "boo" is
        // removed, and it is trimmed again after capitalizing. For example, "party_v2" becomes
        // "party v" before capitalizing.
        String capitalLetters = MyUtils.capitalize(videoArr.get(position).getTitle().trim()
                .replaceAll("[0-9]", "")
                .replace("_", " ").replace("boo", "")).trim();

        // num is 1 because the suffix being dropped is the single letter "v".
        String videoTitle = removeLastChars(capitalLetters, 1);

        holder.videoName.setText(videoTitle);

        // Kept final so the click listener can log and store the same thumbnail URL that was
        // displayed.
        final String thumb_url = imagePath.concat(videoArr.get(position).getImage_url());

        // The button drawable shows until the network image arrives, and remains if loading fails.
        Picasso.get().load(thumb_url).placeholder(R.drawable.button).into(holder.videoThumb);

        holder.videoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry only shows a toast and does not navigate.
                if (videoArr.get(position) != null) {

                    // The static field is set before the video URL check, so even an item without
                    // a video URL is stored there.
                    Utils.static_video_model_data = videoArr.get(position);
                    // An item with no video URL shows a "slow network" toast instead of opening
                    // the preview.
                    if (Utils.static_video_model_data != null && Utils.static_video_model_data.getVideo_url() != null) {

                        final String video_url = videoPath.concat(videoArr.get(position).getVideo_url());
                        final String zipFile_url = zipPath.concat(videoArr.get(position).getZipFile());


                        Log.e(MyUtilClass.TAG, "In Preview video_url:" + video_url);
                        Log.e(MyUtilClass.TAG, "In Preview Image Url-:" + thumb_url);
                        Log.e(MyUtilClass.TAG, "In Preview Zip File-:" + zipFile_url);
                        MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(activity, "video_url_preview", video_url);
                        MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(activity, "thumb_url_preview", thumb_url);
                        MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(activity, "zipFile_preview", zipFile_url);
                        // The raw title, not the cleaned display title, is stored as File_Name.
                        MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(activity, "File_Name", videoArr.get(position).getTitle());
                        Log.e(MyUtilClass.TAG, "In Preview Zip File NAME-:" + videoArr.get(position).getTitle());

                        Intent intentList = new Intent(activity, VideoPreviewActivity.class);
                        // CLEAR_TOP brings back an existing VideoPreviewActivity and closes the
                        // activities above it, rather than stacking a new one.
                        intentList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intentList);

                    } else {
                        Toast.makeText(activity, "Slow Network Connection. Try Again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView videoThumb;
        private TextView videoName;

        public ViewHolder(final View itemView) {
            super(itemView);
            videoThumb = itemView.findViewById(R.id.video_thumb);
            videoName = itemView.findViewById(R.id.video_name);
        }

    }

}
