package com.dorbelia.shortvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.dorbelia.shortvideomaker.model.VideoslistBean;
import com.dorbelia.shortvideomaker.utils.SharedUtils;

/**
 * App-wide helpers: the values kept in shared preferences, log lines, sharing and rating the app,
 * and the likes kept on the device.
 */
public class MyUtilClass {

    public static String TAG = "ShortVideoMaker";
    /**
     * Folder under external storage where status videos are saved and My creations reads them.
     */
    public static String FOLDER_NAME = "ShortVideoMaker";

    private static MyUtilClass myUtilClass;

    public static MyUtilClass getInstance() {
        if (myUtilClass == null) {
            myUtilClass = new MyUtilClass();
        }
        return myUtilClass;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SharedUtils.SHARED_NAME, Context.MODE_PRIVATE);
    }

    public void sharedPreferenceAcceptingBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    // A flag that was never set reads true.
    public boolean sharedPreferenceReturningBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, true);
    }

    public void sharedPreferenceAcceptingString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    // A value that was never set reads "".
    public String sharedPreferenceReturningString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public void sharedPreferenceAcceptingStringContext(Context context, String key, String value) {
        sharedPreferenceAcceptingString(context, key, value);
    }

    // A value that was never set reads null.
    public String sharedPreferenceReturningStringContext(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public void sharedPreferenceAcceptingInteger(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public void logEShowingLogCat(String tag, String message) {
        Log.e(tag, message);
    }

    public void logEShowingLogCat(String tag, String message, String value) {
        Log.e(tag, message + value);
    }

    public void share(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This app is shared from : \n*" + activity.getResources().getString(R.string.shareFunnyVideos) +
                "*\n https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(shareIntent, "Share App"));
    }

    public void rateMe(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    public boolean islike(VideoslistBean videoslistBean, Context context) {
        return preferences(context).getBoolean("like_" + videoslistBean.getId(), false);
    }

    /**
     * Toggles the like of this video and returns true when it is now liked.
     */
    public boolean addlikevideo(VideoslistBean videoslistBean, Context context) {
        boolean liked = !islike(videoslistBean, context);
        preferences(context).edit().putBoolean("like_" + videoslistBean.getId(), liked).apply();
        return liked;
    }
}
