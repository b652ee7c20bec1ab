/*
 * Drives the app's screens under Robolectric and checks where each one navigates. Most tests build
 * one activity, trigger a click, a back press or a menu item, then take the next started intent
 * from the application shadow and check its target class and flags. The launch test instead runs
 * the whole start-up through AppHost over simulated time. A stored first-visit flag decides
 * whether the exit screen jumps to home, and one test clears that flag itself.
 */
package com.dorbelia.shortvideomaker.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.dorbelia.shortvideomaker.Appwall_Utils;
import com.dorbelia.shortvideomaker.MyUtilClass;
import com.dorbelia.shortvideomaker.R;
import com.dorbelia.shortvideomaker.Sharedpreferences_ValueNames;
import com.dorbelia.shortvideomaker.TestServer;
import com.dorbelia.shortvideomaker.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launch, the exit and home screens, the menu and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Every forward and back navigation these tests check must carry both flags; other flags may
     * be present as well.
     */
    private static final int CLEAR_AND_SINGLE_TOP = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    @Before
    public void setUp() {
        TestServer.reset();
    }

    static Intent next() {
        // Removes and returns the oldest started intent not yet read from the application shadow;
        // it returns null when no activity was started, which tests use to show that a screen
        // stayed put.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertStarted(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Masking keeps only the two flags, so the check passes only when both are set; CLEAR_TOP
        // alone, for example, masks to CLEAR_TOP and fails.
        assertEquals(CLEAR_AND_SINGLE_TOP, intent.getFlags() & CLEAR_AND_SINGLE_TOP);
    }

    private static void menu(Activity home, int itemId) {
        // The popup's listener is called directly with the item taken from its menu, so the test
        // never has to find or tap a row in a shown popup.
        home.findViewById(R.id.menuu).performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(itemId));
    }

    private static boolean firstTime() {
        // Robolectric gives each test fresh preferences and this read defaults to true, so it
        // stays true until some screen stores false.
        return MyUtilClass.getInstance().sharedPreferenceReturningBoolean(RuntimeEnvironment.getApplication(), Sharedpreferences_ValueNames.firstTime);
    }

    @Test
    public void launchShowsHomeAboveTheExitScreenAfterTheSplash() {
        AppHost host = new AppHost();
        host.launch();
        // At 2900 ms the splash is still in front; 200 ms later, at 3100 ms in total, it has been
        // replaced, so the switch falls inside that window.
        host.run(Duration.ofMillis(2900));
        assertTrue(host.front() instanceof SplashActivity);
        host.run(Duration.ofMillis(200));
        // Two entries, the exit screen under home, because the first visit to the exit screen
        // opens home above it; that visit also stores false for the first-time flag.
        assertEquals(2, host.stack.size());
        assertTrue(host.stack.get(0).get() instanceof ExitActivity);
        assertTrue(host.front() instanceof HomeActivity);
        assertFalse(firstTime());
        // The app-wall view stays in the exit screen's ad area even while home is in front.
        assertSame(host.stack.get(0).get().findViewById(R.id.recyclerView_layout), Appwall_Utils.exit.getParent());
    }

    @Test
    public void exitScreenOpensHomeOnTheFirstVisitOnly() {
        Robolectric.buildActivity(ExitActivity.class).setup();
        // The first visit starts home and clears the flag, so the second exit screen starts
        // nothing and next returns null.
        assertStarted(HomeActivity.class, next());
        assertFalse(firstTime());
        Robolectric.buildActivity(ExitActivity.class).setup();
        assertNull(next());
    }

    @Test
    public void exitScreenGoesHomeOrClosesAndIgnoresBack() {
        // Storing false up front skips the first-visit jump to home, so the buttons below are the
        // only source of started activities.
        MyUtilClass.getInstance().sharedPreferenceAcceptingBoolean(RuntimeEnvironment.getApplication(), Sharedpreferences_ValueNames.firstTime, false);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.home).performClick();
        assertStarted(HomeActivity.class, next());
        assertTrue(exit.isFinishing());

        ExitActivity closing = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The exit button only finishes; assertNull shows that no screen was started in its place.
        closing.findViewById(R.id.exit).performClick();
        assertTrue(closing.isFinishing());
        assertNull(next());
    }

    @Test
    public void exitScreenShowsTheAppWallOnlineAndGivesItBackOnDestroy() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With Robolectric's default connected network, the app-wall view is placed in the ad
        // area.
        ActivityController<ExitActivity> online = Robolectric.buildActivity(ExitActivity.class).setup();
        ViewGroup adArea = online.get().findViewById(R.id.recyclerView_layout);
        assertSame(adArea, Appwall_Utils.exit.getParent());
        // Destroying the screen detaches the shared static view, so the next exit screen can add
        // it again without an already-has-a-parent error.
        online.pause().stop().destroy();
        assertNull(Appwall_Utils.exit.getParent());

        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the ad area of a new exit screen gets no child at all.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        ExitActivity offline = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.recyclerView_layout)).getChildCount());
    }

    @Test
    public void menuSharesAndRatesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // menu1 shares the app: a chooser wrapping an ACTION_SEND whose text holds the app name
        // and a store link built from the package name.
        menu(home, R.id.menu1);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Short Video Maker"));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.dorbelia.shortvideomaker"));

        menu(home, R.id.menu2);
        // menu2 opens the store page directly, and home stays open after both actions.
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dorbelia.shortvideomaker", rate.getDataString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void privacyPolicyLoadsThePolicyAndGoesBackHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        menu(home, R.id.menu3);
        // menu3 leaves home: the policy screen is started and home finishes.
        assertStarted(PrivacyPolicy.class, next());
        assertTrue(home.isFinishing());

        PrivacyPolicy privacyPolicy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        WebView webView = privacyPolicy.findViewById(R.id.webView);
        // The web view must have loaded the policy address, as reported by the shadow's last
        // loaded URL.
        assertEquals("https://privacy.example/policy", shadowOf(webView).getLastLoadedUrl());
        privacyPolicy.onBackPressed();
        assertStarted(HomeActivity.class, next());
    }

    private static void swipe(PreviewsActivity previews, float fromX, float toX) {
        // A down at fromX and an up at toX on the same row; a toX smaller than fromX is a leftward
        // swipe, which these tests use to move forward.
        previews.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        previews.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static int shownPreview(PreviewsActivity previews) {
        // The image shows its preview as a background drawable, so the resource id that drawable
        // was created from tells which preview is on screen.
        return shadowOf(((ImageView) previews.findViewById(R.id.image)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void previewsStepThroughTheImagesAndStopAtBothEnds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        menu(home, R.id.menu4);
        assertStarted(PreviewsActivity.class, next());

        PreviewsActivity previews = Robolectric.buildActivity(PreviewsActivity.class).setup().get();
        assertEquals(R.drawable.preview1, shownPreview(previews));
        // A rightward swipe on the first preview cannot go back: it shows a toast and leaves
        // preview1 on screen.
        swipe(previews, 100, 300);
        assertEquals("No more Images", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.preview1, shownPreview(previews));
        // Four leftward swipes walk from preview1 to preview5, one step each: 1 + 4 = 5.
        for (int i = 0; i < 4; i++) {
            swipe(previews, 300, 100);
        }
        assertEquals(R.drawable.preview5, shownPreview(previews));
        // Cleared so that the next toast check cannot pass on the toast left over from the first
        // end.
        ShadowToast.reset();
        swipe(previews, 300, 100);
        assertEquals("No more Images", ShadowToast.getTextOfLatestToast());
        swipe(previews, 100, 300);
        // At the last image a leftward swipe only shows a toast, and one rightward swipe then
        // steps back from 5 to 4.
        assertEquals(R.drawable.preview4, shownPreview(previews));

        previews.onBackPressed();
        assertStarted(HomeActivity.class, next());
    }

    @Test
    public void librariesListTheLibrariesAndGoBackHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        menu(home, R.id.menu5);
        assertStarted(LibrariesActivity.class, next());

        LibrariesActivity libraries = Robolectric.buildActivity(LibrariesActivity.class).setup().get();
        String text = AppHost.texts(libraries).toString();
        // The visible text of the libraries screen must name three of the libraries the app uses.
        assertTrue(text, text.contains("ExoPlayer") && text.contains("Retrofit") && text.contains("Glide"));
        libraries.onBackPressed();
        assertStarted(HomeActivity.class, next());
    }

    @Test
    public void sectionsAskForStorageThenOpenAtOnce() {
        // With both storage permissions denied, tapping a section must request them rather than
        // navigate.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.vicon).performClick();
        // Robolectric records a permission request as a started intent with this action, so next
        // returns it while home stays open.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertFalse(home.isFinishing());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // Once both are granted, a section tap opens its screen at once and home finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.lyricalVideos2).performClick();
        assertStarted(LyricalVideosAct.class, next());
        assertTrue(home.isFinishing());

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        again.findViewById(R.id.statusVideos1).performClick();
        assertStarted(Act_StatusVideos.class, next());

        HomeActivity leaving = Robolectric.buildActivity(HomeActivity.class).setup().get();
        leaving.findViewById(R.id.back).performClick();
        assertStarted(ExitActivity.class, next());
    }

    @Test
    public void lyricalMenuOpensMakeVideoMyCreationsAndTutorial() {
        int[] ids = {R.id.lyricalVideos, R.id.myCreations1, R.id.vtutoriali};
        Class<?>[] screens = {MainActivity.class, AlbumActivity.class, TutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // A fresh screen is built each round, because each click finishes the screen it came
            // from.
            LyricalVideosAct lyrical = Robolectric.buildActivity(LyricalVideosAct.class).setup().get();
            lyrical.findViewById(ids[i]).performClick();
            assertStarted(screens[i].asSubclass(Activity.class), next());
            assertTrue(lyrical.isFinishing());
        }
        LyricalVideosAct lyrical = Robolectric.buildActivity(LyricalVideosAct.class).setup().get();
        lyrical.onBackPressed();
        assertStarted(HomeActivity.class, next());
    }

    @Test
    public void tutorialTellsHowToMakeAVideoAndGoesBack() {
        TutActivity tutorial = Robolectric.buildActivity(TutActivity.class).setup().get();
        assertTrue(AppHost.texts(tutorial).toString().contains("Create video"));
        tutorial.onBackPressed();
        assertStarted(LyricalVideosAct.class, next());
    }

    @Test
    public void statusVideosMainOpensWithItsLayout() {
        StatusVideos_Main main = Robolectric.buildActivity(StatusVideos_Main.class).setup().get();
        // Only checks that the layout was set: the content frame holds exactly one child.
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
    }
}
