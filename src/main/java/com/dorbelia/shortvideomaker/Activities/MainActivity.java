/*
 * Lists video templates from the server in a two-column staggered grid and hands the chosen one to
 * VideoPreviewActivity. onCreate sets up ads and checks storage permission; with both permissions
 * granted and a connection, it calls getVideoFilesFromServer("0"), and otherwise the fetch waits
 * for onRequestPermissionsResult. The Retrofit response builds a VideoAdapter. Each tile click
 * writes the preview URLs and the title into shared preferences, then either shows the
 * interstitial, whose onAdClosed opens the preview, or opens it at once. The inner adapter shares
 * interstitialAd_3 and finish() with the activity, and each route to the preview or home screen
 * finishes this one.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.NativeBannerAd;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.Sharedpreferences_ValueNames;
import com.dorbelia.shortvideomaker.model.VideoItemModel;
import com.dorbelia.shortvideomaker.model.VideosItemsResponse;
import com.dorbelia.shortvideomaker.rest.ApiClient;
import com.dorbelia.shortvideomaker.utils.AppStatus;
import com.dorbelia.shortvideomaker.utils.LoadDialog;
import com.dorbelia.shortvideomaker.utils.MyUtils;
import com.dorbelia.shortvideomaker.utils.Permission;
import com.dorbelia.shortvideomaker.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private SwipeRefreshLayout refreshLayout;
    private boolean isBackPressed = false;
    private RecyclerView categoryRecycler = null, videosRecycler;
    private ImageView home, saveWp;
    private LinearLayout noDataLayout = null, fbContainer, llProgressBar;
    private String selectedCat = "Latest";
    /**
     * page is bumped each time the grid is scrolled to its end, and while loading is true that
     * block is not entered again.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Scratch values rewritten by the scroll listener on every onScrolled call.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Request code for the storage permission request.
     */
    public static final int PERMISSION_REQUEST_CODE = 0;
    Permission permission = new Permission();
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private LottieAnimationView lottieAnimationView;
    private Activity context;
    private EditText searchBarEditText;
    /**
     * One dialog instance for the fetch: shown when a request starts and dismissed from both
     * callbacks.
     */
    private LoadDialog loadDialog = new LoadDialog();
    /**
     * Replaced wholesale by each server response rather than appended to, and the adapter holds
     * the same list reference.
     */
    private ArrayList<VideoItemModel> videoslistBeanList = new ArrayList<>();
    private LottieAnimationView lottiAnimationNodata;
    private ArrayList<VideosItemsResponse> videoModel = new ArrayList<>();
    private VideoAdapter videoAdapter;
    /**
     * Loaded once in onCreate and read by the inner VideoAdapter on every tile click, where
     * showing it defers navigation to its onAdClosed.
     */
    private InterstitialAd interstitialAd_3;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Completion is not awaited; the interstitial below is loaded straight after without
        // depending on it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

