/*
 * Exercises the template flow against TestServer. MainActivity fetches the template list and binds
 * it through VideoAdapter. Tapping a template stores its preview URL, archive URL and raw title in
 * preferences and in Utils.static_video_model_data, then starts VideoPreviewActivity. The preview
 * reads those preferences when it is set up; its create button downloads the archive into a folder
 * named after the title under the external files directory, unzips it, and starts
 * VideoEditorActivity with that folder as "filepath". Other tests cover offline and permission
 * branches, broken or cancelled downloads, unzip path checks, the adapter on its own, and
 * SharedUtils storage.
 */
package com.dorbelia.shortvideomaker.Activities;

import static com.dorbelia.shortvideomaker.Activities.NavigationTest.assertStarted;
import static com.dorbelia.shortvideomaker.Activities.NavigationTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelia.shortvideomaker.Adapters.VideoAdapter;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.Sharedpreferences_ValueNames;
import com.dorbelia.shortvideomaker.TestServer;
import com.dorbelia.shortvideomaker.model.VideoItemModel;
import com.dorbelia.shortvideomaker.model.VideosItemsResponse;
import com.dorbelia.shortvideomaker.utils.SharedInt;
import com.dorbelia.shortvideomaker.utils.SharedString;
import com.dorbelia.shortvideomaker.utils.SharedUtils;
import com.dorbelia.shortvideomaker.utils.Utils;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.potyvideo.library.AndExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The template grid, the preview, creating a video and the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Three templates with ids out of order, so the highest id (15) is not the last one. The
     * titles carry suffixes that the grid strips, e.g. "love_boo_2 v" is shown as "Love" and
     * "Birthday_Wish_12" as "Birthday Wish".
     */
    private static final String TEMPLATES = "{\"itemDetails\":["
            + "{\"id\":\"10\",\"title\":\"love_boo_2 v\",\"image_url\":\"love.png\",\"video_url\":\"love.mp4\",\"zip_file\":\"love.zip\"},"
            + "{\"id\":\"15\",\"title\":\"Birthday_Wish_12\",\"image_url\":\"cake.png\",\"video_url\":\"cake.mp4\",\"zip_file\":\"cake.zip\"},"
            + "{\"id\":\"14\",\"title\":\"happy v\",\"image_url\":\"sun.png\",\"video_url\":\"sun.mp4\",\"zip_file\":\"sun.zip\"}]}";
    /**
     * Base URL that MainActivity builds template URLs on, adding "images/", "videos/" or "files/"
     * before each file name.
     */
    private static final String MEDIA = "http://media.example/apps/Slideshow/web/allinone/";
    /**
     * Raw title of the first template. It is stored unchanged in File_Name and names the download
     * folder.
     */
    private static final String TITLE = "love_boo_2 v";

    private Context context;

    @Before
    public void setUp() {
        TestServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads through the Context variant of the preference getter, which is what the template
     * preferences are written with.
     */
    private String preference(String key) {
        return MyUtilClass.getInstance().sharedPreferenceReturningStringContext(context, key);
    }

    /**
     * A real mp4 read relative to the working directory, so the player can reach STATE_READY and
     * the unzipped file can be compared byte for byte.
     */
    private static byte[] video() throws IOException {
        return Files.readAllBytes(Paths.get("stubs/server/data/videos/red.mp4"));
    }

    private RecyclerView loadedGrid(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.all_videos);
        // A non-null adapter only means the list response was handled. Tests that need rows wait
        // separately on the child count.
        TestServer.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void gridShowsTheTemplatesWithCleanTitlesAndKeepsTheHighestId() {
        TestServer.answer("itemslist", TEMPLATES);
        // A stored last id of 12 must end up as 15, the largest of 12, 10, 15 and 14.
        MyUtilClass.getInstance().sharedPreferenceAcceptingString(context, Sharedpreferences_ValueNames.videoLastId_Status, "12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = loadedGrid(main);
        TestServer.waitFor(() -> grid.getChildCount() == 3);

        // The first page is requested with row_no=0.
        assertEquals(Collections.singletonList("row_no=0"), TestServer.posted("itemslist"));
        String[] titles = {"Love", "Birthday Wish", "Happy"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.video_name)).getText().toString().trim());
        }
        assertEquals("15", MyUtilClass.getInstance().sharedPreferenceReturningString(context, Sharedpreferences_ValueNames.videoLastId_Status));
        TestServer.waitFor(() -> TestServer.fetched().contains(MEDIA + "images/love.png"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Unlike the empty-list case, six idle seconds with a full list produce no toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowToast.getLatestToast());
        main.onBackPressed();
        assertStarted(HomeActivity.class, next());
    }

    @Test
    public void gridWithAnEmptyListSaysSoAndAMissingListOnlyClosesTheDialog() {
        TestServer.answer("itemslist", "{\"itemDetails\":[]}");
        loadedGrid(Robolectric.buildActivity(MainActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Check Your Internet Connectivity...!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // A response without itemDetails binds an empty adapter, shows no toast and still closes
        // the dialog.
        TestServer.answer("itemslist", "{}");
        RecyclerView grid = loadedGrid(Robolectric.buildActivity(MainActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, grid.getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void titleLeftEmptyOnceCleanedBindsBlank() {
        TestServer.answer("itemslist", "{\"itemDetails\":[{\"id\":\"3\",\"title\":\"2021_boo\",\"image_url\":\"a.png\",\"video_url\":\"a.mp4\",\"zip_file\":\"a.zip\"}]}");
        RecyclerView grid = loadedGrid(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestServer.waitFor(() -> grid.getChildCount() == 1);
        assertEquals("", ((TextView) grid.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
        // Cleaning "2021_boo" leaves nothing, and removeLastChars on an empty string returns ""
        // instead of failing.
        assertEquals("", VideoAdapter.removeLastChars("", 1));
    }

    @Test
    public void gridOfflineToastsAndAsksNothing() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the grid toasts, shows the animation view and never posts a
        // request.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Network Issue, Please connect to the Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.animationView).getVisibility());
        assertTrue(TestServer.posted("itemslist").isEmpty());
    }

    @Test
    public void gridPermissionRefusedShowsSettingsAndGrantedLoads() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.answer("itemslist", TEMPLATES);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] permissions = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // One denied permission out of two is enough to show the settings dialog and block the
        // load. A later result with both granted loads once.
        main.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Storage permission"));
        assertTrue(TestServer.posted("itemslist").isEmpty());

        main.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        loadedGrid(main);
        assertEquals(1, TestServer.posted("itemslist").size());
    }

    @Test
    public void tappedTemplateIsStoredAndItsPreviewLoops() throws IOException {
        TestServer.answer("itemslist", TEMPLATES);
        TestServer.answer("love.mp4", new MockResponse().setBody(new Buffer().write(video())));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = loadedGrid(main);
        TestServer.waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.video_thumb).performClick();
        assertStarted(VideoPreviewActivity.class, next());
        // Tapping a thumbnail finishes the grid and stores id 10 as the static model.
        assertTrue(main.isFinishing());
        assertEquals("10", Utils.static_video_model_data.getId());
        assertEquals(MEDIA + "videos/love.mp4", preference("video_url_preview"));
        assertEquals(MEDIA + "files/love.zip", preference("zipFile_preview"));
        assertEquals(TITLE, preference("File_Name"));

        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        Player player = preview.exoPlayerVideoDetail.getPlayer();
        assertEquals(Uri.parse(MEDIA + "videos/love.mp4"), player.getCurrentMediaItem().playbackProperties.uri);
        // The preview loops its video with REPEAT_MODE_ALL.
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        TestServer.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so the player's main-thread callbacks
            // can move it to STATE_READY.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.getPlaybackState() == Player.STATE_READY;
        });
        // The progress bar is hidden once the player is ready.
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.progressBar_exoplayer).getVisibility());
        preview.onBackPressed();
        assertStarted(LyricalVideosAct.class, next());
    }

    @Test
    public void previewThatCannotConnectOffersToTryAgain() throws IOException {
        // Opening port 0 and closing it gives a port with nothing listening, so the player's
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(context, "video_url_preview", "http://127.0.0.1:" + closed.getLocalPort() + "/x.mp4");
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        View tryAgain = preview.findViewById(R.id.layout_try_again);
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return tryAgain.getVisibility() == View.VISIBLE;
        });
        // Try again hides the error layout and shows the progress bar again.
        preview.findViewById(R.id.btn_try_again).performClick();
        assertEquals(View.GONE, tryAgain.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.progressBar_exoplayer).getVisibility());
    }

    /**
     * Builds an archive in memory in which every given entry name holds the real mp4 bytes. Names
     * may include folders or "..".
     */
    private static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(video());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The preview reads these preferences during setup, so they are written before the activity is
     * built.
     */
    private VideoPreviewActivity previewOf(String zipName) {
        MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(context, "zipFile_preview", MEDIA + "files/" + zipName);
        MyUtilClass.getInstance().sharedPreferenceAcceptingStringContext(context, "File_Name", TITLE);
        return Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
    }

    @Test
    public void createVideoDownloadsAndUnzipsTheTemplateForTheEditor() throws IOException {
        TestServer.answer("love.zip", new MockResponse().setBody(new Buffer().write(zip(TITLE + "/love.mp4"))));
        VideoPreviewActivity preview = previewOf("love.zip");
        preview.findViewById(R.id.create_video).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent[] editor = new Intent[1];
        // The array keeps the first non-null intent, so next() is not called again once the editor
        // start is seen.
        TestServer.waitFor(() -> editor[0] != null || (editor[0] = next()) != null);

        File folder = new File(preview.getExternalFilesDir(null), TITLE);
        assertEquals(VideoEditorActivity.class.getName(), editor[0].getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), editor[0].getStringExtra("filepath"));
        // The entry TITLE + "/love.mp4" ends up as folder/love.mp4, and the downloaded TITLE +
        // ".zip" is deleted afterwards.
        assertTrue(Arrays.equals(video(), Files.readAllBytes(new File(folder, "love.mp4").toPath())));
        assertFalse(new File(folder, TITLE + ".zip").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(preview.isFinishing());

        // With the folder already unpacked, create goes straight to the editor and fetched() stays
        // at one download.
        VideoPreviewActivity again = previewOf("love.zip");
        again.findViewById(R.id.create_video).performClick();
        Intent direct = next();
        assertStarted(VideoEditorActivity.class, direct);
        assertEquals(folder.getAbsolutePath(), direct.getStringExtra("filepath"));
        assertEquals(1, TestServer.fetched().size());
    }

    @Test
    public void unfinishedDownloadOrBrokenZipIsFetchedAgain() throws IOException {
        byte[] whole = zip(TITLE + "/love.mp4");
        // Serves only the first half of a valid archive, so unzipping it fails.
        TestServer.answer("love.zip", new MockResponse().setBody(new Buffer().write(Arrays.copyOf(whole, whole.length / 2))));
        VideoPreviewActivity preview = previewOf("love.zip");
        // An existing but empty folder does not count as downloaded; the download still runs.
        new File(preview.getExternalFilesDir(null), TITLE).mkdirs();
        preview.findViewById(R.id.create_video).performClick();
        TestServer.waitFor(() -> "Something went wrong. Try Again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());

        TestServer.answer("love.zip", new MockResponse().setBody(new Buffer().write(whole)));
        previewOf("love.zip").findViewById(R.id.create_video).performClick();
        Intent[] editor = new Intent[1];
        TestServer.waitFor(() -> editor[0] != null || (editor[0] = next()) != null);
        assertEquals(VideoEditorActivity.class.getName(), editor[0].getComponent().getClassName());
        // The failed attempt does not mark the template as done, so the full archive is fetched a
        // second time.
        assertEquals(2, TestServer.fetched().size());
    }

    @Test
    public void cancelledDownloadLeavesNothingAndOfflineToasts() throws IOException {
        // 64 bytes per second makes the download slow enough to cancel while the partial zip
        // exists.
        TestServer.answer("love.zip", new MockResponse().setBody(new Buffer().write(zip(TITLE + "/love.mp4")))
                .throttleBody(64, 1, TimeUnit.SECONDS));
        VideoPreviewActivity preview = previewOf("love.zip");
        preview.findViewById(R.id.create_video).performClick();
        File folder = new File(preview.getExternalFilesDir(null), TITLE);
        TestServer.waitFor(() -> new File(folder, TITLE + ".zip").exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel_download).performClick();
        // Cancelling removes the whole title folder and closes the dialog at once.
        assertFalse(folder.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Idling until the server has recorded the fetch shows that the cancelled download starts
        // no editor and recreates no folder later.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !TestServer.fetched().isEmpty();
        });
        assertNull(next());
        assertFalse(folder.exists());

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        // Offline, create only toasts and starts no download.
        previewOf("love.zip").findViewById(R.id.create_video).performClick();
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unzipRefusesAnEntryOutsideItsFolder() throws IOException {
        VideoPreviewActivity preview = previewOf("love.zip");
        File folder = new File(preview.getExternalFilesDir(null), TITLE);
        folder.mkdirs();
        File archive = new File(folder, "evil.zip");
        // An entry named "../../evil.mp4" would resolve two levels above the target folder.
        Files.write(archive.toPath(), zip("../../evil.mp4"));
        try {
            // unzip must throw an IOException whose message contains "outside", and it must write
            // nothing above the external files directory.
            preview.unzip(archive, folder);
            throw new AssertionError("unzipped outside its folder");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("outside"));
        }
        assertFalse(new File(preview.getExternalFilesDir(null).getParentFile(), "evil.mp4").exists());
        assertNull(next());
    }

    @Test
    public void editorShowsTheTemplateAndPlaysItsVideo() throws IOException {
        // An editor folder holding an image and a video. The editor names the template after the
        // folder and plays the mp4 with playWhenReady set.
        File folder = new File(context.getExternalFilesDir(null), TITLE);
        folder.mkdirs();
        Files.write(new File(folder, "love.png").toPath(), new byte[]{1});
        Files.write(new File(folder, "love.mp4").toPath(), video());
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent(context, VideoEditorActivity.class).putExtra("filepath", folder.getAbsolutePath())).setup().get();
        assertEquals(TITLE, ((TextView) editor.findViewById(R.id.template_name)).getText().toString());
        Player player = ((AndExoPlayerView) editor.findViewById(R.id.editor_player)).getPlayer();
        assertEquals(Uri.fromFile(new File(folder, "love.mp4")), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        editor.onBackPressed();
        // Back from the editor returns to the preview.
        assertStarted(VideoPreviewActivity.class, next());
    }

    @Test
    public void videoAdapterBindsTemplatesAndOpensThePreview() {
        TutActivity activity = Robolectric.buildActivity(TutActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is hosted in a plain RecyclerView inside TutActivity and fed the same JSON
        // parsed by Gson.
        list.setAdapter(new VideoAdapter(activity, new Gson().fromJson(TEMPLATES, VideosItemsResponse.class).getVideoItemDetails()));
        activity.setContentView(list);
        TestServer.waitFor(() -> list.getChildCount() >= 2);
        assertEquals("Love", ((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText().toString().trim());
        assertEquals("Birthday Wish", ((TextView) list.getChildAt(1).findViewById(R.id.video_name)).getText().toString().trim());
        list.getChildAt(1).findViewById(R.id.video_thumb).performClick();
        Intent intent = next();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://media.example/app/web/videos/cake.mp4", preference("video_url_preview"));
        assertEquals("http://media.example/app/web/files/cake.zip", preference("zipFile_preview"));
        assertEquals("Birthday_Wish_12", preference("File_Name"));
    }

    @Test
    public void sharedUtilsKeepsIntAndStringValues() {
        SharedUtils.init(context);
        // After init, an unset key returns its declared default. Int and string keys then read
        // back the values written to them.
        assertEquals(SharedString.MYGST_KEY.getDefaultValue(), SharedUtils.get(SharedString.MYGST_KEY));
        SharedUtils.set(SharedInt.ADS, 7);
        SharedUtils.set(SharedString.MYGST_API, "key");
        assertEquals(7, SharedUtils.get(SharedInt.ADS));
        assertEquals("key", SharedUtils.get(SharedString.MYGST_API));
    }
}
