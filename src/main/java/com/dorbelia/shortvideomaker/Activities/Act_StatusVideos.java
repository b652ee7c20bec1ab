/*
 * Shows a vertically paged feed of videos that the server returns for the stored user id, with one
 * video player on each page. The paging layout manager's callbacks drive playback: they play the
 * first attached child, stop the page being left, and report each selected video to the server.
 * Every fourth page starting at position 2 opens the ad screen. The like, download and share
 * buttons in each page call the server-count methods. Download and share first write the chosen
 * video's url, name and size to shared preferences; `downloadDialogBox` and its button read those
 * back before `DownloadVideoFile` saves the file into the app's external folder.
 * `videoslistBeanList`, `currentpos` and the static `andExoPlayerView` are shared between the
 * callbacks, the adapter and the network replies.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.Sharedpreferences_ValueNames;
import com.dorbelia.shortvideomaker.model.SuccessModel;
import com.dorbelia.shortvideomaker.model.VideosListModel;
import com.dorbelia.shortvideomaker.model.VideoslistBean;
import com.dorbelia.shortvideomaker.rest.ApiClient;
import com.dorbelia.shortvideomaker.rest.ApiInterface;
import com.dorbelia.shortvideomaker.utils.AppStatus;
import com.dorbelia.shortvideomaker.utils.LoadDialog;
import com.dorbelia.shortvideomaker.utils.Permission;
import com.dorbelia.shortvideomaker.viewpager.OnViewPagerListener;
import com.dorbelia.shortvideomaker.viewpager.ViewPagerLayoutManagerr;
import com.bumptech.glide.Glide;
import com.potyvideo.library.AndExoPlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that owns the video list, the pager callbacks, the server calls and the download task;
 * the adapter and task are inner classes so they read its fields directly.
 */
