/*
 * Robolectric tests that drive the video section's MainActivity and its list screens against the
 * category and video data served by the server Harness starts. They cover the tabs, each tab's
 * rows, the auto-advancing slider, offline and failed requests, moving into list and video
 * screens, the drawer, the rate prompt and exiting. Every test resets Harness and clears
 * MainActivity's static video arrays first. The helpers do the shared work: page selects a tab and
 * waits for its rows, open follows the last started intent into a new activity and waits for its
 * grid's adapter, and count, first and text read adapter sizes or a row's label. setOnline
 * switches connectivity by handing the shadow ConnectivityManager either the saved NetworkInfo or
 * null.
 */
package com.caltenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.Activity.AllVideos;
import com.caltenix.Activity.FavouriteVideo;
import com.caltenix.Activity.PlaceList;
import com.caltenix.Activity.PlaceVideo;
import com.caltenix.Activity.ReletedSinger;
import com.caltenix.Activity.SingerList;
import com.caltenix.Activity.SingerVideos;
import com.caltenix.Activity.StudioList;
import com.caltenix.Activity.StudioVideo;
import com.caltenix.Activity.WatchLaterVideo;
import com.sun.net.httpserver.HttpServer;
import com.velvatro.mp3santvani.Harness;
import com.velvatro.mp3santvani.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.ContentServer;

