/*
 * Shows a looping preview of a template video and, on request, downloads that template's zip,
 * extracts it and hands the folder to the editor screen. The preview URL, zip URL and folder name
 * all come from shared preferences through MyUtilClass. Lifecycle drives the player: onStart
 * builds it, onResume resumes playback, onPause pauses it and onStop releases it; onResume also
 * builds the DownloadManager, which must exist before a download can be queued. A download runs
 * from the create button to downloadFile, then to DownloadVideoCall, whose success calls unzip,
 * which stores the folder path under "Downloaded_video" and starts VideoEditorActivity. Failures
 * reported by the library or by unzip end in downloadFailed, and the single dialog built in
 * onCreate is shared by all these steps.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.NativeBannerAd;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.utils.MyUtils;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;

public class VideoPreviewActivity extends AppCompatActivity {


    private Button createVideo;
    private Activity context;
    PlayerView exoPlayerVideoDetail;
    Dialog downloadDialog,dialog;

    ImageView imageView;

    private SimpleExoPlayer simpleExoPlayer;
    private ProgressBar progressBarExoplayer;

    boolean isDownloading = false;
    /**
     * Id returned by downloadManager.add for the current request; both cancel paths pass it back
     * to the same manager that issued it.
     */
    private int fileDownloadingId = 0;


    /**
     * Built in onResume and released in onDestroy; downloadFile needs it to exist before it can
     * queue a request.
     */
    private DownloadManager downloadManager;

    LinearLayout layoutTryAgain;
    TextView btnTryAgain;

    String downloadUrl = "";
    String downloadFileName = "";

    ProgressBar  squareProgressBar;
    ProgressDialog pDialog;

    UnifiedNativeAd nativeAd;

    /**
     * Sets whether the create button takes clicks; the catch covers a call made before initView
     * has assigned the button.
     */
    public void handleClick(boolean isOnline)
    {
        try
        {
            createVideo.setClickable(isOnline);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Resumes playback on the player built in onStart; onResume reaches here after onStart, so the
     * field is normally set.
     */
    public void startPlayer() {

        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.getPlaybackState();
    }

    public void downloadFile(String fileUrl, String filePath) {
        try {
            // The dialog cannot be cancelled by touch or back, so the user sees progress until the
            // download succeeds or fails, or the cancel button is pressed.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            isDownloading = true;

            // Up to five retries two seconds apart; progress is reported about once a second to
            // DownloadVideoCall.onProgress, which moves the dialog's bar. The file is written to
            // filePath, inside the folder the click handler created.
            DownloadRequest downloadRequest = new DownloadRequest.Builder()
                    .url(fileUrl)
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(1)
                    .destinationFilePath(filePath)

                    .downloadCallback(new DownloadVideoCall())
                    .build();

            // If onResume has not yet built downloadManager, this line throws and the catch
            // reports the download as failed.
            fileDownloadingId = downloadManager.add(downloadRequest);


        } catch (Exception e) {
            // The download never started, so nothing is left to wait for.
            isDownloading = false;
            downloadFailed();
        }
    }

    /**
     * Builds a new player on each call, from onStart and from the retry button; the previous
     * instance has already been released by onStop or by the retry handler, since the field is
     * simply overwritten.
     */
    public void initializePlayer() {

        // Initialize ExoPlayer
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(getApplicationContext()), new DefaultTrackSelector());

        // Set ExoPlayer to PlayerView
        exoPlayerVideoDetail.setPlayer(simpleExoPlayer);

        // Reads go through the shared VideoCache, so the looping preview and later visits to this
        // screen can be served from disk instead of the network.
        CacheDataSourceFactory dataSourceFactory = new CacheDataSourceFactory(VideoCache.getInstance(this), new DefaultDataSourceFactory(this, "MyVideoMakerApplication"));

        // Prepare ExtractorMediaSource
        try {
            // With no stored URL the player stays unprepared and nothing plays, but the listener
            // below is still attached.
            String url = MyUtilClass.getInstance().sharedPreferenceReturningStringContext(context,"video_url_preview");
            Log.e(MyUtilClass.TAG, "Received video_url-: " + url);
            if (url != null) {
                simpleExoPlayer.prepare(new ExtractorMediaSource
                        .Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(url)));
                simpleExoPlayer.setPlayWhenReady(true);
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                exoPlayerVideoDetail.hideController();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Event Listeners for EXOPlayer
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {


                // Only a cause whose text contains "Unable to connect" shows the retry layout; any
                // other error leaves the screen as it is. The null checks cover errors that have
                // no cause.
                if (error != null && error.getCause() != null && error.getCause().toString().contains("Unable to connect")) {

                    exoPlayerVideoDetail.hideController();
                    try {
                        layoutTryAgain.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // The spinner is visible only while buffering; ready, ended and idle states all
                // hide it.
                progressBarExoplayer.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }


            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {


            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        com.google.android.gms.ads.MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        NativeBannerAd nativeBannerAd = new NativeBannerAd();
        nativeBannerAd.nativeAdMobCalled(this,"ca-app-pub-0000000000000000/0000000000",R.id.small_banner,R.layout.native_medium_banner,false);

        // context must be set before the click handlers and initializePlayer read shared
        // preferences through it; onStart, which calls initializePlayer, runs after onCreate
        // returns.
        context = this;
        initView();


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // dialog is created once here; downloadFile, unzip, downloadFailed and the cancel card use
        // it without a null check.
        setDownloadDialog();


        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    layoutTryAgain.setVisibility(View.GONE);
                    progressBarExoplayer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Retry builds a new player in place of the current one, which is released first.
                simpleExoPlayer.release();
                initializePlayer();

            }
        });

        createVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // zipFile_Name names a folder under the app's external files directory and, with
                // .zip added, the archive inside that folder.
                String zipFileUrl = MyUtilClass.getInstance().sharedPreferenceReturningStringContext(context,"zipFile_preview");

                String zipFile_Name = MyUtilClass.getInstance().sharedPreferenceReturningStringContext(context,"File_Name");

                Log.e(MyUtilClass.TAG, "Received ZipFile-: " + zipFileUrl);
                Log.e(MyUtilClass.TAG, "Received zipFile_Name-: " + zipFile_Name);

               if (MyUtils.isConnectingToInternet(context)) {

                   // Example: File_Name "abc" gives files/abc as the folder, and the download is
                   // written to files/abc/abc.zip.
                   File file = new File(getExternalFilesDir(null), zipFile_Name);

                   Log.e(MyUtilClass.TAG, "filePath path --: " + file.getAbsolutePath());


                   // A folder under this name counts as already downloaded once it holds the
                   // extracted files and no zip, and its path goes straight to the editor without
                   // any network work. One left empty or with its zip is from a download that did
                   // not finish.
                   String[] saved = file.list();
                   // file.list() returns null when the path does not exist or is not a folder,
                   // which sends a first-time click to the download branch. A folder holding only
                   // abc.zip has one entry but fails the zip test, so it downloads again.
                   if (saved != null && saved.length > 0 && !new File(file, zipFile_Name + ".zip").exists()) {

                       MyUtilClass.getInstance().sharedPreferenceAcceptingString(VideoPreviewActivity.this, "Downloaded_video", file.getAbsolutePath());
                       Log.e(MyUtilClass.TAG, "Downloaded_video path --: " + file.getAbsolutePath());

                       Intent intent = new Intent(context, VideoEditorActivity.class);
                       intent.putExtra("filepath", file.getAbsolutePath());
                       // CLEAR_TOP with SINGLE_TOP reuses an editor already in the back stack
                       // instead of stacking another one.
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                       startActivity(intent);
                       finish();
                   } else {
                       // Creates the folder that will hold both the zip and, after unzip, its
                       // extracted files.
                       file.mkdirs();
                       downloadFile(zipFileUrl, file.getAbsolutePath() + "/" + zipFile_Name+".zip");
                   }
               }else {
                   MyUtils.setToast(context, "Please Connect to Internet.");
               }


            }
        });


    }


    @Override
    public void onBackPressed()
    {
        try {
            // A showing dialog means a download may be running, so its request is cancelled before
            // leaving; no files are deleted here, unlike the dialog's cancel card.
            if(dialog!=null && dialog.isShowing())
            {
                if(downloadManager!=null)
                {
                    downloadManager.cancel( fileDownloadingId);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Back always returns to LyricalVideosAct rather than to whatever screen lay below, and
        // this activity finishes.
        startActivity(new Intent(getApplicationContext(), LyricalVideosAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    private void initView() {
        createVideo = findViewById(R.id.create_video);
        imageView = findViewById(R.id.backbtn);
        exoPlayerVideoDetail = findViewById(R.id.exo_player_video_detail);
        layoutTryAgain = findViewById(R.id.layout_try_again);
        progressBarExoplayer = findViewById(R.id.progressBar_exoplayer);
        btnTryAgain = findViewById(R.id.btn_try_again);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the download manager built in onResume, if one was ever built.
        if (downloadManager != null) {
            downloadManager.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releases the current player; playback needs initializePlayer to run again, from onStart
        // or the retry button.
        simpleExoPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses rather than releases, so onResume can continue from the same position on the same
        // player.
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The create button is re-enabled every time the screen resumes.
            handleClick(true);

            // The download manager is rebuilt only while no download dialog is showing, so a
            // running download keeps the manager that owns fileDownloadingId. The one it replaces
            // is released. startPlayer() is likewise skipped during a download.
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    if (downloadManager != null) {
                        downloadManager.release();
                    }
                    downloadManager = new DownloadManager.Builder().context(this)
                            .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                            .threadPoolSize(3)
                            .build();

                    startPlayer();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from DownloadVideoCall.onSuccess with the downloaded zip and the folder that contains
     * it; on success it starts the editor and finishes this activity.
     */
    public void unzip(File file, File folder) throws IOException
    {
        ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));

        try
        {
            ZipEntry zipEntry;
            String name;
            final int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            // Entries resolve against the parent of folder, not folder itself: with the zip at
            // files/abc/abc.zip, an entry abc/a.png is written to files/abc/a.png and an entry
            // a.png to files/a.png.
            File targetDir = folder.getParentFile();
            // The canonical form resolves ".." and symbolic links, so the prefix test below
            // compares real locations.
            String targetPath = targetDir.getCanonicalPath();

            for (; (zipEntry = inputStream.getNextEntry()) != null; ) {
                name = zipEntry.getName();
                boolean isDirectory = zipEntry.isDirectory();
                File entryFile = new File(targetDir, name);

                // Reject entries that would be written outside the target directory
                String entryPath = entryFile.getCanonicalPath();
                // Adding File.separator stops a sibling from passing as a child: with target
                // /x/files, the path /x/files2/a fails the test because it does not start with
                // "/x/files/".
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry is outside of the target directory: " + name);
                }

                // A file entry may arrive before, or without, an entry for its own folder, so its
                // parent is created here as well.
                File parent = isDirectory ? entryFile : entryFile.getParentFile();

                if (!(parent.isDirectory() || parent.mkdirs()))
                {
                    throw new FileNotFoundException("Failed to ensure directory: " + parent.getAbsolutePath());
                }

                if (isDirectory) {
                    continue;
                }

                FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                try {
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each pass of this loop copies exactly one entry.
                    for (int count; (count = inputStream.read(buffer)) != -1; ) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                } finally {
                    fileOutputStream.close();
                }
            }
            // These steps run only after every entry was written. An IOException from any entry
            // skips them, so the zip is kept and the editor is not opened.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Removing the zip is what marks the folder as complete for the click handler's check.
            file.delete();


            // The same path is stored under Downloaded_video and sent as the filepath extra,
            // matching the already-downloaded branch of the click handler.
            MyUtilClass.getInstance().sharedPreferenceAcceptingString(this, "Downloaded_video", folder.getAbsolutePath());
            Log.e(MyUtilClass.TAG, "Unzip_video path --: " + folder.getAbsolutePath());


            Intent intent = new Intent(this, VideoEditorActivity.class);
            intent.putExtra("filepath", folder.getAbsolutePath());
            startActivity(intent);
            finish();
        } finally {
            // Closed on every path, including a rejected entry or a failed write.
            inputStream.close();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Paired with the release in onStop, so each visible period of the screen gets its own
        // player instance.
        initializePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
    }

    public void pausePlayer() {
        simpleExoPlayer.setPlayWhenReady(false);
        simpleExoPlayer.getPlaybackState();


    }

    public void setDownloadDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download_file);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        squareProgressBar = dialog.findViewById(R.id.progress_download_video);
        squareProgressBar
                .setProgress(0);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        com.google.android.gms.ads.MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        NativeBannerAd nativeBannerAd = new NativeBannerAd();
        nativeBannerAd.nativeAdMobCalledForDialog(dialog,this,"ca-app-pub-0000000000000000/1111111111",R.id.big_banner,R.layout.native_big_banner,true);


        // Cancel closes the dialog, stops the request and deletes the whole template folder, so
        // the next click finds nothing and downloads from scratch.
        CardView llCancelDownload = dialog.findViewById(R.id.ll_cancel_download);
        llCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                }

                if(downloadManager!=null)
                {
                    downloadManager.cancel( fileDownloadingId);
                }

                String zipFile_Name = MyUtilClass.getInstance().sharedPreferenceReturningStringContext(context,"File_Name");
                deleteRecursive(new File(getExternalFilesDir(null), zipFile_Name));

            }
        });
    }


    /**
     * Closes the download dialog and tells the user that the template could not be fetched.
     */
    private void downloadFailed() {
        dialog.dismiss();
        MyUtils.setToast(context, "Something went wrong. Try Again.");
    }

    /**
     * Deletes a file, or a folder with all its sub folders, recursively.
     */
    public void deleteRecursive(File fileOrDirectory) {
        // Children go first because File.delete fails on a folder that still has entries; for a
        // plain file the loop is skipped and only the final delete runs.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }

        fileOrDirectory.delete();
    }

    /**
     * Receives the library's callbacks for the request queued in downloadFile and reaches the
     * activity's dialog and progress bar through the enclosing instance.
     */
    class DownloadVideoCall extends DownloadCallback {

        @Override
        public void onStart(int downloadId, long totalBytes) {
        }

        @Override
        public void onRetry(int downloadId) {
        }

        @Override
        public void onProgress(int downloadId, final long bytesWritten, final long totalBytes) {

            // Example: 512000 of 2048000 bytes gives 512000 * 100 / 2048000 = 25. The product is
            // computed as long, so files above about 21 MB do not overflow an int.
            final long progress = ((bytesWritten) * 100 / totalBytes);

            // A value of exactly 100 is not shown, so the bar keeps its last lower value until
            // unzip closes the dialog.
            if(progress != 100) {
                    squareProgressBar
                            .setProgress((int) progress);
            }
        }

        @Override
        public void onSuccess(int downloadId, final String filePath) {

            try {
                Log.e(MyUtilClass.TAG, "Zip file download success......");

                // filePath's parent is the folder made in the click handler, which unzip receives
                // as folder.
                VideoPreviewActivity.this.unzip(new File(filePath), new File(filePath).getParentFile());

            } catch (IOException e) {
                e.printStackTrace();
                // Only an IOException from unzip lands here; the zip is left on disk, so the click
                // handler's check still treats the template as not downloaded.
                downloadFailed();
            }
        }

        @Override
        public void onFailure(int downloadId, final int statusCode, final String errMsg) {
            // statusCode and errMsg are not used; the user sees only the generic toast from
            // downloadFailed.
            downloadFailed();
        }
    }


    /**
     * Helper classes
     */
    static class VideoCache {
        /**
         * One SimpleCache per process, created on first use and held in a static field so that
         * every player instance shares it.
         */
        static SimpleCache sDownloadCache;

        static SimpleCache getInstance(Context context) {
            if (sDownloadCache == null) {
                // 1024 * 1024 * 1024 bytes sets a 1 GiB limit, past which least recently used data
                // is evicted; the cache lives under exoCache in the app's cache directory.
                sDownloadCache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 1024));
            }
            return sDownloadCache;
        }
    }
}
