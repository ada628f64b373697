/*
 * Robolectric tests of the video side of the app. They cover playing from the slider and tiles,
 * toggling favourites, marking watch later from a tile's popup menu, sharing, lists that wait for
 * the video index, and search. setUp calls Harness.reset and Harness.startServer, then clears the
 * static MainActivity video arrays. startHome waits until the index and the trending row have
 * loaded. homeView, tile and clickPopupItem reach views inside the Home fragment and the newest
 * popup window.
 */
package com.caltenix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.Fagment.Home;
import com.caltenix.Fagment.YoutubeVideo;
import com.caltenix.Helper.SharePref;
import com.caltenix.MainActivity;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.velvatro.mp3santvani.Harness;
import com.velvatro.mp3santvani.PlayerService;
import com.velvatro.mp3santvani.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Playing a video, watch later, favourites, share and search. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayAndMarksTest {

    /**
     * Reads and writes the same preferences the app uses, such as "VIDEO_ID" and "<id>favourite"
     * or "<id>watchlater".
     */
    private SharePref sp;

    @Before
    public void setUp() {
        Harness.reset();
        Harness.startServer();
        // These static arrays outlive a single test, so nulling them means no index is loaded
        // until MainActivity fetches it. Tests that check waiting rely on this.
        MainActivity.video_id = MainActivity.video_name = MainActivity.video_link = MainActivity.video_singer = null;
        sp = new SharePref(RuntimeEnvironment.getApplication());
    }

    @Test
    public void slideAndTileOpenPlayerThatPausesSongEmbedsVideoAndTogglesFavourite() {
        // An online player marked as playing, with one song, gives VideoPlayer music to pause; the
        // isPlay and pause-service checks below depend on it.
        Constants.isOnlinePlayer = true;
        Constants.isPlay = true;
        Constants.arrayList_currentSongList.add(new SongItems("1", "s", "a", "c", "uploads/s.mp3", "1", "1", "d"));
        MainActivity home = startHome();

        ViewPager slider = (ViewPager) homeView(home, R.id.viewpager);
        // Clicks the first attached slide view, which need not be slide 0, so the next lines find
        // the slide by its stored id.
        slider.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals(VideoPlayer.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the slider turns by itself: the three keys hold one slide's video
        int slide = Arrays.asList(MainActivity.video_id).indexOf(sp.getSharedPref("VIDEO_ID"));
        // If the stored id is not in video_id, indexOf gives -1 and this indexing throws, which
        // also fails the test.
        assertEquals(MainActivity.video_link[slide], sp.getSharedPref("VIDEO_LINK"));
        assertEquals(MainActivity.video_name[slide], sp.getSharedPref("VIDEO_NAME"));

        // Tile 1 is the second trending row; it is expected to hold video 36.
        tile(home, 1).findViewById(R.id.iv_videothum).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=stdVideo036", sp.getSharedPref("VIDEO_LINK"));
        assertEquals("36", sp.getSharedPref("VIDEO_ID"));
        assertEquals("સ્પીકર ભાગ 1", sp.getSharedPref("VIDEO_NAME"));

        // Built from the intent the tile click started, as the real app would launch it.
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        Harness.idle();
        assertFalse(Constants.isPlay);
        Intent pause = shadowOf(player).getNextStartedService();
        assertEquals(PlayerService.class.getName(), pause.getComponent().getClassName());
        assertEquals(PlayerService.ACTION_PAUSE, pause.getAction());
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.main) instanceof YoutubeVideo);
        // The id after "watch?v=" reappears under "/embed/": "watch?v=stdVideo036" becomes
        // "embed/stdVideo036".
        assertEquals("https://www.youtube.com/embed/stdVideo036",
                shadowOf((WebView) player.findViewById(R.id.wv_youtube)).getLastLoadedUrl());
        assertEquals("સ્પીકર ભાગ 1", ((TextView) player.findViewById(R.id.tv_youtube_name)).getText().toString());

        Button favourite = player.findViewById(R.id.btn_favourite);
        // The first click stores "favourite" under "36favourite"; the second must clear it to a
        // value without that word.
        favourite.performClick();
        assertEquals("favourite", sp.getSharedPref("36favourite"));
        favourite.performClick();
        assertFalse(sp.getSharedPref("36favourite").contains("favourite"));

        // offline: the no-internet dialog instead of the player
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read by the app as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoPlayer offline = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        Harness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet", shadowOf(dialog).getMessage().toString());
        // Offline, no YoutubeVideo fragment is added to the player's main container.
        assertNull(offline.getSupportFragmentManager().findFragmentById(R.id.main));
    }

    @Test
    public void tileMenuAddsWatchLaterSharesAndPlaylistListsItUntilRemoved() {
        MainActivity home = startHome();
        View tile = tile(home, 0);

        // Tile 0 is expected to hold video 38, as the "38watchlater" key shows.
        tile.findViewById(R.id.iv_menu).performClick();
        clickPopupItem("Add to watch later");
        assertEquals("watchlater", sp.getSharedPref("38watchlater"));

        // now the menu offers removal; its Share sends the text straight, with no chooser
        tile.findViewById(R.id.iv_menu).performClick();
        // clickPopupItem returns the titles listed before its click, so "Remove from watch later"
        // shows the menu reflects the new mark.
        assertTrue(clickPopupItem("Share").contains("Remove from watch later"));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("અન્ય ભાગ 1\nhttps://www.youtube.com/watch?v=stdVideo038\n\nવધુ વિડિઓ જોવા માટે આ એપ ડાઉનલોડ કરો\n"
                + "https://play.google.com/store/apps/details?id=com.velvatro.mp3santvani", share.getStringExtra(Intent.EXTRA_TEXT));

        ListView drawer = home.findViewById(R.id.left_drawer);
        // Drawer row 1 opens the watch later list; both position and id are passed as 1.
        drawer.performItemClick(null, 1, 1);
        Intent playlist = shadowOf(home).getNextStartedActivity();
        WatchLaterVideo later = Robolectric.buildActivity(WatchLaterVideo.class, playlist).setup().get();
        RecyclerView grid = later.findViewById(R.id.rv_watchlater);
        // Lets the list's loading finish before its items are counted.
        Harness.idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("અન્ય ભાગ 1", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_videoname)).getText().toString());

        grid.getChildAt(0).findViewById(R.id.iv_menu).performClick();
        clickPopupItem("Remove from watch later");
        // Removal writes the value "NULL" rather than deleting the key.
        assertEquals("NULL", sp.getSharedPref("38watchlater"));
        // A freshly built activity reads the preferences again and shows zero items.
        later = Robolectric.buildActivity(WatchLaterVideo.class, playlist).setup().get();
        assertEquals(0, ((RecyclerView) later.findViewById(R.id.rv_watchlater)).getAdapter().getItemCount());
    }

    @Test
    public void favouritesAndSearchWaitForTheIndexThenFavouritesListTheMarkedVideos() {
        // Video 8 is marked and video 9 holds "NULL", so only video 8 should be listed.
        sp.putSharedPref("8favourite", "favourite");
        sp.putSharedPref("9favourite", "NULL");
        FavouriteVideo favourites = Robolectric.buildActivity(FavouriteVideo.class).setup().get();
        RecyclerView grid = favourites.findViewById(R.id.rv_favouritevideo);
        // No adapter is set yet, because setUp left the index null.
        assertNull(grid.getAdapter());
        // search also waits for the index
        shadowOf(favourites).clickMenuItem(R.id.btn_search);
        assertTrue(ShadowToast.showedToast("Wait data is loading....."));
        assertNull(shadowOf(favourites).getNextStartedActivity());

        // Loading the index through the home screen, then letting two seconds pass, gives the
        // favourites screen's pending check a chance to run.
        startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One item: the "NULL" entry for video 9 is left out.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("સંતવાણી ભાગ 1", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_videoname)).getText().toString());
    }

    @Test
    public void listsWaitingForTheIndexLeaveNothingScheduledOnceClosedOrListed() {
        // closed before the index came: their checks go with them
        Robolectric.buildActivity(FavouriteVideo.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(WatchLaterVideo.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Duration.ZERO as the next task time means the main looper has nothing scheduled, so the
        // destroyed screens left no checks behind.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // still open when it comes: each builds its list (nothing is marked here) and stops checking
        FavouriteVideo favourites = Robolectric.buildActivity(FavouriteVideo.class).setup().get();
        WatchLaterVideo later = Robolectric.buildActivity(WatchLaterVideo.class).setup().get();
        // All four arrays are set to the same one-element array, which makes an index holding only
        // video 8; nothing is marked in this test.
        MainActivity.video_id = MainActivity.video_name = MainActivity.video_link = MainActivity.video_singer = new String[]{"8"};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.rv_favouritevideo)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) later.findViewById(R.id.rv_watchlater)).getAdapter().getItemCount());
        // After building their lists, both screens have stopped scheduling checks.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void searchFiltersAsYouTypeAndOpensThatVideo() {
        MainActivity home = startHome();
        shadowOf(home).clickMenuItem(R.id.btn_search);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = search.findViewById(R.id.lv_search);
        EditText box = search.findViewById(R.id.et_search);
        // 39 rows with an empty box: every video in the loaded index.
        assertEquals(39, list.getAdapter().getCount());
        box.setText("ડાયરો");
        // Typing narrows the rows on each change. "ડાયરો" leaves 3 rows, the full title "ડાયરો ભાગ
        // 3" leaves 1, and clearing the box restores 39.
        assertEquals(3, list.getAdapter().getCount());
        box.setText("ડાયરો ભાગ 3");
        assertEquals(1, list.getAdapter().getCount());
        box.setText("");
        assertEquals(39, list.getAdapter().getCount());

        box.setText("કથા ભાગ 2");
        // Lets the list lay out the filtered row before getChildAt(0) reads it.
        Harness.idle();
        list.getChildAt(0).findViewById(R.id.tv_name).performClick();
        // Choosing a row closes the search and passes the name as the "videoname" extra.
        assertTrue(search.isFinishing());
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals("કથા ભાગ 2", open.getStringExtra("videoname"));
        SearchVideo result = Robolectric.buildActivity(SearchVideo.class, open).setup().get();
        RecyclerView grid = result.findViewById(R.id.rv_searchvideo);
        Harness.idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.iv_videothum).performClick();
        assertEquals(VideoPlayer.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Opening the search result stores that video's id, 29.
        assertEquals("29", sp.getSharedPref("VIDEO_ID"));
    }

    /** Starts the video home and waits for the video index and the home page's trending row. */
    private static MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The trending row must hold more than one child because the tests use tiles 0 and 1. The
        // && order keeps the cast from running while homeView is still null.
        Harness.waitFor(() -> MainActivity.video_name != null && homeView(home, R.id.rv_trendingvideo) != null
                && ((RecyclerView) homeView(home, R.id.rv_trendingvideo)).getChildCount() > 1);
        return home;
    }

    private static View homeView(MainActivity home, int id) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns the first Home fragment that has a view; until one has, the result is null.
            if (f instanceof Home && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static View tile(MainActivity home, int position) {
        // getChildAt counts attached children, which matches the adapter position only while the
        // row has not scrolled.
        return ((RecyclerView) homeView(home, R.id.rv_trendingvideo)).getChildAt(position);
    }

    /** Clicks an item of the support PopupMenu just shown (its list is the newest window); returns the titles shown. */
    private static List<String> clickPopupItem(String title) {
        Harness.idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The popup list lives in the last added window, found by searching its view tree.
        ListView menu = findList(windows.get(windows.size() - 1));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        // Clicks by title rather than by a fixed position, using the title's index as both
        // position and id.
        menu.performItemClick(null, titles.indexOf(title), titles.indexOf(title));
        Harness.idle();
        return titles;
    }

    /**
     * Searches depth-first and returns the first ListView found, or null when the tree holds none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
