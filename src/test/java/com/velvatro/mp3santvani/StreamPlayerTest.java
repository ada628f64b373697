/*
 * Robolectric tests that drive streamed playback end to end: taps on list rows, the player bar and
 * notification buttons, plus broadcasts, make the app start PlayerService intents. deliver pulls
 * those intents from the shadow application, hands them to one ServiceController and records the
 * last segment of each action in sent. AsyncTasks are rerouted to a single daemon thread and
 * counted in running, and settle loops until that count is zero and the main looper is idle,
 * because finished tasks may post more work. Each song's duration and preparation delay are
 * registered with ShadowMediaPlayer before it plays, and advance moves the main looper clock so
 * buffering and song ends happen.
 */
package com.velvatro.mp3santvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Streamed playback from list rows, the player bar, the last song, the notification and media keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StreamPlayerTest {

    private Application app;
    /** The one PlayerService the system would run; intents the app starts are handed to it. */
    private ServiceController<PlayerService> service;
    /**
     * Increments for each delivered intent, so every onStartCommand call gets a new start id.
     */
    private int startId;
    /**
     * Action suffixes such as FIRST_PLAY or PAUSE, in delivery order; takeSent drains it.
     */
    private final List<String> sent = new ArrayList<>();
    /** AsyncTasks run on one background thread, like AsyncTask's serial executor; settle() waits for them. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        // Daemon, so a task still blocked when a test ends does not keep the JVM alive.
        Thread t = new Thread(r, "async-task");
        t.setDaemon(true);
        return t;
    });
    /**
     * Count of AsyncTasks handed to worker and not yet finished; settle waits for it to reach
     * zero.
     */
    private final AtomicInteger running = new AtomicInteger();

    @Before
    public void setUp() {
        Harness.reset();
        Harness.startServer();
        // A static field keeps its value from one test to the next, so it is cleared here;
        // assertPlaying expects it false once a song is ready.
        PlayerService.isProgressShow = false;
        app = RuntimeEnvironment.getApplication();
        // running rises before the task is queued, so settle cannot see zero between submission
        // and start, and it falls in finally, so a task that throws still lets settle return.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            worker.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    @Test
    public void rowPlayStreamsTogglesAndSwitches() {
        MainActivity m = start(null);
        openLatest(m);
        // Row 1 takes 1000 ms to prepare, which is why the spinner is checked before an advance of
        // 1000 and gone after it.
        register(FragmentLatestSong.arrayList.get(1), 1000);

        clickRow(1);
        assertEquals(Arrays.asList("FIRST_PLAY"), takeSent());
        assertTotal("00:00:06");
        assertEquals(name(1), text(R.id.textView_player_songname));
        // buffering: spinner up, play/pause hidden until the player is ready
        assertEquals(View.VISIBLE, m.findViewById(R.id.relative_playbuffer).getVisibility());
        // Advancing exactly the 1000 ms preparation time makes the player ready: the spinner hides
        // and the row button reads Pause.
        advance(1000);
        assertEquals(View.GONE, m.findViewById(R.id.relative_playbuffer).getVisibility());
        assertEquals("Pause", rowButton(1));
        advance(2000);
        // The seek bar's max is the duration in milliseconds, so 00:00:06 gives 6000; after 2000
        // ms of playback only a lower bound of 1500 is asserted for the progress.
        assertEquals(6000, MainActivity.seekBar.getMax());
        assertTrue(MainActivity.seekBar.getProgress() >= 1500);
        assertEquals("00:00:01", text(R.id.textView_current_time));

        clickRow(1);
        assertEquals(Arrays.asList("PAUSE"), takeSent());
        assertEquals("Play", rowButton(1));
        // The progress captured at pause must not move over 2000 ms of clock, which shows playback
        // really stopped and not just the label.
        int paused = MainActivity.seekBar.getProgress();
        advance(2000);
        assertEquals(paused, MainActivity.seekBar.getProgress());
        clickRow(1);
        assertEquals(Arrays.asList("PLAY"), takeSent());
        assertEquals("Pause", rowButton(1));

        // Starting another row sends FIRST_PLAY again rather than SKIP, and row 1's label goes
        // back to Play.
        clickRow(2);
        assertEquals(Arrays.asList("FIRST_PLAY"), takeSent());
        assertTotal("00:00:05");
        assertEquals(name(2), text(R.id.textView_player_songname));
        assertEquals(FragmentLatestSong.arrayList.get(2).getUrl(), PlayerService.song_url);
        assertEquals("Play", rowButton(1));
        assertEquals("Pause", rowButton(2));

        // the Player tab's rows start songs the same way
        MainActivity.viewPager.setCurrentItem(1);
        Harness.idle();
        SongItems first = FragmentPlayer.arrayList.get(0);
        // A preparation time of 0 makes this song ready as soon as its intent is delivered.
        register(first, 0);
        FragmentPlayer.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_song_play).performClick();
        deliver();
        assertTotal(first.getDuration());
        assertEquals(first.getName(), text(R.id.textView_player_songname));
        assertEquals(first.getUrl(), PlayerService.song_url);

        // paused while it loads, the song stays paused once ready and the bar offers Play
        register(FragmentPlayer.arrayList.get(1), 1000);
        // Row 1's button is pressed twice, with an idle before each press to rebind the row; the
        // second press comes before any delivery, while the 1000 ms preparation is still pending.
        for (int i = 0; i < 2; i++) {
            Harness.idle();
            FragmentPlayer.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_song_play).performClick();
        }
        deliver();
        advance(1000);
        assertFalse(Constants.exoPlayer.getPlayWhenReady());
        // The bar's play/pause background must have been created from the play_icon drawable, read
        // through the shadow's recorded resource id.
        assertEquals(R.drawable.play_icon, shadowOf(MainActivity.button_playpause.getBackground()).getCreatedFromResId());
    }

    @Test
    public void barPlayFirstPlayThenToggleStopBufferingAndOfflineAlert() {
        MainActivity m = start(null);
        SongItems song = Constants.arrayList_currentSongList.get(0); // the built-in default song
        register(song, 1000);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored after no connection is simulated
        // with null.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the press only raises the alert: deliver finds no PlayerService
        // intent, so sent stays empty.
        m.findViewById(R.id.button_playpause).performClick();
        deliver();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
        assertTrue(takeSent().isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);

        m.findViewById(R.id.button_playpause).performClick();
        assertEquals(Arrays.asList("FIRST_PLAY"), takeSent());
        assertEquals(song.getUrl(), PlayerService.song_url);
        assertEquals(View.VISIBLE, m.findViewById(R.id.relative_playbuffer).getVisibility());
        // the spinner's stop button ends the stream; the next press starts it again
        m.findViewById(R.id.imageButton_stopbuffer).performClick();
        assertEquals(Arrays.asList("STOP"), takeSent());
        assertEquals(View.GONE, m.findViewById(R.id.relative_playbuffer).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.button_playpause).getVisibility());

        m.findViewById(R.id.button_playpause).performClick();
        assertEquals(Arrays.asList("FIRST_PLAY"), takeSent());
        // The song was registered with 1000 ms of preparation, so advancing that long sets
        // playWhenReady.
        advance(1000);
        assertTrue(Constants.exoPlayer.getPlayWhenReady());
        m.findViewById(R.id.button_playpause).performClick();
        assertEquals(Arrays.asList("PAUSE"), takeSent());
        assertFalse(Constants.exoPlayer.getPlayWhenReady());
        m.findViewById(R.id.button_playpause).performClick();
        assertEquals(Arrays.asList("PLAY"), takeSent());
        assertTrue(Constants.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void endOfSongPlaysNextAndBarWrapsBothWays() throws Exception {
        MainActivity m = start(null);
        openLatest(m);
        // Starting on the second-to-last row lets one natural song end reach the last row, and
        // lets next and previous then wrap across both ends of the list.
        int last = FragmentLatestSong.arrayList.size() - 1;
        clickRow(last - 1);
        assertPlaying(last - 1);

        // calculateTime turns the row's duration text into milliseconds (00:00:06 becomes 6000, as
        // the seek bar test shows); idling that long ends the song.
        advance(MainActivity.calculateTime(FragmentLatestSong.arrayList.get(last - 1).getDuration()));
        assertPlaying(last);

        // Next from the last row wraps to row 0, and previous from row 0 wraps back to the last
        // row.
        m.findViewById(R.id.button_next).performClick();
        deliver();
        assertPlaying(0);
        m.findViewById(R.id.button_previous).performClick();
        deliver();
        assertPlaying(last);

        // the system ends the service: the player, the call and headset receivers and the worker thread go with it
        advance(1000);
        // The looper is read by reflection before destroy, while the service object is still held,
        // so its thread can be checked afterwards.
        Looper serviceLooper = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        service.destroy();
        service = null;
        // After destroy, the shared player reports position 0.
        assertEquals(0, Constants.exoPlayer.getCurrentPosition());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("android.intent.action.PHONE_STATE")));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)));
        // join waits up to 5 seconds for the looper thread to quit before its liveness is checked.
        serviceLooper.getThread().join(5000);
        assertFalse(serviceLooper.getThread().isAlive());
    }

    @Test
    public void lastSongSavedAndShownAtNextStart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        openLatest(first.get());
        SongItems closed = FragmentLatestSong.arrayList.get(2);
        clickRow(2);
        // Full teardown runs the first activity's destroy path before the process is reset.
        first.pause().stop().destroy();

        // freshProcess resets static state, so whatever the next start shows must come from
        // storage.
        freshProcess();
        MainActivity second = start(null);
        assertEquals(closed.getName(), text(R.id.textView_player_songname));
        // The saved song's duration text is shown as its total time before any playback.
        assertEquals(closed.getDuration(), text(R.id.textView_total_time));
        second.findViewById(R.id.button_playpause).performClick();
        assertEquals(Arrays.asList("FIRST_PLAY"), takeSent());
        assertEquals(closed.getUrl(), PlayerService.song_url);

        // the service saves each song it loads, so a process that dies without onDestroy restores it too
        openLatest(second);
        SongItems killed = FragmentLatestSong.arrayList.get(1);
        // No activity teardown this time: the song's intent is only delivered to the service
        // before the reset.
        clickRow(1);
        freshProcess();
        MainActivity third = start(null);
        assertEquals(killed.getName(), text(R.id.textView_player_songname));
        third.findViewById(R.id.button_playpause).performClick();
        assertEquals(Arrays.asList("FIRST_PLAY"), takeSent());
        assertEquals(killed.getUrl(), PlayerService.song_url);
    }

    @Test
    public void notificationMediaKeysCallAndHeadset() {
        // the system's sticky headset state, delivered to the service's receiver when it registers
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        MainActivity m = start(null);
        openLatest(m);
        clickRow(0);
        assertEquals(Arrays.asList("FIRST_PLAY"), takeSent());
        assertPlaying(0);
        assertEquals(name(0), notificationText());

        // Notification buttons send their own actions (SKIP, PP, REWIND, STOP), distinct from the
        // bar's FIRST_PLAY, PLAY and PAUSE.
        clickNotification(R.id.status_bar_next);
        assertEquals(Arrays.asList("SKIP"), takeSent());
        assertPlaying(1);
        assertEquals(name(1), notificationText());
        // PP toggles the player: this press pauses it, and the two later presses pause and then
        // resume.
        clickNotification(R.id.status_bar_play);
        assertEquals(Arrays.asList("PP"), takeSent());
        assertFalse(Constants.exoPlayer.getPlayWhenReady());
        // Previous while paused plays again, and the bar's state follows it
        clickNotification(R.id.status_bar_prev);
        assertEquals(Arrays.asList("REWIND"), takeSent());
        assertPlaying(0);
        assertTrue(Constants.isPlay);
        clickNotification(R.id.status_bar_play);
        assertEquals(Arrays.asList("PP"), takeSent());
        assertFalse(Constants.exoPlayer.getPlayWhenReady());
        clickNotification(R.id.status_bar_play);
        assertEquals(Arrays.asList("PP"), takeSent());
        assertTrue(Constants.exoPlayer.getPlayWhenReady());

        // a media key reaches the player through RemoteControlReceiver
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        // The media key shows up in the player only after deliver hands the started intent to the
        // service, where it is recorded as SKIP.
        deliver();
        assertEquals(Arrays.asList("SKIP"), takeSent());
        assertPlaying(1);

        // a ringing call pauses, its end resumes; unplugging the headset pauses
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // The call and headset receivers act without any service intent, so idling alone is enough
        // here.
        Harness.idle();
        assertFalse(Constants.exoPlayer.getPlayWhenReady());
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Harness.idle();
        assertTrue(Constants.exoPlayer.getPlayWhenReady());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Harness.idle();
        assertFalse(Constants.exoPlayer.getPlayWhenReady());
        assertFalse(Constants.isPlay);

        // tapping the notification reopens the main screen in streamed mode on the playing song
        int queued = Constants.arrayList_currentSongList.size();
        // getSavedIntent reads the Intent inside the PendingIntent without sending it, so the test
        // starts the activity itself.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        start(tap);
        assertTrue(Constants.isOnlinePlayer);
        assertEquals(name(1), text(R.id.textView_player_songname));
        assertEquals(1, Constants.currentPlayPosition);
        assertEquals(queued, Constants.arrayList_currentSongList.size());

        clickNotification(R.id.status_bar_collapse);
        assertEquals(Arrays.asList("STOP"), takeSent());
        // After STOP, notification 101 is gone and the next bar press counts as a first play
        // again.
        assertNull(notification());
        assertTrue(Constants.isFirstPlay);
    }

    @Test
    public void playlistRowStartedOnPlayerTabThenBarPauses() throws Exception {
        // The database is prepared and filled before the activity starts, so the playlist tab
        // finds Favourites on its first load.
        DBHelper db = new DBHelper(app);
        db.createDataBase();
        String pid = db.addPlaylist("Favourites");
        String url = Constants.CATALOG_URL + "/uploads/741- Garbo--Rekha Shah.mp3";
        db.addSongToPL("4201", pid, "741- Garbo--Rekha Shah.mp3", "Rekha Shah", "anya_sahitya", url, "95910", "00:00:06");
        // The same URL as the playlist row, with preparation 0, so the song is ready as soon as it
        // is delivered.
        register(new SongItems("4201", "741- Garbo--Rekha Shah.mp3", "", "", url, "", "00:00:06", ""), 0);
        start(null);

        MainActivity.viewPager.setCurrentItem(3);
        Harness.idle();
        ListView playlists = (ListView) MainActivity.viewPager.findViewById(R.id.listView_playlist);
        // settle waits for any background load the playlist click starts before
        // FragmentSongByPlayList's list is touched.
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        settle();
        FragmentSongByPlayList.listView.performItemClick(FragmentSongByPlayList.listView.getChildAt(0), 0, 0);
        Harness.idle();
        // Picking a playlist song switches the pager to page 1 before its service intent is
        // delivered.
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        deliver();
        assertEquals(Arrays.asList("FIRST_PLAY"), takeSent());
        assertTotal("00:00:06");
        assertEquals("741- Garbo--Rekha Shah.mp3", text(R.id.textView_player_songname));

        // the bar's Play/Pause now pauses the song instead of starting it again
        MainActivity.button_playpause.performClick();
        assertEquals(Arrays.asList("PAUSE"), takeSent());
        assertFalse(Constants.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void refreshWhileALatestSongPlaysThenWithTheServerDown() throws Exception {
        MainActivity m = start(null);
        openLatest(m);
        clickRow(0);
        String next = name(1);
        // Row 0's length in ms, used to let exactly that song run out while the refresh is held
        // back.
        int length = MainActivity.calculateTime(FragmentLatestSong.arrayList.get(0).getDuration());
        // back on the grid, whose menu offers Refresh; the song ends while the reply is held back
        m.onBackPressed();
        // The latch task occupies the single worker thread, so Refresh's AsyncTask queues behind
        // it until countDown.
        CountDownLatch reply = new CountDownLatch(1);
        worker.execute(() -> {
            try {
                reply.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        refresh(m);
        // The clock is idled directly instead of through advance, because settle would wait
        // forever on the blocked worker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(length));
        assertEquals(next, text(R.id.textView_player_songname));
        reply.countDown();
        settle();
        assertTrue(ShadowToast.showedToast("Saved"));
        // Snapshot of the three cached catalogue files after a successful Refresh, compared with
        // the files after the failing one.
        List<String> saved = cache(m, "latest.txt", "lok_dayro.txt", "artist.txt");
        int queued = Constants.arrayList_currentSongList.size();

        // with the server down Refresh saves nothing and keeps the saved catalogue and the queue
        standin.ContentServer.start(18093).stop();
        // Counting toasts beforehand shows the failed refresh shows none at all, not merely no
        // Saved toast.
        int toasts = ShadowToast.shownToastCount();
        refresh(m);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(saved, cache(m, "latest.txt", "lok_dayro.txt", "artist.txt"));
        assertEquals(queued, Constants.arrayList_currentSongList.size());
    }

    // ---- the app's surroundings: activity start, service delivery, media, clock ----

    private MainActivity start(Intent intent) {
        // settle lets the AsyncTasks started during setup finish and deliver, so assertions see
        // loaded lists.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return m;
    }

    /** Tile 0 of the category grid: the latest songs list; each song gets its media registered. */
    private void openLatest(MainActivity m) {
        // Finds the category grid among the attached fragments and clicks tile 0; the idle lets
        // the latest-songs page come up before its rows are registered.
        for (android.support.v4.app.Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentCategory) {
                ((FragmentCategory) f).clickMethod(0);
            }
        }
        Harness.idle();
        for (SongItems s : FragmentLatestSong.arrayList) {
            register(s, 0);
        }
    }

    /** The song's stream on the stand-in server, as the MediaPlayer shadow knows it (duration, preparation time). */
    private void register(SongItems s, int prepareMs) {
        // Spaces are encoded as %20 so the data source key matches the song's URI; the duration is
        // calculateTime of the row's duration text.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(s.getUrl().replace(" ", "%20"))),
                new ShadowMediaPlayer.MediaInfo(MainActivity.calculateTime(s.getDuration()), prepareMs));
    }

    /** Refresh in the toolbar's menu. */
    private static void refresh(MainActivity m) {
        // Invalidating and idling rebuilds the toolbar menu for the page now shown, so
        // item_refresh exists before it is triggered.
        m.invalidateOptionsMenu();
        Harness.idle();
        ((Toolbar) m.findViewById(R.id.toolbar_downloads)).getMenu().performIdentifierAction(R.id.item_refresh, 0);
    }

    /** The texts of the catalogue files Refresh saved. */
    private static List<String> cache(MainActivity m, String... names) throws Exception {
        List<String> texts = new ArrayList<>();
        for (String name : names) {
            // Each file is read from the activity's external cache directory and decoded as UTF-8.
            texts.add(new String(Files.readAllBytes(new File(m.getExternalCacheDir(), name).toPath()), StandardCharsets.UTF_8));
        }
        return texts;
    }

    /** Hands every PlayerService intent the app started to the running service (created on first use). */
    private void deliver() {
        Harness.idle();
        Intent i;
        // Drains every started service intent in order; intents for other services are skipped but
        // still removed from the queue.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (!PlayerService.class.getName().equals(i.getComponent().getClassName())) {
                continue;
            }
            // Only the part after the last dot is kept, so an action ending in .FIRST_PLAY records
            // FIRST_PLAY.
            sent.add(i.getAction().substring(i.getAction().lastIndexOf('.') + 1));
            // The service is created on the first intent and reused for later ones.
            if (service == null) {
                service = Robolectric.buildService(PlayerService.class, i).create();
            }
            service.get().onStartCommand(i, 0, ++startId);
            // If a stop was recorded while an intent was handled, the service is destroyed and
            // dropped, so the next intent creates a new one.
            if (shadowOf(app).getNextStoppedService() != null) {
                service.destroy();
                service = null;
            }
            // Settling after each intent lets work it started, including further service intents,
            // run before the loop looks again.
            settle();
        }
    }

    /** Background tasks done and their results delivered on the main thread, tasks those results start included. */
    private void settle() {
        // A do-while, because idling the main looper can deliver results that start new tasks; it
        // repeats until an idle pass leaves none running.
        do {
            Harness.waitFor(() -> running.get() == 0);
            Harness.idle();
        } while (running.get() > 0);
    }

    private List<String> takeSent() {
        deliver();
        // Copied before clearing, so the returned list is not emptied with sent.
        List<String> taken = new ArrayList<>(sent);
        sent.clear();
        return taken;
    }

    /** The process dies: static state back to a fresh start, the service gone. */
    private void freshProcess() {
        // Pending intents reach the service before the reset, and the actions they record are then
        // discarded.
        deliver();
        sent.clear();
        Harness.reset();
        // The controller is dropped without destroy, as in a process death where onDestroy never
        // runs.
        service = null;
    }

    private void advance(long ms) {
        // Moves the main looper clock by ms, running timed callbacks such as the end of
        // preparation or of a song, then settles background work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private void clickRow(int i) {
        FragmentLatestSong.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.button_song_play).performClick();
        deliver();
    }

    private String rowButton(int i) {
        // The idle lets the row be rebound with its current label before it is read.
        Harness.idle();
        return ((TextView) FragmentLatestSong.recyclerView.findViewHolderForAdapterPosition(i).itemView
                .findViewById(R.id.button_song_play)).getText().toString();
    }

    private static String name(int i) {
        return FragmentLatestSong.arrayList.get(i).getName();
    }

    private static String text(int id) {
        // Ids are looked up from the root view of the player bar, so any view in that window can
        // be found.
        View bar = MainActivity.ll_player.getRootView();
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    /** The bar's song has loaded: its total time is shown. */
    private void assertTotal(String total) {
        assertEquals(total, text(R.id.textView_total_time));
    }

    /** Latest-list song i is the one streaming, named in the bar with its total time, and the player is ready. */
    private void assertPlaying(int i) {
        SongItems s = FragmentLatestSong.arrayList.get(i);
        assertEquals(s.getUrl(), PlayerService.song_url);
        assertEquals(s.getName(), text(R.id.textView_player_songname));
        assertTotal(s.getDuration());
        assertFalse(PlayerService.isProgressShow);
        assertTrue(Constants.exoPlayer.getPlayWhenReady());
        assertEquals(i, Constants.currentPlayPosition);
    }

    private android.app.Notification notification() {
        // Returns null once notification 101 has been cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    private View notificationView() {
        // The RemoteViews are inflated into a new parent so their buttons can be clicked;
        // clickNotification then delivers whatever the click started.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    private String notificationText() {
        return ((TextView) notificationView().findViewById(R.id.status_bar_track_name)).getText().toString();
    }

    private void clickNotification(int id) {
        notificationView().findViewById(id).performClick();
        deliver();
    }
}
