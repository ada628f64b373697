/*
 * Checks the music screens of MainActivity against a local ContentServer. Covered are the category
 * grid and latest list, offline tiles, the artist grid and song pager, the Player tab's full list,
 * filtering and toolbar search, multi-select into a playlist, Refresh and its cache files,
 * background loads, row play and download, deleting downloads, sharing, and the startup version
 * check. setUp makes AsyncTasks run their background step inline. Tests that must see the moment
 * before that step ends swap in an executor that only queues it, then run it by hand. Rows are
 * read by binding them through each list's adapter, so every item is checked. Taps, by contrast,
 * dispatch touch events to laid-out children. serveMusic restarts the server on edited copies of
 * its data, and each edit is undone in a finally block.
 */
package com.velvatro.mp3santvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.example.utils.Constants;
import com.example.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import standin.ContentServer;

/** The music lists, Refresh, Share and the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")  // a tall screen, so several song rows are on it
public class SongListsTest {

    /**
     * Replaced by every startOnGrid call, so a second call within one test works on a new
     * activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Harness.reset();
        // The server is started before any activity, because a start asks it for the version, as
        // the last test shows.
        Harness.startServer();
        // The static adapter is cleared so that the latest list is rebuilt for this test.
        FragmentLatestSong.myAdapter = null;
        // AsyncTasks (version check, Refresh) run their background part at once, so a test sees their result
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void categoryTileZeroOpensLatestSongsNewestFirst() {
        RecyclerView grid = startOnGrid();
        assertEquals(12, grid.getAdapter().getItemCount());

        tap(grid, 0);
        RecyclerView list = latestList();
        // latest.txt holds its records oldest first; the list shows them newest first
        assertEquals(Arrays.asList("742- Halardu--Rekha Shah.mp3", "741- Garbo--Rekha Shah.mp3",
                "740- Prabhatiyu--Manoj Pandya.mp3", "733- Lok Varta--Hasmukh Barot.mp3"), names(list));
        // each record's fields land in their places: name, singer, duration, size (bytes shown as MB)
        View row = bind(list, 0);
        assertEquals("Rekha Shah", text(row, R.id.textView_song_singer));
        assertEquals("00:00:07", text(row, R.id.textView_song_duration));
        assertEquals("0.11 mb", text(row, R.id.textView_song_size));
    }

    @Test
    public void offlineOnlineTilesShowNoInternetAlertAndOpenNothing() {
        RecyclerView grid = startOnGrid();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every one of tiles 0 to 5 must raise the alert. Resetting
        // ShadowAlertDialog before each tap ensures the title checked comes from that tap's dialog
        // and not an earlier one.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int tile = 0; tile <= 5; tile++) {
            ShadowAlertDialog.reset();
            tap(grid, tile);
            assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
        // Constants.arrayList_tab1 still holds a single entry after the six taps.
        assertEquals(1, Constants.arrayList_tab1.size());
    }

    @Test
    public void artistTileListsItsArtistsAndThePagerShowsTheTappedArtistsSongs() {
        RecyclerView grid = startOnGrid();
        // Tile 4 opens the Dayro artist grid and sets the toolbar title.
        tap(grid, 4);
        assertEquals("Dayro", MainActivity.toolbar.getTitle().toString());
        Fragment artists = main.getSupportFragmentManager().findFragmentByTag("artistcat");
        RecyclerView artistGrid = artists.getView().findViewById(R.id.recyclerView_artist);
        assertEquals(Arrays.asList("Hasmukh Barot", "Naresh Dave", "Pooja Trivedi"), artistNames(artistGrid));

        ((TextView) artists.getView().findViewById(R.id.autoComplete_artist)).setText("DAVE");
        Harness.waitFor(() -> artistGrid.getAdapter().getItemCount() == 1);
        tap(artistGrid, 0);

        TabLayout tabs = main.getSupportFragmentManager().findFragmentByTag("songpager").getView().findViewById(R.id.tabs_ar);
        // The pager gets one tab per artist of the unfiltered grid, three here. It selects the
        // tapped artist's tab even though the tap was on position 0 of a filtered grid whose item
        // is artist 1.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Naresh Dave", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(Arrays.asList("731- Dayro Bhag 2--Naresh Dave.mp3"), names(page(1)));
        // an artist's songs come newest first
        assertEquals(Arrays.asList("733- Lok Varta--Hasmukh Barot.mp3", "730- Dayro Bhag 1--Hasmukh Barot.mp3"), names(page(0)));
    }

    @Test
    public void playerTabListsEverySongOfTheFiveCategoriesNewestFirst() {
        startOnGrid();
        selectTab(1);
        // Seventeen songs across the five categories. Entries 0 and 3 match the latest list's
        // first and fourth rows, and entry 16 is the oldest.
        List<String> names = names(playerList());
        assertEquals(17, names.size());
        assertEquals("742- Halardu--Rekha Shah.mp3", names.get(0));
        assertEquals("733- Lok Varta--Hasmukh Barot.mp3", names.get(3));
        assertEquals("690- Nakh Na Parvada Jevi chundadi--Laxman Barot.mp3", names.get(16));
    }

    @Test
    public void filterBoxAndToolbarSearchKeepRowsWhoseNameMatches() {
        tap(startOnGrid(), 0);
        RecyclerView list = latestList();

        ((TextView) latest().getView().findViewById(R.id.autoComplete_player)).setText("GARBO");
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("741- Garbo--Rekha Shah.mp3"), names(list));
        ((TextView) latest().getView().findViewById(R.id.autoComplete_player)).setText("");
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 4);

        // toolbarItem rebuilds the options menu and asserts that search is visible on this screen.
        MenuItem search = toolbarItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("rekha", false);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("742- Halardu--Rekha Shah.mp3", "741- Garbo--Rekha Shah.mp3"), names(list));
        // the search key keeps the submitted search
        ((SearchView) search.getActionView()).setQuery("garbo", true);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("garbo", ((SearchView) search.getActionView()).getQuery().toString());
        assertEquals(Arrays.asList("741- Garbo--Rekha Shah.mp3"), names(list));
    }

    @Test
    public void longPressSelectsRowsAndMoveToPlaylistStoresTheSongsOfTheListShown() {
        // Fav exists before the activity starts, so Move to playlist opens the picker rather than
        // the create dialog, and item 0 is Fav.
        String pid = new DBHelper(RuntimeEnvironment.getApplication()).addPlaylist("Fav");
        RecyclerView grid = startOnGrid();

        // Player tab: rows 0 and 1 of the newest-first list
        selectTab(1);
        FragmentPlayer player = (FragmentPlayer) pagerFragment(1);
        longPress(playerList(), 0);
        tap(playerList(), 1);
        // The action-mode title counts selections: the long press selects row 0 and the tap adds
        // row 1, giving 2 selected.
        assertEquals("2 selected", player.actionMode.getTitle().toString());
        moveToFirstPlaylist();
        assertTrue(ShadowToast.showedToast("Added to PlayList: Fav"));
        assertEquals(Arrays.asList("742- Halardu--Rekha Shah.mp3", "741- Garbo--Rekha Shah.mp3"), playlistSongs(pid));

        // artist pager: the page shown (Naresh Dave, built before its neighbours) gives its own song
        selectTab(0);
        // Tile 4 is the Dayro artist grid, whose position 1 is Naresh Dave.
        tap(grid, 4);
        RecyclerView artistGrid = main.getSupportFragmentManager().findFragmentByTag("artistcat").getView()
                .findViewById(R.id.recyclerView_artist);
        tap(artistGrid, 1);
        longPress(page(1), 0);
        moveToFirstPlaylist();
        // The third stored row, after the two Player-tab songs.
        assertEquals("731- Dayro Bhag 2--Naresh Dave.mp3", playlistSongs(pid).get(2));
    }

    @Test
    public void refreshSavesTheCatalogueAndEverySongListShowsItFromThenOn() throws Exception {
        // the server has a song (latest and catalogue) and an artist that the bundled assets lack
        serveMusic("\"image\": \"pooja_trivedi\"}", "\"image\": \"pooja_trivedi\"},\n"
                        + "{\"id\": \"13\", \"name\": \"Kanji Bhuva\", \"category\": \"lok_dayro\", \"image\": \"kanji_bhuva\"}",
                "\"catalogue\": false}", "\"catalogue\": false},\n{\"id\": \"4220\", \"name\": \"760- Santvani--Kanji Bhuva.mp3\", "
                        + "\"artist\": \"Kanji Bhuva\", \"category\": \"lok_dayro\", \"seconds\": 5, \"uploaded\": \"2017-10-01 20:00:00\", \"latest\": true}");
        String song = "760- Santvani--Kanji Bhuva.mp3";
        try {
            RecyclerView grid = startOnGrid();
            tap(grid, 0);
            // Before Refresh, the bundled assets give four latest songs and seventeen on the
            // Player tab.
            assertEquals(4, names(latestList()).size());
            main.onBackPressed();
            Harness.idle();
            selectTab(1);
            assertEquals(17, playerList().getAdapter().getItemCount());

            refresh();
            assertTrue(ShadowToast.showedToast("Saved"));
            // the cache files keep the bundled files' format: the new song and artist are one record more
            assertTrue(cache("lok_dayro.txt").startsWith(asset("lok_dayro.txt") + ";;4220,," + song + ",,Kanji Bhuva,,lok_dayro,,"));
            assertTrue(cache("artist.txt").contains(";;13,,Kanji Bhuva,,lok_dayro,," + Constants.SERVER_URL + "/images/kanji_bhuva.png;;11,,"));

            // Switching away and back makes the Player tab show the refreshed data: eighteen rows,
            // with the new song first.
            selectTab(0);
            selectTab(1);
            assertEquals(18, playerList().getAdapter().getItemCount());
            assertEquals(song, names(playerList()).get(0));
            selectTab(0);
            assertShowsTheNewSong(grid, song);
        } finally {
            // The shipped data is served again whatever the checks above did, so later tests and
            // the restart below see it.
            serveMusic();
        }

        // a later start reads the saved files
        Harness.reset();
        FragmentLatestSong.myAdapter = null;
        RecyclerView grid = startOnGrid();
        selectTab(1);
        assertEquals(song, names(playerList()).get(0));
        selectTab(0);
        assertShowsTheNewSong(grid, song);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Refresh with no network does not fetch; it only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        refresh();
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
    }

    /** The Dayro artist grid and the new artist's page, and the latest list, each show the song Refresh fetched. */
    private void assertShowsTheNewSong(RecyclerView grid, String song) {
        tap(grid, 4);
        RecyclerView artistGrid = main.getSupportFragmentManager().findFragmentByTag("artistcat").getView()
                .findViewById(R.id.recyclerView_artist);
        assertEquals(Arrays.asList("Hasmukh Barot", "Naresh Dave", "Pooja Trivedi", "Kanji Bhuva"), artistNames(artistGrid));
        // Kanji Bhuva is the fourth artist, so it is grid position 3 and pager page 3.
        tap(artistGrid, 3);
        assertEquals(Arrays.asList(song), names(page(3)));
        // The first Back leaves the artist pager and the second leaves the artist grid, returning
        // to the category grid.
        main.onBackPressed();
        main.onBackPressed();
        Harness.idle();
        tap(grid, 0);
        assertEquals(Arrays.asList(song, "750- Navu Bhajan--Mohan Rathod.mp3", "742- Halardu--Rekha Shah.mp3",
                "741- Garbo--Rekha Shah.mp3", "740- Prabhatiyu--Manoj Pandya.mp3", "733- Lok Varta--Hasmukh Barot.mp3"),
                names(latestList()));
        main.onBackPressed();
        Harness.idle();
    }

    @Test
    public void serverLoadsReplaceTheShownListOnlyOnTheMainThreadAndAFailedFetchKeepsListAndFiles() throws Exception {
        RecyclerView grid = startOnGrid();
        // Called as in serveMusic, leaving no server on port 18093 so the fetches below fail.
        ContentServer.start(18093).stop();
        tap(grid, 0);
        ((FragmentLatestSong) latest()).new LoadAllSong().execute();
        Harness.idle();
        assertEquals(4, latestList().getAdapter().getItemCount());
        main.onBackPressed();
        Harness.idle();

        // the Player tab's load: the rows shown stay as they are until its main-thread step
        selectTab(1);
        List<Runnable> background = new ArrayList<>();
        // From here on, each background step is only queued, so the test can check the list before
        // and after the step runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ((FragmentPlayer) pagerFragment(1)).new LoadAllSong().execute();
        // Before the background step runs, the list is unchanged.
        assertEquals(17, playerList().getAdapter().getItemCount());
        background.remove(0).run();
        Harness.idle();
        // After the failed fetch, the list still has seventeen rows, no Saved toast appeared, and
        // no cache file was written.
        assertEquals(17, playerList().getAdapter().getItemCount());
        assertFalse(ShadowToast.showedToast("Saved"));
        assertFalse(new File(main.getExternalCacheDir(), "latest.txt").exists());
        assertFalse(new File(main.getExternalCacheDir(), "lok_dayro.txt").exists());

        Harness.startServer();
        List<String> shown = names(playerList());
        ((FragmentPlayer) pagerFragment(1)).new LoadAllSong().execute();
        background.remove(0).run();
        // the server sends its songs oldest first; the rows stay as shown until the task ends
        assertEquals(shown, names(playerList()));
        // Idling runs the task's main-thread completion. That step shows the Saved toast, keeps
        // seventeen rows, and writes Lok Varta's record with id 4193 to lok_dayro.txt.
        Harness.idle();
        assertTrue(ShadowToast.showedToast("Saved"));
        assertEquals(17, playerList().getAdapter().getItemCount());
        assertTrue(cache("lok_dayro.txt").contains(";;4193,,733- Lok Varta--Hasmukh Barot.mp3,,"));
    }

    @Test
    public void rowPlayAndDownloadKeepToTheRowsOwnSong() {
        RecyclerView grid = startOnGrid();
        tap(grid, 0);
        settle();
        // Download on row 0, and row 3 is bound before the task runs
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        latestList().getLayoutManager().findViewByPosition(0).findViewById(R.id.button_song_download).performClick();
        // Binding row 3 while the download is pending shows that the download keeps row 0's song
        // (Halardu) and not the row bound last.
        bind(latestList(), 3);
        background.remove(0).run();
        Harness.idle();
        Cursor c = new DBHelper(main).getData("select sname, surl from downloaded");
        assertTrue(c.moveToFirst());
        assertEquals("742- Halardu--Rekha Shah.mp3", c.getString(0));
        assertTrue(c.getString(1).endsWith("/742- Halardu--Rekha Shah.mp3"));
        c.close();

        // a song started from the latest list (row 3), then Play on its row on the artist page (row 0) pauses it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Row 3 of the latest list is Lok Varta, the newest of Hasmukh Barot's songs and so row 0
        // on that artist's page.
        latestList().getLayoutManager().findViewByPosition(3).findViewById(R.id.button_song_play).performClick();
        main.onBackPressed();
        Harness.idle();
        tap(grid, 4);
        tap(main.getSupportFragmentManager().findFragmentByTag("artistcat").getView().findViewById(R.id.recyclerView_artist), 0);
        settle();
        // Play on a row whose song is already playing pauses it: isPlay becomes false, and the
        // current song stays Lok Varta, id 4193.
        page(0).getLayoutManager().findViewByPosition(0).findViewById(R.id.button_song_play).performClick();
        assertFalse(Constants.isPlay);
        assertEquals("733- Lok Varta--Hasmukh Barot.mp3", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
        assertEquals("4193", Constants.current_play_id);
    }

    @Test
    public void deletingAFilteredDownloadedSongKeepsItGoneAndLaterRowsPlayTheirOwnSong() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (String n : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            // Three downloaded rows are inserted directly, each with the song name as its sid.
            db.dml("insert into downloaded (sid,sname,sartist,scat,surl,ssize,sduration) values('" + n + "','" + n
                    + "','S','lok_dayro','/none/" + n + "','1048576','00:01:00')");
        }
        startOnGrid();
        selectTab(2);
        RecyclerView list = pagerFragment(2).getView().findViewById(R.id.recyclerView_downloads);
        TextView filter = pagerFragment(2).getView().findViewById(R.id.autoComplete_player);
        // Filtering with b leaves one row, so the popup acts on b.mp3 at filtered position 0.
        filter.setText("b");
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle();
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.imageView_more).performClick();
        Harness.idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is descended through its first children until its ListView is
        // reached, and item 0 of that list is clicked.
        while (!(menu instanceof ListView)) {
            menu = ((ViewGroup) menu).getChildAt(0);
        }
        ((ListView) menu).performItemClick(null, 0, 0);
        Harness.idle();

        filter.setText("");
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // With the filter cleared, b.mp3 stays gone, so the deletion outlasts refiltering.
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), names(list));
        settle();
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.button_song_play).performClick();
        // Row 1 is now c.mp3, and playing it must point downloadPlayPosition at c in the
        // downloaded list.
        assertEquals("c.mp3", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getName());
    }

    @Test
    public void artistPagerKeepsItsPagesAndReadsTheSavedCatalogueFiles() throws Exception {
        RecyclerView grid = startOnGrid();
        tap(grid, 4);
        tap(main.getSupportFragmentManager().findFragmentByTag("artistcat").getView().findViewById(R.id.recyclerView_artist), 0);
        Fragment pager = main.getSupportFragmentManager().findFragmentByTag("songpager");

        // with all five catalogue files saved, each one is read from the cache
        String[] files = {"santvani_all_artist", "jugal_bandhi", "lok_sahitya", "lok_dayro", "anya_sahitya"};
        for (int i = 0; i < files.length; i++) {
            Files.write(new File(main.getExternalCacheDir(), files[i] + ".txt").toPath(), (";;" + i + ",,Saved " + i + ",,A,,"
                    + files[i] + ",,u,,1048576,,00:01:00,,2018-01-0" + i).getBytes(StandardCharsets.UTF_8));
        }
        ((FragmentSongPager) pager).loadFromDatabase("");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < Constants.arrayList_allSong.size(); i++) {
            names.add(Constants.arrayList_allSong.get(i).getName());
        }
        assertEquals(Arrays.asList("Saved 4", "Saved 3", "Saved 2", "Saved 1", "Saved 0"), names);

        // Back leaves no artist page behind in the main screen's fragments
        main.onBackPressed();
        Harness.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof FragmentSongByArtist);
        }
    }

    @Test
    public void shareSendsSongNameSingerAndAppLinkThroughTheChooser() {
        tap(startOnGrid(), 0);
        RecyclerView list = latestList();
        settle();
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.button_song_share).performClick();

        // Share starts a chooser titled Share Via. The text, read from the intent it wraps, holds
        // the song name, the singer and the app's store link.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Song:742- Halardu--Rekha Shah.mp3"));
        assertTrue(text, text.contains("Singer:Rekha Shah"));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.velvatro.mp3santvani"));
    }

    @Test
    public void startAsksTheServerForTheVersionAndOffersAnUpdateOnlyWhenItIsNot34() throws Exception {
        // With the shipped data the first start shows no update dialog.
        startOnGrid();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The served version becomes 3.5, so this start offers an update. The dialog cannot be
        // cancelled, its negative button is Cancel, and its positive button opens the app's market
        // page.
        serveMusic("\"number\": \"3.4\"", "\"number\": \"3.5\"");
        try {
            startOnGrid();
        } finally {
            serveMusic();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertEquals("market://details?id=com.velvatro.mp3santvani", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // ---- helpers

    private RecyclerView startOnGrid() {
        // Starts a new MainActivity, runs Harness work, and returns the category grid on pager
        // page 0.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.idle();
        return pagerFragment(0).getView().findViewById(R.id.recyclerView_category);
    }

    private Fragment pagerFragment(int i) {
        return ((MainActivity.ViewPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(i);
    }

    private RecyclerView playerList() {
        // The Player tab's list uses the recyclerView_downloads id.
        return pagerFragment(1).getView().findViewById(R.id.recyclerView_downloads);
    }

    private RecyclerView page(int i) {
        // Constants.mFragmentList holds the artist pager's page fragments in artist order.
        return Constants.mFragmentList.get(i).getView().findViewById(R.id.recyclerView_song_byartist);
    }

    private Fragment latest() {
        // The latest-songs screen is the fragment tagged latest_data.
        return main.getSupportFragmentManager().findFragmentByTag("latest_data");
    }

    private void selectTab(int i) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).select();
        Harness.idle();
    }

    private MenuItem toolbarItem(int id) {
        // The options menu is rebuilt and idled so that it reflects the screen currently shown.
        main.invalidateOptionsMenu();
        Harness.idle();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar_downloads)).getMenu().findItem(id);
        assertTrue(item != null && item.isVisible());
        return item;
    }

    /** Picks Refresh in the toolbar's menu, where the screen shown offers it. */
    private void refresh() {
        // Fails unless Refresh is visible on the current screen, and only then triggers it.
        toolbarItem(R.id.item_refresh);
        ((Toolbar) main.findViewById(R.id.toolbar_downloads)).getMenu().performIdentifierAction(R.id.item_refresh, 0);
        Harness.idle();
    }

    private RecyclerView latestList() {
        return latest().getView().findViewById(R.id.recyclerView_downloads);
    }

    /** Restarts the stand-in server on its music data with each (from, to) text pair replaced; no pairs: as shipped. */
    private static void serveMusic(String... fromTo) throws Exception {
        ContentServer.start(18093).stop();
        // The property is cleared first, so a call with no pairs serves the shipped files.
        System.clearProperty("standin.data");
        if (fromTo.length > 0) {
            File data = Files.createTempDirectory("data").toFile();
            // video.json is copied unchanged next to the edited music.json.
            Files.copy(new File("stubs/server/data/video.json").toPath(), new File(data, "video.json").toPath());
            String music = new String(Files.readAllBytes(new File("stubs/server/data/music.json").toPath()), StandardCharsets.UTF_8);
            for (int i = 0; i < fromTo.length; i += 2) {
                // Each from-text must occur in the data. An edit that no longer matches therefore
                // fails here instead of quietly serving unchanged data.
                assertTrue(fromTo[i], music.contains(fromTo[i]));
                music = music.replace(fromTo[i], fromTo[i + 1]);
            }
            Files.write(new File(data, "music.json").toPath(), music.getBytes(StandardCharsets.UTF_8));
            System.setProperty("standin.data", data.getPath());
        }
        Harness.startServer();
    }

    private String cache(String name) throws Exception {
        // Reads a file the app saved in its external cache directory, as UTF-8 text.
        return new String(Files.readAllBytes(new File(main.getExternalCacheDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    /** The last dialog is the "Add to Playlist" list: pick its first playlist. */
    private void moveToFirstPlaylist() {
        main.findViewById(R.id.menu_movetopl).performClick();
        Harness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView playlists = dialog.findViewById(R.id.listView_playlist);
        // Item 0's view is built through the adapter, so the click does not depend on the dialog's
        // list having been laid out.
        playlists.performItemClick(playlists.getAdapter().getView(0, null, playlists), 0, 0);
        Harness.idle();
    }

    private static List<String> playlistSongs(String pid) {
        List<String> names = new ArrayList<>();
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select sname from songs where pid = ?", new String[]{pid});
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    private static String asset(String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
        // The \A delimiter makes the whole stream a single token. An empty asset yields no token
        // and returns an empty string.
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /** Binds row i through the list's own adapter, as the list shows it. */
    private static View bind(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created on each call, so binding never disturbs the children the list is
        // showing.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(bind(list, i), R.id.textView_song_name));
        }
        return names;
    }

    private static List<String> artistNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(text(bind(grid, i), R.id.textView_artist_name));
        }
        return names;
    }

    /** Lets the paused looper run the next frame, so newly shown lists are laid out. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView list, int i) {
        touch(list, i, 0);
    }

    private static void longPress(RecyclerView list, int i) {
        // The hold is 100 ms longer than the platform's long-press timeout.
        touch(list, i, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Finger down on row i (on its song name, away from the row's buttons), held for holdMs, then up. */
    private static void touch(RecyclerView list, int i, long holdMs) {
        settle();
        View row = list.getLayoutManager().findViewByPosition(i);
        // The touch lands on the song-name view when the row has one, so it avoids the row's
        // buttons. Rows without one, such as artist tiles, are touched at their centre.
        View target = row.findViewById(R.id.textView_song_name) != null ? row.findViewById(R.id.textView_song_name) : row;
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The target's centre is made relative to the list by subtracting the two window
        // positions.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        // The up event reuses the down time, so both belong to one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
        Harness.idle();
    }
}
