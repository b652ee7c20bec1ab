/*
 * Exercises the status-video feed in Act_StatusVideos, the AdFActivity interstitial screen, and
 * the saved-video list in AlbumActivity against TestServer. TestServer records each post by
 * endpoint, and that record accumulates until setUp resets it, so many waits compare running
 * totals. A test builds the feed, waits through feed() until the first page is shown and reported
 * as seen, and then acts on the page views: scrolling, liking, downloading and sharing. Downloads
 * land in the app folder under external storage. That same folder is what the feed plays from when
 * a file exists and what the album lists.
 */
package com.dorbelia.shortvideomaker.Activities;

import static com.dorbelia.shortvideomaker.Activities.NavigationTest.assertStarted;
import static com.dorbelia.shortvideomaker.Activities.NavigationTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.TestServer;
import com.dorbelia.shortvideomaker.utils.SharedUtils;
import com.potyvideo.library.AndExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The status feed (pages, views, likes, downloads, sharing), its interstitial screen and My
 * creations.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusFeedTest {

    /**
     * Three feed entries. The second has a null name so the fallback title can be checked, and the
     * first has the fractional size "1.5" that the download dialog shows.
     */
    private static final String VIDEOS = "{\"videoDetails\":["
            + "{\"id\":\"101\",\"videoname\":\"Good Morning\",\"video_url\":\"morning.mp4\",\"vsize\":\"1.5\",\"views\":\"12\",\"likes\":\"5\",\"downloads\":\"3\"},"
            + "{\"id\":\"102\",\"videoname\":null,\"video_url\":\"funny.mp4\",\"vsize\":\"2\",\"views\":\"40\",\"likes\":\"9\",\"downloads\":\"2\"},"
            + "{\"id\":\"103\",\"videoname\":\"Sunset\",\"video_url\":\"sunset.mp4\",\"vsize\":\"1\",\"views\":\"7\",\"likes\":\"1\",\"downloads\":\"0\"}]}";
    /**
     * Base URL the feed puts in front of each video_url when the video is not on the device, e.g.
     * "morning.mp4" becomes VIDEO_HOST + "morning.mp4".
     */
    private static final String VIDEO_HOST = "http://videos.example/apps/slideshow/videospath/";
    /**
     * Body served for morning.mp4, compared byte for byte with the saved file.
     */
    private static final byte[] VIDEO = "a short video".getBytes();

    private Context context;
    /**
     * App folder under external storage, where downloads are written and from which the album
     * lists its videos.
     */
    private File folder;

    @Before
    public void setUp() {
        // Clears the server's answers and the record of posts so that every count in a test starts
        // from zero.
        TestServer.reset();
        context = RuntimeEnvironment.getApplication();
        folder = new File(Environment.getExternalStorageDirectory(), MyUtilClass.FOLDER_NAME);
        TestServer.answer("allvideos", VIDEOS);
        TestServer.answer("morning.mp4", new MockResponse().setBody(new String(VIDEO)));
    }

    private RecyclerView feed(Act_StatusVideos feed) {
        RecyclerView pages = feed.findViewById(R.id.fv_recyclerview);
        // Waiting for exactly one laid-out child and one seenvideos post means the first page is
        // bound and reported before any assertion runs.
        TestServer.waitFor(() -> pages.getChildCount() == 1 && TestServer.posted("seenvideos").size() == 1);
        return pages;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int icon(View page, int id) {
        // Compares the resource id the drawable was built from, so the like icon can be checked
        // against R.drawable ids.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Uri source(View page) {
        // The URI the page's player was given, which shows whether the page streams from the host
        // or plays a local file.
        return ((AndExoPlayerView) page.findViewById(R.id.ExoPlayerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri;
    }

    /**
     * The views argument is the running total of views posts expected after this scroll, not the
     * count for this scroll alone.
     */
    private void scrollTo(RecyclerView pages, int position, int views) {
        pages.smoothScrollToPosition(position);
        // Scrolling is asynchronous, so the test waits for the views post that a newly shown page
        // sends.
        TestServer.waitFor(() -> TestServer.posted("views").size() == views);
    }

    @Test
    public void feedShowsThePagesAndReportsEachNewOne() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Act_StatusVideos activity = Robolectric.buildActivity(Act_StatusVideos.class).setup().get();
        RecyclerView pages = feed(activity);
        // The feed request identifies the device by Build.ID.
        assertEquals(Arrays.asList("user_id=" + Build.ID), TestServer.posted("allvideos"));
        View page = pages.getChildAt(0);
        assertEquals("Good Morning", text(page, R.id.avs_user_name));
        assertEquals("12", text(page, R.id.avs_view_count));
        assertEquals("5", text(page, R.id.avs_like_count));
        assertEquals("3", text(page, R.id.avs_download_count));
        assertEquals(Uri.parse(VIDEO_HOST + "morning.mp4"), source(page));
        assertEquals("user_id=" + Build.ID + "&video_id=101", TestServer.posted("seenvideos").get(0));

        scrollTo(pages, 1, 1);
        // After scrolling, the only laid-out child is the second page, whose null videoname shows
        // as "Status video".
        assertEquals("Status video", text(pages.getChildAt(0), R.id.avs_user_name));
        assertEquals("id=102", TestServer.posted("views").get(0));
        assertEquals("user_id=" + Build.ID + "&video_id=102", TestServer.posted("seenvideos").get(1));
        // The scroll counter in SharedUtils prefs is 1 after the first scroll, and no screen is
        // started yet.
        assertEquals(1, context.getSharedPreferences(SharedUtils.SHARED_NAME, 0).getInt("Viewed_View", -1));
        assertNull(next());

        scrollTo(pages, 2, 2);
        // The second scroll opens the interstitial screen.
        assertStarted(AdFActivity.class, next());
        // Going back to an already seen page posts views again, bringing the total to 3, and does
        // not open the interstitial.
        scrollTo(pages, 1, 3);
        assertEquals("id=102", TestServer.posted("views").get(2));
        assertNull(next());

        activity.onBackPressed();
        assertStarted(HomeActivity.class, next());
    }

    @Test
    public void feedWithAnEmptyOrMissingListSaysToCheckTheConnection() {
        TestServer.answer("allvideos", "{\"videoDetails\":[]}");
        Robolectric.buildActivity(Act_StatusVideos.class).setup();
        TestServer.waitFor(() -> !TestServer.posted("allvideos").isEmpty());
        // Six seconds of main-looper time let the delayed toast and the dialog dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Check Your Internet Connectivity...!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // A server error shows the same connectivity toast as an empty list.
        TestServer.answer("allvideos", new MockResponse().setResponseCode(500));
        Robolectric.buildActivity(Act_StatusVideos.class).setup();
        // The post record is not reset between the two activities, so the second request makes the
        // total 2.
        TestServer.waitFor(() -> TestServer.posted("allvideos").size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Check Your Internet Connectivity...!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedAsksForStorageAndLoadsOnceItIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Act_StatusVideos activity = Robolectric.buildActivity(Act_StatusVideos.class).setup().get();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Idling shows that while permission is refused, nothing is requested from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestServer.posted("allvideos").isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Granting through request code 1 starts the load that feed() then waits for.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        feed(activity);
    }

    @Test
    public void likeTogglesOnTheDeviceAndIsPostedWhenLiked() {
        View page = feed(Robolectric.buildActivity(Act_StatusVideos.class).setup().get()).getChildAt(0);
        assertEquals(R.drawable.ic_unlike, icon(page, R.id.avs_like));
        // The icon toggles at once on the click, while the likes post happens asynchronously.
        page.findViewById(R.id.avs_like).performClick();
        assertEquals(R.drawable.ic_like, icon(page, R.id.avs_like));
        TestServer.waitFor(() -> TestServer.posted("likes").size() == 1);
        assertEquals("id=101", TestServer.posted("likes").get(0));

        // Unliking only flips the icon back. After a second of idle time the likes total is still
        // 1, so nothing is posted for it.
        page.findViewById(R.id.avs_like).performClick();
        assertEquals(R.drawable.ic_unlike, icon(page, R.id.avs_like));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, TestServer.posted("likes").size());
    }

    @Test
    public void downloadSavesTheVideoIntoTheAppFolderOnce() throws IOException {
        View page = feed(Robolectric.buildActivity(Act_StatusVideos.class).setup().get()).getChildAt(0);
        page.findViewById(R.id.avs_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows vsize "1.5" as "Video File Size - 1.5 mb".
        assertEquals("Video File Size - 1.5 mb", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
        // Opening the dialog already posts a download for id 101, before the download button is
        // pressed.
        TestServer.waitFor(() -> TestServer.posted("downloads").size() == 1);
        assertEquals("id=101", TestServer.posted("downloads").get(0));

        dialog.findViewById(R.id.download).performClick();
        // The file is saved under the name taken from video_url.
        File saved = new File(folder, "morning.mp4");
        TestServer.waitFor(() -> "Video Downloaded...!".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));

        // Once the file exists, a second tap only toasts and does not post another download.
        page.findViewById(R.id.avs_download).performClick();
        assertEquals("Video Already Downloaded", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, TestServer.posted("downloads").size());
    }

    @Test
    public void downloadThatFailsOrIsCancelledSaysSoAndLeavesNoFile() {
        // A 404 for the video makes the download fail with "Something went wrong" and no file.
        TestServer.answer("morning.mp4", new MockResponse().setResponseCode(404));
        View page = feed(Robolectric.buildActivity(Act_StatusVideos.class).setup().get()).getChildAt(0);
        page.findViewById(R.id.avs_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        TestServer.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(folder, "morning.mp4");
        assertFalse(saved.exists());

        // 100,000 bytes throttled to 1024 bytes per 100 ms take about ten seconds, so the cancel
        // below lands while the partial file exists.
        TestServer.answer("morning.mp4", new MockResponse().setBody(new Buffer().write(new byte[100_000]))
                .throttleBody(1024, 100, TimeUnit.MILLISECONDS));
        page.findViewById(R.id.avs_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        TestServer.waitFor(saved::exists);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        // Cancelling deletes the partly written file.
        TestServer.waitFor(() -> !saved.exists());
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadRefusesANameOutsideTheFolderAndKeepsAnExistingFile() throws IOException {
        Act_StatusVideos activity = Robolectric.buildActivity(Act_StatusVideos.class).setup().get();
        // Calls the task body directly: a name that climbs out of the folder is rejected and
        // nothing appears in the parent directory.
        assertEquals("Something went wrong", activity.new DownloadVideoFile().doInBackground(VIDEO_HOST + "morning.mp4", "../morning.mp4"));
        assertFalse(new File(folder.getParentFile(), "morning.mp4").exists());

        File existing = new File(folder, "morning.mp4");
        Files.write(existing.toPath(), "kept".getBytes());
        // An existing file is not overwritten, and the task returns this message while the
        // contents stay "kept".
        assertEquals("File Already Exits", activity.new DownloadVideoFile().doInBackground(VIDEO_HOST + "morning.mp4", "morning.mp4"));
        assertEquals("kept", new String(Files.readAllBytes(existing.toPath())));
    }

    @Test
    public void downloadedVideoPlaysFromTheDeviceAndIsSharedFromIt() throws IOException {
        folder.mkdirs();
        Files.write(new File(folder, "morning.mp4").toPath(), VIDEO);
        View page = feed(Robolectric.buildActivity(Act_StatusVideos.class).setup().get()).getChildAt(0);
        // When the video is already in the folder, the page plays the local file instead of
        // VIDEO_HOST + "morning.mp4".
        assertEquals(Uri.fromFile(new File(folder, "morning.mp4")), source(page));

        page.findViewById(R.id.avs_share).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // The shared video is handed over as a content URI rather than a file URI, and the text
        // carries the app's package id.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dorbelia.shortvideomaker"));
    }

    @Test
    public void shareOfAVideoNotDownloadedOffersTheDownload() {
        View page = feed(Robolectric.buildActivity(Act_StatusVideos.class).setup().get()).getChildAt(0);
        page.findViewById(R.id.avs_share).performClick();
        // Sharing a video that is not on the device opens the download dialog, starts no screen,
        // and posts a download just as the download button does.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.download).isShown());
        assertNull(next());
        TestServer.waitFor(() -> TestServer.posted("downloads").size() == 1);
    }

    @Test
    public void interstitialScreenReturnsToTheFeedWhenNoAdLoads() {
        AdFActivity adScreen = Robolectric.buildActivity(AdFActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // With no ad available, the loading dialog is dismissed and the feed is started again.
        assertTrue(shadowOf(loading).hasBeenDismissed());
        assertStarted(Act_StatusVideos.class, next());
        adScreen.onBackPressed();
        assertStarted(Act_StatusVideos.class, next());
    }

    @Test
    public void myCreationsPlaysAndDeletesTheSavedVideos() throws IOException {
        folder.mkdirs();
        File first = new File(folder, "morning.mp4");
        File second = new File(folder, "sunset.mp4");
        Files.write(first.toPath(), VIDEO);
        Files.write(second.toPath(), VIDEO);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.album_recycler);
        TestServer.waitFor(() -> list.getChildCount() == 2);

        list.getChildAt(0).performClick();
        Intent play = next();
        String path = play.getStringExtra("videourl");
        // The album's order is not fixed here, so the first row may be either file.
        assertTrue(path.equals(first.getAbsolutePath()) || path.equals(second.getAbsolutePath()));
        // The chosen path is also stored under the "video_url" preference.
        assertEquals(path, MyUtilClass.getInstance().sharedPreferenceReturningString(context, "video_url"));
        SaveVideoActivity saved = Robolectric.buildActivity(SaveVideoActivity.class, play).setup().get();
        assertEquals(Uri.fromFile(new File(path)), ((AndExoPlayerView) saved.findViewById(R.id.save_video_player)).getPlayer().getCurrentMediaItem().playbackProperties.uri);
        saved.onBackPressed();
        assertStarted(AlbumActivity.class, next());

        // Deleting removes the file, toasts, and restarts AlbumActivity. A fresh album then lists
        // only the remaining file.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertFalse(new File(path).exists());
        assertEquals("Deleted!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(AlbumActivity.class.getName(), next().getComponent().getClassName());
        RecyclerView refreshed = Robolectric.buildActivity(AlbumActivity.class).setup().get().findViewById(R.id.album_recycler);
        assertEquals(1, refreshed.getAdapter().getItemCount());
        album.onBackPressed();
        // Back from the album leads to LyricalVideosAct.
        assertStarted(LyricalVideosAct.class, next());
    }
}