/** The video section against the stand-in server's video data. */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {
    /**
     * The NetworkInfo that was active when setOnline first ran, kept so that going back online
     * restores that same object after it was replaced with null.
     */
    private NetworkInfo network;

    @Before
    public void setUp() {
        Harness.reset();
        Harness.startServer();
        // These index fields are static on MainActivity, so without clearing them the wait for
        // video_name in homeLoadsCategoryTabsThenVideoIndex could pass on an earlier test's data.
        MainActivity.video_id = MainActivity.video_name = MainActivity.video_link = MainActivity.video_singer = null;
    }

    /**
     * Each section's switch link finishes its own activity and starts the other section's
     * MainActivity, so the intent captured from the music side is used to launch the video side.
     */
    @Test
    public void sectionLinksSwitchMusicAndVideo() {
        com.velvatro.mp3santvani.MainActivity music =
                Robolectric.buildActivity(com.velvatro.mp3santvani.MainActivity.class).setup().get();
        music.findViewById(R.id.textView_gotovideoapp).performClick();
        assertTrue(music.isFinishing());
        Intent toVideo = shadowOf(music).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toVideo.getComponent().getClassName());

        MainActivity video = Robolectric.buildActivity(MainActivity.class, toVideo).setup().get();
        video.findViewById(R.id.textView_gotobhajanapp).performClick();
        assertTrue(video.isFinishing());
        assertEquals(com.velvatro.mp3santvani.MainActivity.class.getName(),
                shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeLoadsCategoryTabsThenVideoIndex() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop keeps the last shown dialog that contains tv_loading, because other dialogs
        // such as the rate prompt can be shown too; if none matches, loading stays null and the
        // next line throws.
        Dialog loading = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tv_loading) != null) {
                loading = d;
            }
        }
        assertEquals("Loading...", ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
        // waitForTabs returns only once all 19 tabs exist, and by then the loading dialog must
        // already be hidden.
        TabLayout tabs = waitForTabs(home);
        assertFalse(loading.isShowing());
        assertEquals("હોમ", tabs.getTabAt(0).getText().toString());
        // Index 18 is the last of the 19 tabs, which matches the pager's 19 pages checked next.
        assertEquals("અન્ય", tabs.getTabAt(18).getText().toString());
        assertEquals(19, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.btn_retry).getVisibility());

        // the index of every video arrives afterwards, with nothing shown
        Harness.waitFor(() -> MainActivity.video_name != null);
        // 39 is the total number of videos served, the same count the home page's new-videos row
        // shows in the slider test.
        assertEquals(39, MainActivity.video_name.length);
        assertEquals("https://www.youtube.com/watch?v=stdVideo039", MainActivity.video_link[0]);
    }

    @Test
    public void categoryEntryWithoutItsNameHidesTheLoadingDialog() throws IOException {
        // in the stand-in's place, a server whose only category lacks its name
        ContentServer.start(18093).stop();
        // A plain JDK HttpServer on the loopback address takes over the same port and answers
        // every path with one category that carries only its category_id.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18093), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"categorylist\":[{\"category_id\":\"1\"}]}".getBytes(StandardCharsets.UTF_8);
            // sendResponseHeaders needs the body's byte length before the body is written; this
            // ASCII body has as many bytes as characters.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog loading = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.findViewById(R.id.tv_loading) != null) {
                    loading = d;
                }
            }
            // Waiting for the error toast shows that the malformed response has been handled
            // before the dialog and the tab count are checked.
            Harness.waitFor(() -> ShadowToast.showedToast("Internal error!!!"));
            assertFalse(loading.isShowing());
            assertEquals(0, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so later tests can
            // bind it again.
            server.stop(0);
        }
    }

    @Test
    public void everyTabShowsItsOwnCategoryRowsAndAdvancingSlider() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = waitForTabs(home);

        View homePage = page(home, 0);
        // The home slider has 18 dots, while each category tab's slider has exactly 1, as the loop
        // below checks.
        assertEquals(18, ((LinearLayout) homePage.findViewById(R.id.ll_dots)).getChildCount());
        assertEquals(39, count(homePage, R.id.rv_newvideos));    // home (categoryid 1) = every category
        assertEquals(9, count(homePage, R.id.rv_hitvideos));
        assertEquals(6, count(homePage, R.id.rv_singer));
        // the slider moves on by itself every 3 s (the first tick reselects page 0) and the dots follow
        ViewPager slider = homePage.findViewById(R.id.viewpager);
        // This is a real-time wait: ticks fall at about 3 s, which reselects page 0, and at about
        // 6 s, which moves to page 1.
        Harness.waitFor(() -> slider.getCurrentItem() == 1);
        LinearLayout dots = homePage.findViewById(R.id.ll_dots);
        // After the move, dot 1 has the selected colour and dot 0 has the other colour.
        assertEquals(Color.parseColor("#2C72B8"), ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#abcdef"), ((TextView) dots.getChildAt(0)).getCurrentTextColor());

        // each other tab sends its own categoryid: its rows hold only that category's videos ("<category> ભાગ n")
        for (int i = 1; i < 19; i++) {
            View p = page(home, i);
            // The tab's title doubles as the assertion message, so a failure names the category
            // whose rows were wrong.
            String category = tabs.getTabAt(i).getText().toString();
            assertEquals(category, 1, ((LinearLayout) p.findViewById(R.id.ll_dots)).getChildCount());
            assertTrue(category, first(p, R.id.rv_trendingvideo).startsWith(category + " ભાગ"));
            assertTrue(category, first(p, R.id.rv_newvideos).startsWith(category + " ભાગ"));
            assertTrue(category, count(p, R.id.rv_singer) > 0);
        }
        // the fourth row: places on tab 1, studios on tab 11, singers elsewhere
        assertEquals("જૂનાગઢ", first(page(home, 1), R.id.rv_singer));
        assertEquals("સ્ટુડિયો", ((TextView) page(home, 11).findViewById(R.id.tv_kalakar)).getText().toString());
        assertEquals("સુર સ્ટુડિયો", first(page(home, 11), R.id.rv_singer));
    }

    @Test
    public void sliderOfALeftTabStopsAdvancing() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(home);
        ViewPager slider = page(home, 0).findViewById(R.id.viewpager);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(18, false);   // far away: the home page goes
        // After idling, the pager has dropped the far-away home page's view, so the slider is no
        // longer attached.
        Harness.idle();
        assertFalse(slider.isAttachedToWindow());
        // The position at detachment is recorded; a timer still running would move it during the
        // 6.5 s wait.
        int shown = slider.getCurrentItem();
        long end = System.currentTimeMillis() + 6500;   // two ticks of the slider's 3 s timer
        Harness.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(shown, slider.getCurrentItem());
    }

    @Test
    public void tabWhoseRequestFailsHidesItsSpinnerAndToasts() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = waitForTabs(home);
        // The server stops only after the tabs were built, so only the request tab 5 makes next
        // fails, which gives the toast checked below.
        standin.ContentServer.start(18093).stop();
        tabs.getTabAt(5).select();
        Harness.idle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // instantiateItem is used here to reach the fragment for position 5 and, through it, that
        // page's own spinner.
        View spinner = ((Fragment) pager.getAdapter().instantiateItem(pager, 5)).getView().findViewById(R.id.pb_other);
        Harness.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals("Internal error!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsOnlyRetryAndTabsToastNoInternet() {
        // The network is cleared before launch, so MainActivity finds no connection while it
        // starts.
        setOnline(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Harness.idle();
        View retry = home.findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        // Offline, neither the loading dialog nor the rate prompt is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());   // no loading dialog, no rate prompt
        retry.performClick();
        assertTrue(home.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the list screens offer the same retry in a dialog
        Intent all = new Intent(home, AllVideos.class).putExtra("category", "null");
        AllVideos list = Robolectric.buildActivity(AllVideos.class, all).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertTrue(list.isFinishing());
        // The retry restarts the list with an intent equal to the one it was opened with.
        assertEquals(all, shadowOf(list).getNextStartedActivity());

        // the connection drops after the tabs were built: a new page only toasts
        setOnline(true);
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(online);
        // Connectivity drops only after the tabs exist, so selecting another tab reaches that
        // page's own check, which only toasts.
        setOnline(false);
        ((TabLayout) online.findViewById(R.id.tabs)).getTabAt(5).select();
        Harness.idle();
        assertEquals("No Internet !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewAllOpensAllVideosOfAllOrOneCategory() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(home);
        // home's trending header sends the string "null": every video
        page(home, 0).findViewById(R.id.tv_trendingvideo).performClick();
        // open consumes the intent the header click started and waits for the list's adapter.
        AllVideos all = open(home, AllVideos.class);
        assertEquals(39, count(all, R.id.rv_allvideos));
        assertEquals(View.GONE, all.findViewById(R.id.pb_allvideos).getVisibility());
        // a category tab's header: that category only
        page(home, 2).findViewById(R.id.tv_newvideos).performClick();
        AllVideos album = open(home, AllVideos.class);
        // Here tab 2 carries categoryid "3", while home, tab 0, carries 1 according to the comment
        // in everyTabShowsItsOwnCategoryRowsAndAdvancingSlider.
        assertEquals("3", album.getIntent().getStringExtra("category"));
        assertEquals(2, count(album, R.id.rv_allvideos));
        assertTrue(first(album, R.id.rv_allvideos).startsWith("આલ્બમ સોંગ્સ ભાગ"));
        // Up goes back
        shadowOf(album).clickMenuItem(android.R.id.home);
        assertTrue(album.isFinishing());
    }

    @Test
    public void circlesOpenTheirSingerPlaceOrStudioVideos() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(home);
        // Circle 0 on home is a singer, circle 1 on tab 1 a place and circle 0 on tab 11 a studio;
        // all three screens list their videos in rv_singervideos.
        clickCircle(page(home, 0), 0);
        SingerVideos singer = open(home, SingerVideos.class);
        assertEquals("રમેશ ભટ્ટ", ((TextView) singer.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(7, count(singer, R.id.rv_singervideos));
        clickCircle(page(home, 1), 1);
        PlaceVideo place = open(home, PlaceVideo.class);
        assertEquals("દ્વારકા", ((TextView) place.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, count(place, R.id.rv_singervideos));
        clickCircle(page(home, 11), 0);
        StudioVideo studio = open(home, StudioVideo.class);
        assertEquals(4, count(studio, R.id.rv_singervideos));
    }

    @Test
    public void directoriesShowCountsAndOpenVideos() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(home);
        page(home, 0).findViewById(R.id.tv_singer).performClick();
        SingerList singers = open(home, SingerList.class);
        assertEquals(6, count(singers, R.id.recyclerView));
        // Row 0's count label shows that singer's video total, the same 7 that the singer's own
        // screen lists in circlesOpenTheirSingerPlaceOrStudioVideos.
        assertEquals("7 વિડિઓ", text(singers, 0, R.id.tv_singervideos));
        // findViewById returns the first iv_singerimage in the activity's view tree, which is a
        // row's image, so the click opens that row's screen.
        singers.findViewById(R.id.iv_singerimage).performClick();
        assertEquals(SingerVideos.class.getName(), shadowOf(singers).getNextStartedActivity().getComponent().getClassName());

        // a category's singers header sends its categoryid: only that category's singers
        page(home, 2).findViewById(R.id.tv_singer).performClick();
        ReletedSinger album = open(home, ReletedSinger.class);
        // This screen reads the key "categoryid", whereas AllVideos reads "category".
        assertEquals("3", album.getIntent().getStringExtra("categoryid"));
        assertEquals(2, count(album, R.id.recyclerView));
        assertEquals("હસમુખ બારોટ", text(album, 0, R.id.tv_singername));

        page(home, 1).findViewById(R.id.tv_singer).performClick();
        PlaceList places = open(home, PlaceList.class);
        assertEquals("જૂનાગઢ", text(places, 0, R.id.tv_singername));
        assertEquals("4 વિડિઓ", text(places, 0, R.id.tv_singervideos));
        places.findViewById(R.id.iv_singerimage).performClick();
        assertEquals(PlaceVideo.class.getName(), shadowOf(places).getNextStartedActivity().getComponent().getClassName());

        page(home, 11).findViewById(R.id.tv_singer).performClick();
        StudioList studios = open(home, StudioList.class);
        assertEquals("4 વિડિઓ", text(studios, 0, R.id.tv_singervideos));
        studios.findViewById(R.id.iv_singerimage).performClick();
        assertEquals(StudioVideo.class.getName(), shadowOf(studios).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensListsAndPolicies() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(home);
        ListView drawer = home.findViewById(R.id.left_drawer);
        // The drawer has five entries: the first three start screens and the last two show text in
        // dialogs.
        assertEquals(5, drawer.getAdapter().getCount());
        Class<?>[] screens = {FavouriteVideo.class, WatchLaterVideo.class, SingerList.class};
        for (int i = 0; i < 3; i++) {
            // Each performItemClick passes a null view, with position and id both equal to the
            // index.
            drawer.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        drawer.performItemClick(null, 3, 3);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Privacy Policy"));
        drawer.performItemClick(null, 4, 4);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("સંતવાણી"));
        // The three started intents were already taken in the loop, so a null here means the two
        // dialog entries started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void ratePromptShowsOnlyOnce() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rate prompt shows on the first launch without any click.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("એપ ને રેટ કરો", shadowOf(rate).getTitle().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.velvatro.mp3santvani", market.getDataString());
        // The positive button stores "1" under RATE, and that stored value keeps the prompt away
        // on the next launch.
        assertEquals("1", MainActivity.sp.getSharedPref("RATE"));

        // Resetting the recorded dialogs means the null check sees only what the second launch
        // showed.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeMenuRestartsAndBackTwiceExits() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(home);
        shadowOf(home).clickMenuItem(R.id.btn_home);
        assertTrue(home.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        assertFalse(again.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Idling for 2001 ms takes the clock past the 2 s window, so the second press counts as a
        // first press again; the third press falls inside the new window and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        again.onBackPressed();          // more than 2 s later: only warns again
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    // ---- helpers

    private static TabLayout waitForTabs(MainActivity home) {
        // 19 is the full tab count checked in homeLoadsCategoryTabsThenVideoIndex, so returning
        // means every tab exists.
        TabLayout tabs = home.findViewById(R.id.tabs);
        Harness.waitFor(() -> tabs.getTabCount() == 19);
        return tabs;
    }

    /** Selects tab i and waits until its page shows its rows. */
    private static View page(MainActivity home, int i) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(i).select();
        // Idling lets the tab selection reach the pager before the fragment is looked up.
        Harness.idle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        // The home page's rows live in ll_home and every other page's in ll_other, and that
        // container becomes VISIBLE once the page's data has loaded.
        View content = f.getView().findViewById(i == 0 ? R.id.ll_home : R.id.ll_other);
        Harness.waitFor(() -> content.getVisibility() == View.VISIBLE);
        // A second idle lets the RecyclerViews lay out their rows, so getChildAt in first and
        // clickCircle finds views.
        Harness.idle();
        return f.getView();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Consumes the next started intent and checks that it targets the expected screen before
        // building that screen from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        // The grid id depends on the screen: rv_allvideos, rv_singervideos for the three video
        // screens, otherwise recyclerView.
        View grid = a.findViewById(type == AllVideos.class ? R.id.rv_allvideos
                : type == SingerVideos.class || type == PlaceVideo.class || type == StudioVideo.class
                ? R.id.rv_singervideos : R.id.recyclerView);
        // The grid's adapter is set once the screen's data has arrived, so counts read after this
        // wait are final.
        Harness.waitFor(() -> ((RecyclerView) grid).getAdapter() != null);
        Harness.idle();
        return a;
    }

    private static void clickCircle(View page, int i) {
        ((RecyclerView) page.findViewById(R.id.rv_singer)).getChildAt(i).findViewById(R.id.iv_singerimage).performClick();
    }

    private static int count(Object root, int id) {
        // Counts adapter items rather than laid-out views, so rows scrolled out of sight still
        // count.
        return ((RecyclerView) find(root, id)).getAdapter().getItemCount();
    }

    private static String first(Object root, int id) {
        // Row 0's label is tv_singername in the singer, place or studio row and tv_videoname in
        // every video row.
        return ((TextView) ((RecyclerView) find(root, id)).getChildAt(0).findViewById(
                id == R.id.rv_singer ? R.id.tv_singername : R.id.tv_videoname)).getText().toString();
    }

    private static String text(Activity a, int item, int id) {
        // Always reads from the recyclerView grid, which only the directory screens use.
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        return ((TextView) grid.getChildAt(item).findViewById(id)).getText().toString();
    }

    private static View find(Object root, int id) {
        // The root may be an Activity or a View, so one helper serves both pages and opened
        // screens.
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first call captures the real network; later calls reuse it, even after it has
        // been set to null.
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }
}
