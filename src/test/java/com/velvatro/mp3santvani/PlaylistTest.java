/*
 * Drives MainActivity under Robolectric to check playlists end to end: listing and creating them
 * on the Playlist tab (pager page 3), adding songs from Player and latest-song rows and from the
 * multi-select action bar, and playing, sharing, deleting, filtering and downloading inside one
 * playlist's song list. Each test seeds the playlist and songs tables through DBHelper, then calls
 * start(). It acts through views, touch events, dialogs and popups, and checks both the screen and
 * the stored rows. settle() follows each action so that dialogs, toasts, adapters and service
 * starts can be observed.
 */
package com.velvatro.mp3santvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Playlists: the Playlist tab, creating playlists from song rows and the CAB, and a playlist's songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PlaylistTest {

    /**
     * The Robolectric application serves two purposes: it is the context for DBHelper, and
     * shadowOf(app) records the services the activity starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened in setUp on the same application, so the rows it inserts are the ones MainActivity
     * reads and the ones songsIn and count query.
     */
    private DBHelper db;
    /**
     * Assigned only by start(), so any helper that touches it must run after start().
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Harness state is reset, then the static playlist adapter is dropped. An adapter left
        // over from an earlier test is therefore never reused when a playlist is opened.
        Harness.reset();
        FragmentSongByPlayList.myAdapter = null;
        db = new DBHelper(app);
    }

    @Test
    public void tabListsPlaylistsOpensOneAndBackReturns() {
        db.addPlaylist("Morning");
        // addPlaylist returns the new playlist's pid as a String, which addSong stores as each
        // song's pid.
        String evening = db.addPlaylist("Evening");
        addSong(evening, "1", "a.mp3");
        addSong(evening, "2", "b.mp3");
        start();

        // Page 3 of the pager is the Playlist tab.
        MainActivity.viewPager.setCurrentItem(3);
        settle();
        ListView playlists = main.findViewById(R.id.listView_playlist);
        assertEquals(Arrays.asList("Morning", "Evening"), texts(playlists, R.id.textView_playlist_name));
        click(main.findViewById(R.id.textView_addPlaylist));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editText_playlistname)).setText("Night");
        click(create.findViewById(R.id.button_add_pl));
        // The new name appears in the open list without reopening the tab, and exactly one stored
        // playlist row carries it.
        assertEquals(Arrays.asList("Morning", "Evening", "Night"), texts(playlists, R.id.textView_playlist_name));
        assertEquals(1, count("select * from playlist where pname = 'Night'"));

        assertEquals(Arrays.asList("a.mp3", "b.mp3"), texts(openPlaylist(1), R.id.textView_song_name));

        // The first Back closes the playlist's song list but stays on page 3; the second Back
        // returns the pager to page 0.
        main.onBackPressed();
        settle();
        assertNull(main.findViewById(R.id.listView_song_byplaylist));
        assertEquals(3, MainActivity.viewPager.getCurrentItem());
        main.onBackPressed();
        settle();
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void rowIconCreatesPlaylistThenOffersTheList() {
        start();
        MainActivity.viewPager.setCurrentItem(1);
        settle();
        // The names of the first three rows are captured here so that later checks can compare
        // stored songs without hard-coding them.
        RecyclerView rows = FragmentPlayer.recyclerView;
        String first = name(rows.getChildAt(0)), second = name(rows.getChildAt(1)), third = name(rows.getChildAt(2));

        // no playlist yet: the create dialog; an empty name is refused
        click(rows.getChildAt(0).findViewById(R.id.imageView_addTopl));
        Dialog create = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.button_add_pl).performClick();
        assertTrue(ShadowToast.showedToast("Please enter playlist name"));
        assertEquals(0, count("select * from playlist"));
        ((EditText) create.findViewById(R.id.editText_playlistname)).setText("Fav");
        create.findViewById(R.id.button_add_pl).performClick();
        // Creating a playlist from a row's icon also adds that row's song to it.
        assertEquals(Arrays.asList(first), songsIn("Fav"));

        // now the list, whose link creates another
        click(rows.getChildAt(1).findViewById(R.id.imageView_addTopl));
        // Once a playlist exists, the icon opens the picker instead. Its add link opens the create
        // dialog, and Second receives row 1's song.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.textView_addPlaylist));
        Dialog create2 = ShadowDialog.getLatestDialog();
        ((EditText) create2.findViewById(R.id.editText_playlistname)).setText("Second");
        create2.findViewById(R.id.button_add_pl).performClick();

        click(rows.getChildAt(2).findViewById(R.id.imageView_addTopl));
        ListView pick = ShadowDialog.getLatestDialog().findViewById(R.id.listView_playlist);
        // Item 0 is Fav, the first playlist created. Row 2's song is stored after row 0's, so
        // songsIn, which orders by rowid, gives first then third.
        pick.performItemClick(pick.getChildAt(0), 0, 0);
        assertEquals("Added to PlayList: Fav", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(first, third), songsIn("Fav"));
        assertEquals(Arrays.asList(second), songsIn("Second"));

        // the Playlist tab shows both
        MainActivity.viewPager.setCurrentItem(3);
        settle();
        assertEquals(Arrays.asList("Fav", "Second"), texts(main.findViewById(R.id.listView_playlist), R.id.textView_playlist_name));
    }

    @Test
    public void moveSelectedFilteredRowsToPlaylist() {
        start();
        // Tile 0 of the category grid opens the latest songs, which are shown in the static
        // FragmentLatestSong.recyclerView.
        RecyclerView tiles = main.findViewById(R.id.recyclerView_category);
        tap(tiles, tiles.getChildAt(0));
        RecyclerView rows = FragmentLatestSong.recyclerView;
        // "o" leaves Garbo, Prabhatiyu, Lok Varta (rows 1 to 3 of the full list)
        ((TextView) main.findViewById(R.id.autoComplete_player)).setText("o");
        // The test waits for the filter to leave three rows, then settles so the RecyclerView lays
        // out the filtered children before it is touched.
        Harness.waitFor(() -> FragmentLatestSong.myAdapter.getItemCount() == 3);
        settle();

        // no playlist yet: the create dialog takes the selected rows
        longPress(rows, rows.getChildAt(1));
        tap(rows, rows.getChildAt(2));
        click(find(main.getWindow().getDecorView(), "Move to playlist"));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editText_playlistname)).setText("Mine");
        create.findViewById(R.id.button_add_pl).performClick();
        assertEquals(Arrays.asList("740- Prabhatiyu--Manoj Pandya.mp3", "733- Lok Varta--Hasmukh Barot.mp3"), songsIn("Mine"));

        // then the list of playlists
        longPress(rows, rows.getChildAt(0));
        click(find(main.getWindow().getDecorView(), "Move to playlist"));
        ListView pick = ShadowDialog.getLatestDialog().findViewById(R.id.listView_playlist);
        pick.performItemClick(pick.getChildAt(0), 0, 0);
        assertEquals("Added to PlayList: Mine", ShadowToast.getTextOfLatestToast());
        assertEquals("741- Garbo--Rekha Shah.mp3", songsIn("Mine").get(2));
    }

    @Test
    public void inPlaylistPlayShareDeleteFilterAndTapToPlay() {
        // b.mp3 is put in both playlists, so deleting it from P1 can be shown to leave P2's copy
        // in place.
        String p1 = db.addPlaylist("P1");
        String p2 = db.addPlaylist("P2");
        addSong(p1, "1", "a.mp3");
        addSong(p1, "2", "b.mp3");
        addSong(p1, "3", "c.mp3");
        addSong(p2, "2", "b.mp3");
        start();
        ListView songs = openPlaylist(0);

        // Play, then Pause on the same row
        click(row(songs, "a.mp3").findViewById(R.id.button_song_play));
        // The first Play sends FIRST_PLAY and makes a.mp3 the current song, and the button label
        // flips to Pause. A second press on the same row sends PAUSE and flips the label back to
        // Play.
        assertEquals("com.prince.mp3streamer.action.FIRST_PLAY", nextService().getAction());
        assertEquals("a.mp3", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
        assertEquals("Pause", ((TextView) row(songs, "a.mp3").findViewById(R.id.button_song_play)).getText().toString());
        click(row(songs, "a.mp3").findViewById(R.id.button_song_play));
        assertEquals("com.prince.mp3streamer.action.PAUSE", nextService().getAction());
        assertEquals("Play", ((TextView) row(songs, "a.mp3").findViewById(R.id.button_song_play)).getText().toString());

        click(row(songs, "b.mp3").findViewById(R.id.button_song_share));
        // Share starts a chooser, and the text is read from the intent it wraps.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Song:b.mp3,"));

        // delete b from P1 (popup): gone for good from P1 only
        click(row(songs, "b.mp3").findViewById(R.id.imageView_more));
        clickPopupItem("Delete");
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), texts(songs, R.id.textView_song_name));
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), songsIn("P1"));
        assertEquals(Arrays.asList("b.mp3"), songsIn("P2"));
        // Reopening P1 after Back proves that the delete reached the database and not only the
        // adapter.
        main.onBackPressed();
        settle();
        songs = openPlaylist(0);
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), texts(songs, R.id.textView_song_name));

        // filter, then a row tap plays that song on the Player tab
        ((TextView) main.findViewById(R.id.autoComplete)).setText("c");
        // A final copy for the lambda, since songs is reassigned above.
        ListView shown = songs;
        Harness.waitFor(() -> shown.getAdapter().getCount() == 1);
        settle();
        // Row 0 of the filtered list is c.mp3. Tapping it switches the pager to page 1 and starts
        // that song with FIRST_PLAY.
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        settle();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals("com.prince.mp3streamer.action.FIRST_PLAY", nextService().getAction());
        assertEquals("c.mp3", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
    }

    @Test
    public void playlistRowPausesASongStartedElsewhereAndDownloadsItsOwnSong() {
        String garbo = "741- Garbo--Rekha Shah.mp3";
        String p = db.addPlaylist("P");
        addSong(p, "4201", garbo);
        addSong(p, "2", "b.mp3");
        start();
        // started from the latest list, where it is row 1; row 0 in the playlist
        RecyclerView tiles = main.findViewById(R.id.recyclerView_category);
        tap(tiles, tiles.getChildAt(0));
        click(FragmentLatestSong.recyclerView.getChildAt(1).findViewById(R.id.button_song_play));
        ListView songs = openPlaylist(0);
        // The playlist row must be recognised as the song already playing from the latest list, so
        // Play on it sends PAUSE rather than FIRST_PLAY.
        click(row(songs, garbo).findViewById(R.id.button_song_play));
        assertEquals("com.prince.mp3streamer.action.PAUSE", nextService().getAction());
        assertEquals(garbo, Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());

        // Download on its row, and another row is built before the task runs
        List<Runnable> background = new ArrayList<>();
        // The background step of each AsyncTask is queued instead of run. This lets the view for
        // row 1 (b.mp3) be built while the download is pending. Running the step afterwards shows
        // that the download still records Garbo and not the row built last.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        row(songs, garbo).findViewById(R.id.button_song_download).performClick();
        songs.getAdapter().getView(1, null, songs);
        background.remove(0).run();
        settle();
        // The service started for the download carries the song name in its name extra, and
        // exactly one downloaded row exists for Garbo.
        assertEquals(garbo, nextService().getStringExtra("name"));
        assertEquals(1, count("select * from downloaded where sname = '" + garbo + "'"));
    }

    @Test
    public void songNameListDeleteRemovesThatSongFromItsPlaylistOnly() {
        String p1 = db.addPlaylist("P1");
        String p2 = db.addPlaylist("P2");
        addSong(p1, "7", "a.mp3");
        addSong(p1, "8", "b.mp3");
        // c.mp3 goes into P2 with its sid equal to P1's pid. The check below therefore shows that
        // the delete matches on the row's own song and not on a value shared with P1's id.
        addSong(p2, p1, "c.mp3");
        start();
        ListView names = openPlaylist(0);
        FragmentSongByPlayList page = (FragmentSongByPlayList) main.getSupportFragmentManager().findFragmentByTag("songbyplaylist");
        // The fragment's inner CustomAdapter is swapped in over the static
        // FragmentSongByPlayList.arrayList, so the rows carry imageView_song_option.
        names.setAdapter(page.new CustomAdapter(main, FragmentSongByPlayList.arrayList));
        settle();
        // Row 1 is b.mp3. Its Delete must leave only a.mp3 in P1 and leave P2 untouched.
        click(names.getChildAt(1).findViewById(R.id.imageView_song_option));
        clickPopupItem("Delete");
        assertEquals(Arrays.asList("a.mp3"), songsIn("P1"));
        assertEquals(Arrays.asList("c.mp3"), songsIn("P2"));
    }

    /**
     * Switches to the Playlist tab, taps the row at the given position, and waits until the song
     * list and its adapter exist. It then drains every recorded service start, so that
     * nextService() afterwards sees only starts the test itself causes.
     */
    private ListView openPlaylist(int position) {
        MainActivity.viewPager.setCurrentItem(3);
        settle();
        ListView playlists = main.findViewById(R.id.listView_playlist);
        playlists.performItemClick(playlists.getChildAt(position), position, position);
        Harness.waitFor(() -> main.findViewById(R.id.listView_song_byplaylist) != null
                && ((ListView) main.findViewById(R.id.listView_song_byplaylist)).getAdapter() != null);
        settle();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the start sent
        }
        return main.findViewById(R.id.listView_song_byplaylist);
    }

    private Intent nextService() {
        // Removes and returns the oldest recorded service start, or null once none is left, which
        // is what ends the drain loop in openPlaylist.
        return shadowOf(app).getNextStartedService();
    }

    private static View row(ListView list, String name) {
        // The list settles first so that its children match the latest adapter state. Only
        // laid-out children are searched, and the tall configured screen keeps these short lists
        // fully on it.
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(name(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks an item of the popup menu, the most recently added window. */
    private static void clickPopupItem(String title) {
        View item = find(lastWindow(), title);
        // Climbs from the matching text view to the child directly under the menu's AdapterView,
        // because performItemClick needs that row and its position.
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> menu = (AdapterView<?>) item.getParent();
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        settle();
    }

    /**
     * Reads the private mViews list of WindowManagerGlobal by reflection. Its last root is the
     * newest window, which is the popup once it has been shown. Any reflection failure is rethrown
     * as an AssertionError.
     */
    private static View lastWindow() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = (List<?>) views.get(global);
            return (View) roots.get(roots.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void start() {
        // setup() carries the activity through create, start and resume, and settle then runs the
        // startup work it queued.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private static void settle() {
        // Runs Harness work first, then advances the paused main looper by 100 ms so that posted
        // and short-delayed tasks run.
        Harness.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void addSong(String pid, String sid, String name) {
        // Argument order is sid, pid, name. Every seeded song shares the singer, the lok_dayro
        // category, a URL under CATALOG_URL/uploads, a size of 1048576 bytes and a one-minute
        // duration.
        db.addSongToPL(sid, pid, name, "Singer", "lok_dayro", Constants.CATALOG_URL + "/uploads/" + name, "1048576", "00:01:00");
    }

    private List<String> songsIn(String playlist) {
        List<String> names = new ArrayList<>();
        // Joins songs to playlist on pid and filters by playlist name, ordering by rowid so names
        // come back in insertion order. An unknown name gives an empty list.
        Cursor c = db.getReadableDatabase().rawQuery(
                "select sname from songs join playlist on songs.pid = playlist.pid where pname = ? order by songs.rowid", new String[]{playlist});
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    private int count(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        // The number of rows the query returns, read before the cursor is closed.
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textView_song_name)).getText().toString();
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        // Reads only the children currently laid out, one text per row, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void longPress(RecyclerView rv, View row) {
        touch(rv, row, MotionEvent.ACTION_DOWN);
        // The finger is held for 1000 ms of looper time, longer than Android's default long-press
        // timeout, so the long-press callback fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(rv, row, MotionEvent.ACTION_UP);
        settle();
    }

    private static void tap(RecyclerView rv, View row) {
        touch(rv, row, MotionEvent.ACTION_DOWN);
        touch(rv, row, MotionEvent.ACTION_UP);
        settle();
    }

    private static void touch(RecyclerView rv, View row, int action) {
        long t = SystemClock.uptimeMillis();
        // The event is placed at the row's centre in the RecyclerView's own coordinates, because
        // getLeft and getTop are relative to the parent.
        MotionEvent e = MotionEvent.obtain(t, t, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        rv.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void click(View v) {
        // performClick returns true only when a click listener ran, so a row without a handler
        // fails here.
        assertTrue(v.performClick());
        settle();
    }

    private static View find(View v, String text) {
        // Depth-first search for the first TextView whose text equals the given text exactly. It
        // returns null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