public class Act_StatusVideos extends AppCompatActivity {
    /**
     * Unique user number read from shared preferences in onCreate; it is sent with the list
     * request and with every selected-video report.
     */
    String User_id;
    /**
     * Vertical paging layout manager; initializeViewElement must create it before setPagerListener
     * registers callbacks on it.
     */
    private ViewPagerLayoutManagerr mLayoutManager;
    /**
     * Created in initializeViewElement but only attached to the RecyclerView once a response body
     * arrives, so no pages are laid out before data exists.
     */
    private Adapter_VideoSection adapter_videoSection;
    private LoadDialog loadDialog = new LoadDialog();
    /**
     * Replaced wholesale by the server response. The adapter and callbacks read this field on
     * every use, so they always see the latest list.
     */
    private List<VideoslistBean> videoslistBeanList = new ArrayList<>();
    private Random randomGenerator = new Random();
    private RecyclerView recyclerView_for_video_fragment;
    /**
     * Static handle to a page's player; both the ViewHolder constructor and onBindViewHolder
     * overwrite it, so it holds whichever player was handled last.
     */
    public static AndExoPlayerView andExoPlayerView;
    LottieAnimationView progressBar;
    /**
     * Progress dialog of the running download, created in the task's onPreExecute and dismissed by
     * its cancel button or onPostExecute.
     */
    Dialog downloadDialog;
    Permission permission = new Permission();
    /**
     * Flipped each time a selected page's position is a multiple of 10.
     */
    boolean isappnext = true;
    /**
     * Position of the most recently selected page; playVideo reads it to decide whether to open
     * the ad screen.
     */
    int currentpos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views must exist before initializeViewElement looks them up, and that
        // must run before setPagerListener uses mLayoutManager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_statusvideos);
        initializeViewElement();
        // Read before the permission check so the grant callback can reuse it without reading
        // preferences again.
        User_id = MyUtilClass.getInstance().sharedPreferenceReturningString(this, Sharedpreferences_ValueNames.unique_no);
        Log.e("DEVELOPER", "User_id-: " + User_id);
        // Without permission it only requests it, and the videos load when it is granted.
        if (permission.checkPermission(this)) {
            if (AppStatus.getInstance(this).isOnline()) {
                getTheGeneralVideoFromServer(User_id);
            } else {
                Toast.makeText(this, "Network Issue, Please connect to the Internet", Toast.LENGTH_SHORT).show();
            }
        } else {
            permission.requestPermission(this);
        }
        // Registered even when the list is not yet loaded; the callbacks only fire once the
        // adapter has pages to lay out.
        setPagerListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission state again instead of reading grantResults, so a denial simply
        // does nothing and no request is repeated.
        if (permission.checkPermission(this)) {
            if (AppStatus.getInstance(this).isOnline()) {
                getTheGeneralVideoFromServer(User_id);
            } else {
                Toast.makeText(this, "Network Issue, Please connect to the Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setPagerListener() {
        // Callbacks from the paging layout manager; each one works on RecyclerView children by
        // index, not on adapter positions.
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                Log.e(MyUtilClass.TAG, "onInitComplete");
                // Plays child 0 and reports the first item's id, so the list must hold at least
                // one item here.
                playVideo(0);
                sendUser_VideoId(User_id, videoslistBeanList.get(0).getId());
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Moving forward stops child 0, and moving backward stops child 1, which are the
                // two attached pages the layout manager is swapping between.
                releaseVideo(isNext ? 0 : 1);
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // The spinner is shown here and hidden again at the end of playVideo.
                progressBar.setVisibility(View.VISIBLE);
                // Must be set before playVideo, which decides from currentpos whether to open the
                // ad screen.
                currentpos = position;
                playVideo(0);
                Log.e("DEVELOPER", "video Name--: " + videoslistBeanList.get(position).getVideoname());
                Log.e("DEVELOPER", "video Position--: " + currentpos);
                String videoId = videoslistBeanList.get(position).getId();
                sendUser_VideoId(User_id, videoId);
                // Ids arrive as strings and are parsed here, so a non-numeric id throws
                // NumberFormatException on the main thread.
                PostViewCountofThisVideoorImagetoServer(Integer.parseInt(videoslistBeanList.get(currentpos).getId()));
                // Stores the last viewed position under the key "Viewed_View".
                MyUtilClass.getInstance().sharedPreferenceAcceptingInteger(Act_StatusVideos.this, "Viewed_View", currentpos);

                // For example positions 0, 10 and 20 flip isappnext, while 5 and 11 leave it
                // unchanged.
                if ((position % 10) == 0) {
                    isappnext = !isappnext;
                }
            }
        });
    }

    /**
     * Takes a child index, not an adapter position; it finds that child's player and its play and
     * pause icons, starts playback, and sets up tap-to-pause and tap-to-resume.
     */
    public void playVideo(int position) {
        // getChildAt returns null when the index is not attached, and the findViewById on the next
        // line would then throw.
        View view = recyclerView_for_video_fragment.getChildAt(position);
        AndExoPlayerView exoPlayerView = view.findViewById(R.id.ExoPlayerView);
        ImageView imgPlay = view.findViewById(R.id.img_play);
        ImageView mthumb = view.findViewById(R.id.img_thumb);
        ImageView imgPause = view.findViewById(R.id.img_pause);
        RelativeLayout rootView = view.findViewById(R.id.root_view);
        // Starts playback as soon as the player is ready; the ad check below can pause it again
        // straight away.
        exoPlayerView.setPlayWhenReady(true);

        // every fourth page starting at position 2 pauses the video and opens the ad screen
        if ((currentpos % 4) == 2) {
            exoPlayerView.pausePlayer();
            imgPlay.setVisibility(View.INVISIBLE);
            imgPause.setVisibility(View.VISIBLE);
            imgPause.animate().alpha(1f).setDuration(200).start();
            // The two flags bring an existing ad screen to the front instead of stacking a new
            // one.
            Intent intent = new Intent(getApplicationContext(), AdFActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        progressBar.setVisibility(View.GONE);
        // Tapping the play icon pauses the player and swaps to the pause icon; the icons show the
        // action just taken, not the action a tap will perform.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying = true;

            @Override
            public void onClick(View v) {
                exoPlayerView.pausePlayer();
                imgPlay.setVisibility(View.INVISIBLE);
                imgPause.setVisibility(View.VISIBLE);
                imgPause.animate().alpha(1f).setDuration(200).start();
            }
        });
        // Tapping the pause icon restores the play icon and resumes playback through
        // setPlayWhenReady(true).
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPause.setVisibility(View.INVISIBLE);
                imgPlay.setVisibility(View.VISIBLE);
                imgPlay.animate().alpha(1f).setDuration(200).start();
                exoPlayerView.getPlayer();
                exoPlayerView.setPlayWhenReady(true);
            }
        });
    }

    /**
     * Stops the player of the child at this index, shows its thumbnail at full alpha and fades out
     * its play icon, so a page leaving the screen shows a still image.
     */
    public void releaseVideo(int index) {
        View itemView = recyclerView_for_video_fragment.getChildAt(index);
        AndExoPlayerView exoPlayerView = itemView.findViewById(R.id.ExoPlayerView);
        exoPlayerView.stopPlayer();
        ImageView mthumb = itemView.findViewById(R.id.img_thumb);
        mthumb.animate().alpha(1f).start();
        ImageView imgPlay = itemView.findViewById(R.id.img_play);
        imgPlay.animate().alpha(0f).start();
    }




    /**
     * Looks up the views and builds the layout manager and adapter; the adapter is attached later,
     * in the list response.
     */
    private void initializeViewElement() {
        progressBar = findViewById(R.id.progress);
        recyclerView_for_video_fragment = findViewById(R.id.fv_recyclerview);
        mLayoutManager = new ViewPagerLayoutManagerr(getApplicationContext(), LinearLayoutManager.VERTICAL);
        adapter_videoSection = new Adapter_VideoSection();
        recyclerView_for_video_fragment.setLayoutManager(mLayoutManager);
    }

    /**
     * Shows the loading dialog, asks the server for this user's videos, and on reply fills the
     * list, attaches the adapter, and records the highest video id seen under videoLastId_Status.
     */
    private void getTheGeneralVideoFromServer(String User_id) {
        loadDialog.LoadDialog(this);
        Call<VideosListModel> call = ApiClient.getAPIInterface().getVideosVthUserId(User_id);
        call.enqueue(new Callback<VideosListModel>() {
            @Override
            public void onResponse(Call<VideosListModel> call, Response<VideosListModel> response) {
                // The adapter is attached only when a body exists, so an empty or failed reply
                // leaves the pager without an adapter.
                if (null != response.body()) {
                    videoslistBeanList = response.body().getVideoDetails();
                    recyclerView_for_video_fragment.setAdapter(adapter_videoSection);
                }
                try {
                    // Reads the body again inside the try, so a null body or a null video list
                    // throws NullPointerException here and ends in the catch below.
                    videoslistBeanList = response.body().getVideoDetails();
                    if (videoslistBeanList.size() > 0) {
                        for (int i = 0; i < videoslistBeanList.size(); i++) {
                            // The stored id is re-read on each pass, so a value written earlier in
                            // the loop is compared against later items. Example: stored "12" and
                            // ids 10, 15, 13 store 15 at the second item, and 13 is then not
                            // larger.
                            String lastId = MyUtilClass.getInstance().sharedPreferenceReturningString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoLastId_Status);
                            // Nothing stored yet counts as "0", so the first reply's largest
                            // positive id is always stored.
                            if (lastId.length() <= 0) {
                                lastId = "0";
                            }
                            if (Integer.parseInt(videoslistBeanList.get(i).getId()) > Integer.parseInt(lastId)) {
                                MyUtilClass.getInstance().sharedPreferenceAcceptingString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoLastId_Status, videoslistBeanList.get(i).getId());
                            }
                        }
                    } else {
                        // An empty list shows its message five seconds later; the dialog is
                        // already dismissed at the end of onResponse.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(Act_StatusVideos.this, "Check Your Internet Connectivity...!!!", Toast.LENGTH_SHORT).show();
                                loadDialog.DismissDialog();
                            }
                        }, 5000);
                    }
                } catch (NullPointerException e) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(Act_StatusVideos.this, "Check Your Internet Connectivity...!!!", Toast.LENGTH_SHORT).show();
                            loadDialog.DismissDialog();
                        }
                    }, 5000);
                }
                // Runs on every reply path, so the loading dialog closes at once whatever the body
                // held.
                loadDialog.DismissDialog();
            }

            // A transport failure only closes the dialog and logs; the user sees no message and
            // the pager stays empty.
            @Override
            public void onFailure(Call<VideosListModel> call, Throwable t) {
                loadDialog.DismissDialog();
                MyUtilClass.getInstance().logEShowingLogCat("VideoFragment", "Retrofit OnFailure ", t.getMessage() + "");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        MyUtilClass.getInstance().logEShowingLogCat("VideoFragment", "  : onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports one like for this numeric id and stores the reply's HTTP status code under the
     * "videoLiked" preference, whatever that code is.
     */
    private void PostLikeCountofThisVideoorImagetoServer(int imageorvideoNo) {
        Call<SuccessModel> call2 = ApiClient.getAPIInterface().postVideoLikesCountToServer(imageorvideoNo);
        call2.enqueue(new Callback<SuccessModel>() {
            @Override
            public void onResponse(Call<SuccessModel> call, Response<SuccessModel> response) {
                int statusCode = response.code();
                MyUtilClass.getInstance().sharedPreferenceAcceptingInteger(Act_StatusVideos.this, "videoLiked", statusCode);
                MyUtilClass.getInstance().logEShowingLogCat("DEVELOPER:Adapter_VideoSection_GeneralVideo", " PostViewCountofThisVideoorImagetoServer StatusCode", String.valueOf(statusCode));

                if (null != response.body()) {
                    String success = response.body().getSuccess();
                    MyUtilClass.getInstance().logEShowingLogCat("Adapter_VideoSection_GeneralVideo", " Line 240 : PostViewCountofThisVideoorImagetoServer Result ", success);
                }
            }

            @Override
            public void onFailure(Call<SuccessModel> call, Throwable t) {
                MyUtilClass.getInstance().logEShowingLogCat("Adapter_VideoSection_GeneralVideo", "Line - 240 : Retrofit OnFailure ", t.getMessage() + "");
            }
        });
    }

    /**
     * Reports one view for this numeric id. The position it logs is currentpos at the time the
     * reply arrives, which may already belong to a later page.
     */
    private void PostViewCountofThisVideoorImagetoServer(int imageorvideoNo) {
        Call<SuccessModel> call2 = ApiClient.getAPIInterface().postVideosViewsCountToServer(imageorvideoNo);
        call2.enqueue(new Callback<SuccessModel>() {
            @Override
            public void onResponse(Call<SuccessModel> call, Response<SuccessModel> response) {
                int statusCode = response.code();
                MyUtilClass.getInstance().logEShowingLogCat("Adapter_GeneralVideo", " PostViewCountofThisVideoorImagetoServer StatusCode", String.valueOf(statusCode));


                if (null != response.body()) {
                    String success = response.body().getSuccess();
                    MyUtilClass.getInstance().logEShowingLogCat("Adapter_GeneralVideo", " Line 240 : PostViewCountofThisVideoorImagetoServer Result ", success);
                    MyUtilClass.getInstance().logEShowingLogCat("Adapter_GeneralVideo", "Video Position : ", String.valueOf(currentpos));
                }
            }

            @Override
            public void onFailure(Call<SuccessModel> call, Throwable t) {
                MyUtilClass.getInstance().logEShowingLogCat("Adapter_HomeSection_ReviewVideo", "Line - 240 : Retrofit OnFailure ", t.getMessage() + "");
            }
        });
    }

    /**
     * Reports one download for this numeric id. The adapter calls it when the download dialog
     * opens, before the user confirms the download.
     */
    private void PostDownloadCountofThisVideotoServer(int imageorvideoNo) {
        Call<SuccessModel> call2 = ApiClient.getAPIInterface().postVideosDownloadsCountToServer(imageorvideoNo);
        call2.enqueue(new Callback<SuccessModel>() {
            @Override
            public void onResponse(Call<SuccessModel> call, Response<SuccessModel> response) {
                int statusCode = response.code();
                MyUtilClass.getInstance().logEShowingLogCat("Adapter_VideoSection_GeneralVideo", " PostViewCountofThisVideoorImagetoServer StatusCode", String.valueOf(statusCode));

                if (null != response.body()) {
                    String success = response.body().getSuccess();
                    MyUtilClass.getInstance().logEShowingLogCat("Adapter_VideoSection_GeneralVideo", " Line 240 : PostViewCountofThisVideoorImagetoServer Result ", success);
                }
            }

            @Override
            public void onFailure(Call<SuccessModel> call, Throwable t) {
                MyUtilClass.getInstance().logEShowingLogCat("Adapter_VideoSection_GeneralVideo", "Line - 240 : Retrofit OnFailure ", t.getMessage() + "");
            }
        });
    }


    /**
     * Shares a local video file through the system chooser. The stream Uri comes from
     * getVideoContentUri, so the file must be indexed by, or insertable into, the media store.
     */
    void shareVideo(String filepath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = getVideoContentUri(getApplicationContext(), new File(filepath));
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This video is shared from : \n*" + getResources().getString(R.string.shareFunnyVideos) +
                "*\n https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }


    /**
     * Turns a file path into a media-store content Uri. It first looks for a row whose DATA column
     * equals the absolute path and builds the Uri from that row's id. Failing that, it inserts a
     * new row for an existing file. It returns null when neither applies.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else if (videoFile.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        // Closed on both branches, including when the query matched nothing.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Asks the user to confirm a download. Name, url and size are not passed in; they come from
     * the shared-preference keys that the adapter's download or share click wrote just before
     * calling this.
     */
    void downloadDialogBox() {

        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.video_download);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String videoSize = MyUtilClass.getInstance().sharedPreferenceReturningString(this, Sharedpreferences_ValueNames.videoSize_Status);
        TextView text = dialog.findViewById(R.id.size);
        Button dialogButton = dialog.findViewById(R.id.download);
        Button no = dialog.findViewById(R.id.close);
        // The size is shown exactly as stored; an empty preference shows an empty number before "
        // mb".
        text.setText("Video File Size - "+videoSize+" mb");

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Act_StatusVideos.this, "Downloading", Toast.LENGTH_SHORT).show();
                String videoName = MyUtilClass.getInstance().sharedPreferenceReturningString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoName_Status);
                String videoUrl = MyUtilClass.getInstance().sharedPreferenceReturningString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoUrl_Status);
                if (AppStatus.getInstance(Act_StatusVideos.this).isOnline()) {
                    // The arguments go to doInBackground in this order: sUrl[0] is the url and
                    // sUrl[1] the file name.
                    new DownloadVideoFile().execute(videoUrl, videoName);
                } else {
                    Toast.makeText(Act_StatusVideos.this, "Network Issue, Please connect to the Internet", Toast.LENGTH_SHORT).show();
                }
                // Dismissed whether or not the download started, so a network error needs a new
                // tap on the page.
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }


    // downloads a video file into the app folder in the background
    public class DownloadVideoFile extends AsyncTask<String, String, String> {
        /**
         * These streams and the connection are fields so that doInBackground's finally block can
         * close whichever of them were opened before a failure.
         */
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        @SuppressLint("StaticFieldLeak")
        TextView textView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds the progress dialog at full screen width and 65 percent of the screen height;
            // for example a 2000-pixel-tall screen gives 1300 pixels.
            View view = LayoutInflater.from(Act_StatusVideos.this).inflate(R.layout.progressdialog, null);
            downloadDialog = new Dialog(Act_StatusVideos.this, R.style.CustomDialog);
            downloadDialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(downloadDialog.getWindow().getAttributes());
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            int heightPixels = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
            layoutParams.height = heightPixels;
            downloadDialog.getWindow().setAttributes(layoutParams);

            textView = view.findViewById(R.id.download);
            Button cancelbtn = view.findViewById(R.id.cancel_btn);


            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel(true) only marks the task and interrupts it; the loop in
                    // doInBackground notices on its next read. The dialog is dismissed here
                    // because a cancelled task does not reach onPostExecute.
                    DownloadVideoFile.this.cancel(true);
                    downloadDialog.dismiss();
                }
            });
            // Back and outside taps cannot close it, so the cancel button or onPostExecute is the
            // only way it closes.
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // The target folder is created on the background thread before any file check, so it
            // exists even when the download later fails.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + MyUtilClass.FOLDER_NAME);
            if (!dir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }
            int count;
            // The file name is the server's video path value, the same value the adapter uses to
            // look for an already downloaded copy.
            File file = new File(dir, sUrl[1]);
            try {
                // Rejects names that resolve outside the folder, for example "../x.mp4", before
                // any network or file work.
                if (!isInsideFolder(dir, file)) {
                    Log.d(MyUtilClass.TAG, "doInBackground:  ERROR invalid file name");
                    return "Something went wrong";
                }
                // An existing file is never overwritten; the task returns before the connection
                // is opened.
                if (file.exists()) {
                    Log.e("DEVELOPER", "video_local_storage_path--: " + file);
                    Log.e(MyUtilClass.TAG, " Video Return says :" + "File Already Exits");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Act_StatusVideos.this, "File Already Exits", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // This exact string is matched in onPostExecute to skip a second message, so
                    // both places must change together.
                    return "File Already Exits";
                }
                Log.d(MyUtilClass.TAG, "doInBackground: " + sUrl[0]);
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Returns -1 when the server sends no length, and that value is used as the
                // divisor below.
                int lengthOfFile = connection.getContentLength();
                input = new BufferedInputStream(connection.getInputStream(), 8192);
                output = new FileOutputStream(file);
                // Reads in 1024-byte chunks from an 8192-byte buffered stream until read returns
                // -1 at the end of the body.
                byte[] data = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // A cancelled download stops here, and the catch below drops its partial file.
                    if (isCancelled()) {
                        throw new IOException("Cancelled");
                    }
                    total += count;
                    // total is a long so that total * 100 stays exact for large files; for example
                    // 512000 of 2048000 bytes publishes "25".
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                Log.d(MyUtilClass.TAG, "doInBackground: " + output.toString());
                // The leading space is part of the value that onPostExecute compares against.
                return " Download SuccessFull";
            } catch (Exception e) {
                Log.d(MyUtilClass.TAG, "doInBackground:  ERROR" + e.getMessage());
                // A partial file would later count as a finished download.
                if (output != null) {
                    // output is non-null only once the file was opened for writing, so a failure
                    // before that leaves any existing file alone.
                    file.delete();
                }
                return "Something went wrong";
            } finally {
                // Closing again after the success path's close is harmless for these streams, and
                // it also covers the exception path.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    // Nothing is left to do with a stream that fails to close.
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The progress arrives as a string and is parsed back to int, so it must be a plain
            // integer.
            textView.setText(String.valueOf(Integer.parseInt(values[0])) + " %");
        }

        @Override
        protected void onPostExecute(String result) {
            downloadDialog.dismiss();
            // Only a finished download is reported as one. An existing file was reported already.
            if (!result.equals("File Already Exits")) {
                // A successful result shows "Video Downloaded...!"; every other result, including
                // errors, shows its own text.
                Toast.makeText(Act_StatusVideos.this, result.equals(" Download SuccessFull") ? "Video Downloaded...!" : result, Toast.LENGTH_SHORT).show();
            }
            Log.e(MyUtilClass.TAG, "Video onPostExecute: " + result);
        }
    }

    /**
     * Binds each page of the feed: title, fixed avatar, player source, counts, and the like,
     * download and share buttons, all read from videoslistBeanList by position.
     */
    class Adapter_VideoSection extends RecyclerView.Adapter<Adapter_VideoSection.ViewHolder> {
        public Adapter_VideoSection() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so the RecyclerView adds the page itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false));
        }

        @SuppressLint({"NonConstantResourceId", "ClickableViewAccessibility", "SetTextI18n"})
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            // A null video name falls back to the string resource for the section title.
            if (videoslistBeanList.get(position).getVideoname() != null) {
                viewHolder.item_title.setText(videoslistBeanList.get(position).getVideoname());
            } else {
                viewHolder.item_title.setText(getResources().getString(R.string.status_videos));
            }
            // The avatar is always the same local drawable, not one taken from the video item.
            Glide.with(Act_StatusVideos.this).load(R.drawable.mobile_icon).placeholder(R.drawable.mobile_icon).into(viewHolder.circleImageView);


            String videoUrl = "http://videos.example/apps/slideshow/videospath/".concat(videoslistBeanList.get(position).getVideo_url());
            File dirPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MyUtilClass.FOLDER_NAME);
            // Local copies are named after the server's video path, so this path matches the file
            // DownloadVideoFile writes.
            String storagePath = dirPath + "/" + videoslistBeanList.get(position).getVideo_url();
            Log.e("DEVELOPER", "video_url--: " + videoslistBeanList.get(position).getVideo_url());
            Log.e("DEVELOPER", "position--: " + position);
            Log.e("DEVELOPER", "storagePath--: " + storagePath);

            // A recycled holder is bound too, so the source goes to this holder's own player.
            andExoPlayerView = viewHolder.itemView.findViewById(R.id.ExoPlayerView);
            // play the local copy when it was already downloaded
            if (new File(storagePath).exists()) {
                andExoPlayerView.setSource(storagePath);
            } else {
                andExoPlayerView.setSource(videoUrl);
            }
            if (MyUtilClass.getInstance().islike(videoslistBeanList.get(position), Act_StatusVideos.this)) {
                viewHolder.like.setImageResource(R.drawable.ic_like);
            } else {
                viewHolder.like.setImageResource(R.drawable.ic_unlike);
            }
            // Counts are set as strings from the item; a null count leaves the view empty.
            viewHolder.view_count.setText(videoslistBeanList.get(position).getViews());
            viewHolder.like_count.setText(videoslistBeanList.get(position).getLikes());
            viewHolder.download_count.setText(videoslistBeanList.get(position).getDownloads());
            // The listener captures the bind-time position, so it must stay valid for as long as
            // this holder shows the item.
            viewHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation myAnim = AnimationUtils.loadAnimation(Act_StatusVideos.this, R.anim.viewpush);
                    v.startAnimation(myAnim);
                    viewHolder.like_count.setText(videoslistBeanList.get(position).getLikes());
                    // When addlikevideo returns true the like is also reported to the server and
                    // the icon turns liked; otherwise the icon turns unliked. The count is re-read
                    // from the item after the call either way.
                    if (MyUtilClass.getInstance().addlikevideo(videoslistBeanList.get(position), Act_StatusVideos.this)) {
                        viewHolder.like_count.setText(videoslistBeanList.get(position).getLikes());
                        PostLikeCountofThisVideoorImagetoServer(Integer.parseInt(videoslistBeanList.get(position).getId()));
                        viewHolder.like.setImageResource(R.drawable.ic_like);
                    } else {
                        viewHolder.like_count.setText(videoslistBeanList.get(position).getLikes());
                        viewHolder.like.setImageResource(R.drawable.ic_unlike);
                    }
                }
            });


            viewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vVideo) {
                    Animation myAnim = AnimationUtils.loadAnimation(Act_StatusVideos.this, R.anim.viewpush);
                    vVideo.startAnimation(myAnim);
                    String videoUrl = "http://videos.example/apps/slideshow/videospath/".concat(videoslistBeanList.get(position).getVideo_url());
                    String videoName = videoslistBeanList.get(position).getVideo_url();
                    String videoSize = videoslistBeanList.get(position).getVsize();
                    // These three preferences are the hand-off to downloadDialogBox, which reads
                    // them back instead of taking parameters; they must be written before it is
                    // called.
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoUrl_Status, videoUrl);
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoName_Status, videoName);
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoSize_Status, videoSize);
                    viewHolder.download_count.setText(videoslistBeanList.get(position).getDownloads());

                    File dirPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MyUtilClass.FOLDER_NAME);
                    String storagePath = dirPath + "/" + videoslistBeanList.get(position).getVideo_url();
                    // An existing local copy only shows a message; no count is posted and no
                    // dialog opens.
                    if (new File(storagePath).exists()) {
                        Toast.makeText(Act_StatusVideos.this, "Video Already Downloaded", Toast.LENGTH_SHORT).show();
                    } else {
                        PostDownloadCountofThisVideotoServer(Integer.parseInt(videoslistBeanList.get(position).getId()));
                        downloadDialogBox();
                    }
                }
            });

            // Shares the local copy when it exists; otherwise it sets up the same preferences and
            // dialog as the download button, so the user downloads first and shares on a later
            // tap.
            viewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation myAnim = AnimationUtils.loadAnimation(Act_StatusVideos.this, R.anim.viewpush);
                    view.startAnimation(myAnim);
                    MyUtilClass.getInstance().logEShowingLogCat("Adapter_VideoSection_GeneralVideo", "Clicked Share Button", "");
                    String videoUrl = "http://videos.example/apps/slideshow/videospath/".concat(videoslistBeanList.get(position).getVideo_url());
                    String videoName = videoslistBeanList.get(position).getVideo_url();
                    String videoSize = videoslistBeanList.get(position).getVsize();
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoUrl_Status, videoUrl);
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoName_Status, videoName);
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(Act_StatusVideos.this, Sharedpreferences_ValueNames.videoSize_Status, videoSize);
                    File dirPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MyUtilClass.FOLDER_NAME);
                    String storagePath = dirPath + "/" + videoslistBeanList.get(position).getVideo_url();
                    Log.e("DEVELOPER", "video_url--: " + videoslistBeanList.get(position).getVideo_url());
                    Log.e("DEVELOPER", "storagePath--: " + storagePath);
                    if (new File(storagePath).exists()) {
                        shareVideo(storagePath);
                    } else {
                        PostDownloadCountofThisVideotoServer(Integer.parseInt(videoslistBeanList.get(position).getId()));
                        downloadDialogBox();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list, which a reply without video details can leave, counts as zero pages.
            if (videoslistBeanList == null) {
                return 0;
            } else {
                return videoslistBeanList.size();
            }
        }

        /**
         * Holds the page's views; the player itself is found again on each bind instead of being
         * kept here.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_thumb, img_play, img_pause;
            RelativeLayout rootView;
            CircleImageView circleImageView;
            TextView item_title, date, like_count, view_count, download_count;
            ImageView like, share, download;

            public ViewHolder(View view) {
                super(view);
                img_thumb = view.findViewById(R.id.img_thumb);
                // Each holder created overwrites the activity's static player reference.
                andExoPlayerView = view.findViewById(R.id.ExoPlayerView);
                img_play = view.findViewById(R.id.img_play);
                img_pause = view.findViewById(R.id.img_pause);
                rootView = view.findViewById(R.id.root_view);
                circleImageView = itemView.findViewById(R.id.avs_circular_imageview);
                item_title = itemView.findViewById(R.id.avs_user_name);
                date = itemView.findViewById(R.id.avs_date);
                like_count = itemView.findViewById(R.id.avs_like_count);
                view_count = itemView.findViewById(R.id.avs_view_count);
                download_count = itemView.findViewById(R.id.avs_download_count);
                like = itemView.findViewById(R.id.avs_like);
                share = itemView.findViewById(R.id.avs_share);
                download = itemView.findViewById(R.id.avs_download);
            }
        }
    }

    /**
     * Tells the server that this user watched this video. The id string is parsed to int, so a
     * non-numeric id throws before the request is made.
     */
    public void sendUser_VideoId(String user_id, String videoId) {
        ApiInterface service = ApiClient.createService(ApiInterface.class);
        Call<SuccessModel> call = service.postUser_VideoId(user_id, Integer.parseInt(videoId));
        call.enqueue(new Callback<SuccessModel>() {
            @Override
            public void onResponse(Call<SuccessModel> call, Response<SuccessModel> response) {
                if (null != response.body()) {
                    String success = response.body().getSuccess();
                    showResponse(success);
                }
            }

            @Override
            public void onFailure(Call<SuccessModel> call, Throwable t) {
                MyUtilClass.getInstance().logEShowingLogCat("manifunyvideo", "Line - 240 : Retrofit OnFailure ", t.getMessage() + "");
            }
        });
    }

    /**
     * Only logs the server's success string.
     */
    public void showResponse(String response) {
        Log.e("DEVELOPER", "Post Success -: " + response);

    }

    /**
     * Compares canonical paths, which resolve ".." and links. The separator is appended so that a
     * sibling folder sharing the prefix does not pass; for example base "/sd/App/" does not match
     * "/sd/AppX/a.mp4".
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Only child 0 is paused, the page that playVideo plays after each selection.
        int childCount = recyclerView_for_video_fragment.getChildCount();
        if (childCount > 0) {
            View view = recyclerView_for_video_fragment.getChildAt(0);
            AndExoPlayerView exoPlayerView = view.findViewById(R.id.ExoPlayerView);
            exoPlayerView.pausePlayer();
        }
        // Returns to the home screen, reusing an existing instance through the clear-top and
        // single-top flags, then finishes this screen.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

}