//BANNER_AD
        NativeBannerAd nativeBannerAd = new NativeBannerAd();
        // Loads a native ad into the small_banner container using the native_medium_banner layout.
        nativeBannerAd.nativeAdMobCalled(MainActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", R.id.small_banner, R.layout.native_medium_banner, false);

        interstitialAd_3 = new InterstitialAd(this);
        interstitialAd_3.setAdUnitId(getResources().getString(R.string.adMobFull1));
        interstitialAd_3.loadAd(new AdRequest.Builder().build());
        // Closing the ad is what opens the preview, so this listener must be in place before any
        // tile click can call show(); it is attached here, before the grid exists.
        interstitialAd_3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // CLEAR_TOP with SINGLE_TOP reuses a VideoPreviewActivity already in the task and
                // clears anything above it, instead of stacking a new copy; finish() then takes
                // this grid off the back stack.
                startActivity(new Intent(getApplicationContext(), VideoPreviewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();

            }
        });


        // Both storage permissions must already be granted to fetch here; if not, the fetch waits
        // for the permission callback.
        if (checkPermissionlab()) {
            if (AppStatus.getInstance(this).isOnline()) {
                MainActivity.this.getVideoFilesFromServer("0");

            } else {
                Toast.makeText(MainActivity.this, "Network Issue, Please connect to the Internet", Toast.LENGTH_SHORT).show();
            }
        } else {
            requestPermissionlab();
        }


        // Installs a VM policy built with nothing enabled, replacing any VM policy set earlier in
        // the process, so no VM-level StrictMode checks apply afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Copies the bundled blankimage.jpg asset into the cache directory each time this screen
        // is created, overwriting any earlier copy.
        copyFile("blankimage.jpg");

        // These views must be found before setUpRecyclerView, which reads videosRecycler,
        // llProgressBar and lottieAnimationView. The server callback also uses videosRecycler, and
        // Retrofit delivers enqueue callbacks on the main thread after onCreate returns.
        lottieAnimationView = findViewById(R.id.animationView);
        llProgressBar = findViewById(R.id.progreee);
        noDataLayout = findViewById(R.id.no_data);
        videosRecycler = findViewById(R.id.all_videos);
        lottiAnimationNodata = findViewById(R.id.lottiAnimationNodata);


        setUpRecyclerView();


    }

    private void setUpRecyclerView() {
        // Two columns, vertical scrolling. onResponse later swaps in an identical manager, and
        // because the scroll listener reads the field, it follows the replacement.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(layoutManager);
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes do not force a relayout of the list itself.
        videosRecycler.setHasFixedSize(true);

        videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // A staggered grid returns one position per span, and only the first span's entry
                // is used as the count of items scrolled past.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);

                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    pastVisibleItems = firstVisibleItems[0];
                }
                if (!loading) {
                    // End-of-list test. With 4 children laid out, first visible position 6 and 10
                    // items, 4 + 6 = 10 >= 10, so the end is reached.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // Setting loading first keeps later onScrolled calls from repeating this
                        // block while it is true.
                        loading = true;
                        page++;
                        llProgressBar.setVisibility(View.VISIBLE);
                        // The progress strip is hidden again 100 ms later on the main looper.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                llProgressBar.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                }
            }
        });
        // The offline animation is shown and played only when there is no connection at setup
        // time; connectivity is checked once here.
        if (AppStatus.getInstance(this).isOnline()) {
            lottieAnimationView.setVisibility(View.GONE);
            lottieAnimationView.pauseAnimation();

        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();

        }
    }

    private void getVideoFilesFromServer(String param) {
        // Shown before the request is enqueued; both callbacks dismiss it.
        loadDialog.LoadDialog(MainActivity.this);

        // param goes straight to getVideoItems, and both callers pass "0".
        Call<VideosItemsResponse> call = ApiClient.getAPIInterface().getVideoItems(param);
        call.enqueue(new Callback<VideosItemsResponse>() {

            @Override
            public void onResponse(@NonNull Call<VideosItemsResponse> call, @NonNull Response<VideosItemsResponse> response) {


                // A null body, as Retrofit gives for an error status, leaves the existing list and
                // adapter untouched.
                if (response.body() != null) {
                    videoslistBeanList = response.body().getVideoItemDetails();

                    // A fresh adapter and layout manager are attached on each successful response,
                    // so the grid is rebuilt from the top rather than extended.
                    videoAdapter = new VideoAdapter(MainActivity.this, videoslistBeanList);
                    layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                    videosRecycler.setLayoutManager(layoutManager);
                    videosRecycler.setAdapter(videoAdapter);
                }


                try {
                    // Re-reading the body means a null body throws the NullPointerException caught
                    // below, and so does a null item list at size().
                    videoslistBeanList = response.body().getVideoItemDetails();
                    if (videoslistBeanList.size() > 0) {
                        for (int i = 0; i < videoslistBeanList.size(); i++) {
                            // The stored id is re-read on each pass, so the preference ends as the
                            // running maximum. With "5" stored and ids 3, 7 and 6, only 7 is
                            // written. An empty stored value counts as 0.
                            String lastid = MyUtilClass.getInstance().sharedPreferenceReturningString(MainActivity.this, Sharedpreferences_ValueNames.videoLastId_Status);
                            if (lastid.length() <= 0) {
                                lastid = "0";
                            }
                            // Ids are compared as ints, so "10" beats "9", which a string
                            // comparison would not.
                            int parsedId = Integer.parseInt(videoslistBeanList.get(i).getId());
                            int parsedLastId = Integer.parseInt(lastid);
                            if (parsedId > parsedLastId) {
                                MyUtilClass.getInstance().sharedPreferenceAcceptingString(MainActivity.this, Sharedpreferences_ValueNames.videoLastId_Status, videoslistBeanList.get(i).getId());
                            }
                        }

                    } else {
                        // For an empty list, the toast and a second dismiss come 5 s later, after
                        // the dismiss at the end of this method has already run.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                Toast.makeText(MainActivity.this, "Check Your Internet Connectivity...!!!", Toast.LENGTH_SHORT).show();
                                loadDialog.DismissDialog();

                            }
                        }, 5000);
                    }
                } catch (NullPointerException e) {

                    loadDialog.DismissDialog();
                }
                // Runs after the try whenever nothing escapes it, so the dialog closes at once
                // even while the delayed empty-list toast is pending.
                loadDialog.DismissDialog();
            }

            @Override
            public void onFailure(@NonNull Call<VideosItemsResponse> call, @NonNull Throwable t) {
                loadDialog.DismissDialog();
                // Only the message is logged, under the tag VideoFragment, and the grid keeps
                // whatever it showed before.
                MyUtilClass.getInstance().logEShowingLogCat("VideoFragment", "Retrofit OnFailure ", "" + t.getMessage());


            }


        });


    }


    /**
     * A non-static inner class, so it can reach the activity's interstitialAd_3 and call the
     * activity's finish().
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

        private Activity activity;
        ArrayList<VideoItemModel> videoArr;
        private InterstitialAd interstitialAd;
        /**
         * Server file names are appended to these bases with concat and no separator, so a name of
         * a.jpg becomes imagePath followed directly by a.jpg.
         */
        private String videoPath = "http://media.example/apps/Slideshow/web/allinone/videos/";
        private String imagePath = "http://media.example/apps/Slideshow/web/allinone/images/";
        private String zipPath = "http://media.example/apps/Slideshow/web/allinone/files/";

        public VideoAdapter(Activity activity, ArrayList<VideoItemModel> videoArr) {
            this.activity = activity;
            this.videoArr = videoArr;

        }

        // Drops the last n characters only when the final word is a lone "v".
        public String removeLastChars(String s, int n) {
            String s1 = s.substring(0, Math.max(0, s.length() - n));// left part, empty for a title left empty
            // lastIndexOf gives -1 when there is no space, so the whole string is the final word.
            // "v" alone returns "", and "Love V" with n = 1 returns "Love ".
            String subStr = s.substring(s.lastIndexOf(" ") + 1);
            if (subStr.trim().toLowerCase().equals("v")) {
                return s1;
            } else {
                return s;
            }

        }

        @Override
        public int getItemCount() {
            // A null list from the server body shows as an empty grid.
            if (videoArr == null) {
                return 0;
            }
            return videoArr.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // attachToRoot is false because RecyclerView attaches the row itself, while parent
            // still supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int i) {

            // Cleanup order is trim, strip every digit, turn underscores into spaces, drop each
            // "boo", then capitalize. For example, "cake_2_v" becomes "cake  v" before capitalize,
            // and removeLastChars then drops the trailing v.
            final String capital = MyUtils.capitalize(videoArr.get(i).getTitle().trim().replaceAll("[0-9]", "").replace("_", " ").replace("boo", ""));
            String capital_value = removeLastChars(capital.trim(), 1);
            holder.videoName.setText(capital_value);

            final String thumb_url = imagePath.concat(videoArr.get(i).getImage_url());
            // Picasso shows the button drawable until the thumbnail arrives and cancels any
            // earlier request on the same recycled ImageView.
            Picasso.get().load(thumb_url).placeholder(R.drawable.button).into(holder.videoThumb);
            // The listener captures the bind-time position i, and the click reads videoArr at that
            // index.
            holder.videoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoArr.get(i) != null) {
                        // The chosen item is published through Utils.static_video_model_data
                        // before navigating.
                        Utils.static_video_model_data = videoArr.get(i);
                        if (Utils.static_video_model_data != null && Utils.static_video_model_data.getVideo_url() != null) {
                            String video_url = videoPath.concat(videoArr.get(i).getVideo_url());
                            String zipFile = zipPath.concat(videoArr.get(i).getZipFile());
                            Log.e(MyUtilClass.TAG, "In Preview video_url:" + video_url);
                            Log.e(MyUtilClass.TAG, "In Preview Image Url-:" + thumb_url);
                            Log.e(MyUtilClass.TAG, "In Preview Zip File-:" + zipFile);

                            // The stored URLs are the full concatenated ones, and File_Name gets
                            // the raw title, not the cleaned display text.
                            MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(activity, "video_url_preview", video_url);
                            MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(activity, "thumb_url_preview", thumb_url);
                            MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(activity, "zipFile_preview", zipFile);
                            MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(activity, "File_Name", videoArr.get(i).getTitle());
                            Log.e(MyUtilClass.TAG, "In Preview Zip File NAME-:" + videoArr.get(i).getTitle());


                            // With a loaded ad, navigation is left to its onAdClosed. Otherwise
                            // the preview opens at once and finish() closes the enclosing
                            // activity.
                            if (interstitialAd_3.isLoaded() && interstitialAd_3 != null) {
                                interstitialAd_3.show();
                            } else {
                                activity.startActivity(new Intent(activity,
                                        VideoPreviewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                finish();
                            }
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

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                videoThumb = itemView.findViewById(R.id.video_thumb);
                videoName = itemView.findViewById(R.id.video_name);
            }
        }
    }


    /**
     * Copies an asset byte-for-byte into getCacheDir() under the same name, 1 KB at a time. Any
     * exception is logged, and the copy may be missing afterwards.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = this.getAssets();

        InputStream in = null;
        OutputStream out = null;


        try {
            in = assetManager.open(filename);

            // getCacheDir() is turned into its path string, so blankimage.jpg lands at that
            // directory plus /blankimage.jpg.
            String newFileName = getCacheDir() + "/" + filename;



            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            // read gives -1 at end of stream and only the bytes read are written, so a 2500-byte
            // asset goes out as 1024, 1024 and 452.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();

        } catch (Exception e) {

            Log.e(MyUtilClass.TAG, "copyFile: " + e.getMessage());

        }

    }


    //    for permission
    private void requestPermissionlab() {
        // Both permissions go in one request under code 0, and the answer comes back through
        // onRequestPermissionsResult with results in this same order.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, PERMISSION_REQUEST_CODE);
    }

    public boolean checkPermissionlab() {
        int write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        // True only when both are granted; if either is missing, onCreate makes a request instead
        // of fetching.
        return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
    }


    //    for permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, is ignored: no dialog and no
        // fetch.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // Index 0 is write and index 1 is read, matching the order in requestPermissionlab.
            boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean read = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            // Either denial leads to the settings dialog. With both granted, the same online check
            // and fetch as onCreate runs.
            if (!write || !read) {
                showSettingsDialog();
            } else {
                if (AppStatus.getInstance(this).isOnline()) {
                    MainActivity.this.getVideoFilesFromServer("0");

                } else {
                    Toast.makeText(MainActivity.this, "Network Issue, Please connect to the Internet", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs Storage permission to fetch pictures of You. \n\nYou can grant them in app settings.");
        // The positive button closes the dialog, then opens this app's system settings page;
        // Cancel just closes it and leaves the grid unfetched.
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI naming this app makes the details screen open on this app.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    @Override
    public void onBackPressed() {
        // super finishes this activity. HomeActivity is then brought forward, reusing an instance
        // already in the task and clearing what is above it.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();

    }
}
