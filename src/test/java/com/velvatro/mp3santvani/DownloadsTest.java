/*
 * Robolectric tests of the Downloaded tab, of playing downloaded files through
 * DownloadedPlayerService, and of both download paths. The Player tab's row button queues with
 * DownloadManager, while a playlist row's button goes through DownloadService and FileDownloader.
 * Robolectric only records the services the app starts, so deliver builds each app service once,
 * keeps its controller in services, feeds it every started intent and destroys it when it is
 * stopped. fileDownloader runs FileDownloader inside this process, and the transfer latch holds
 * every transfer back until a test counts it down. Results are checked through the rows in table
 * downloaded, read by downloadedRows, and through files in the app folder.
 */
package com.velvatro.mp3santvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.items.PlayListItems;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The Downloaded tab and downloaded playback, and downloads (DownloadManager and DownloadService). */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private Context app;
    /**
     * Kept so closingMainCancelsQueuedDownloadsAndTheirRows can pause, stop and destroy
     * MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /** The live instance of each app service, as Android keeps one per class. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Every FileDownloader connection waits on this latch; a test counts it down to let transfers
     * run, and tearDown always does so that no worker thread stays blocked.
     */
    private final CountDownLatch transfer = new CountDownLatch(1);

    @Before
    public void setUp() {
        Harness.reset();
        Harness.startServer();
        app = RuntimeEnvironment.getApplication();
        // The listView is static, and openPlaylist waits for it to become non-null, so a previous
        // test's list must not satisfy that wait.
        FragmentSongByPlayList.listView = null;
    }

    @After
    public void tearDown() {
        transfer.countDown();
        // FileDownloader's connection is static: let the next test start unconnected
        if (FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().unBindService();
        }
    }

    @Test
    public void listDownloadQueuesWithDownloadManagerAndRecordsSong() throws Exception {
        // Robolectric keeps public directories apart from external storage; on a device they share the root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        startMain();
        MainActivity.viewPager.setCurrentItem(1);
        Harness.idle();
        // The song at row 0 is taken from FragmentPlayer's static list so that the queued request
        // can be compared with it.
        SongItems song = FragmentPlayer.arrayList.get(0);
        row(FragmentPlayer.recyclerView, 0).findViewById(R.id.button_song_download).performClick();
        // The wait ends when the song's row appears in table downloaded, which happens along with
        // queuing the request.
        Harness.waitFor(() -> downloadedRows().size() == 1);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // DownloadManager is given the song's URL with each space written as %20.
        assertEquals(Uri.parse(song.getUrl().replace(" ", "%20")), shadowOf(request).getUri());
        assertEquals("Downloading:" + song.getName(), shadowOf(request).getDescription().toString());
        // Columns in the order of downloadedRows' query: sid, sname, sartist, scat, surl.
        String[] stored = downloadedRows().get(0);
        assertEquals(song.getID(), stored[0]);
        assertEquals(song.getName(), stored[1]);
        // the stored path is where DownloadManager writes: Download/Santvani MP3/<name>
        assertEquals(new File(shadowOf(request).getDestination().getPath()), new File(stored[4]));
        assertTrue(stored[4].endsWith("/Download/Santvani MP3/" + song.getName()));

        // offline: the alert, nothing queued or recorded
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(FragmentPlayer.recyclerView, 1).findViewById(R.id.button_song_download).performClick();
        Harness.idle();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, shadowOf(dm).getRequestCount());
        // Still one request and one row: the offline tap added neither.
        assertEquals(1, downloadedRows().size());
    }

    @Test
    public void playlistDownloadSavesFileUnderAppFolderListsAndDeletesIt() throws Exception {
        transfer.countDown(); // transfers run at once
        fileDownloader();
        List<SongItems> songs = openPlaylist(1);
        SongItems song = songs.get(0);
        // getView builds a fresh row from the adapter, so the button can be clicked without any
        // layout pass.
        View plRow = FragmentSongByPlayList.listView.getAdapter().getView(0, null, FragmentSongByPlayList.listView);
        assertEquals(View.VISIBLE, plRow.findViewById(R.id.ll_download).getVisibility());
        plRow.findViewById(R.id.button_song_download).performClick();
        // DownloadService only counts as started in Robolectric's record, so the test waits for
        // that before deliver runs it.
        Harness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        deliver();

        DownloadService service = (DownloadService) services.get(DownloadService.class.getName()).get();
        // 102 is the id under which DownloadService posts its notification.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
        assertEquals("Downloader", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(song.getName(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("download_songs", n.getChannelId());
        // The three actions are expected in order Resume, Pause, Cancel, each with the matching
        // DownloadService action.
        String[] actions = {DownloadService.ACTION_DOWNLOAD_RESUME, DownloadService.ACTION_DOWNLOAD_PAUSE, DownloadService.ACTION_DOWNLOAD_STOP};
        String[] labels = {"Resume", "Pause", "Cancel"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], n.actions[i].title.toString());
            assertEquals(actions[i], shadowOf(n.actions[i].actionIntent).getSavedIntent().getAction());
        }

        File saved = new File(Environment.getExternalStorageDirectory(), "Santvani MP3/" + song.getName());
        // The service leaves the foreground when its queue is done, after which the file's length
        // must equal the song's size.
        Harness.waitFor(() -> shadowOf(service).isForegroundStopped());
        assertEquals(Long.parseLong(song.getSize()), saved.length());
        assertEquals(saved.getPath(), downloadedRows().get(0)[4]);

        // the Downloaded tab lists it; its popup Delete removes row and file
        MainActivity.viewPager.setCurrentItem(2);
        Harness.idle();
        View dlRow = row(FragmentDownloads.recyclerView, 0);
        assertEquals(song.getName(), ((TextView) dlRow.findViewById(R.id.textView_song_name)).getText().toString());
        dlRow.findViewById(R.id.imageView_more).performClick();
        Harness.idle();
        // The popup's content view is searched for its ListView so that the Delete entry can be
        // clicked.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals("Delete", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.title)).getText().toString());
        menu.performItemClick(null, 0, 0);
        Harness.idle();
        assertEquals(0, downloadedRows().size());
        assertFalse(saved.exists());
        assertEquals(0, FragmentDownloads.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void closingMainCancelsQueuedDownloadsAndTheirRows() throws Exception {
        // the first download stays in progress (transfer held back), the second waits behind it
        fileDownloader();
        // connected before the first download, as on a device, so that Cancel reaches the transfer
        FileDownloader.getImpl().bindService();
        // Idling lets the bind to FileDownloader's service complete before the first download
        // starts.
        Harness.idle();
        SongItems head = openPlaylist(2).get(0);
        ListView list = FragmentSongByPlayList.listView;
        // Two downloads are queued: the first blocks in transfer.await and the second waits behind
        // it.
        DownloadService service = downloadFirstRows(list, 2);

        // offline: the alert and no download
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cleared so that the null check below sees only a start caused by the offline tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_song_download).performClick();
        Harness.idle();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        controller.pause().stop().destroy();
        // deliver passes on any start or stop intents raised while MainActivity was destroyed.
        deliver();
        assertEquals(0, downloadedRows().size());
        assertTrue(shadowOf(service).isForegroundStopped());
        File saved = new File(Environment.getExternalStorageDirectory(), "Santvani MP3/" + head.getName());
        assertFalse(saved.exists());
        // Neither the finished file nor the partial .temp file may remain after the cancel.
        assertFalse(new File(saved.getPath() + ".temp").exists());
        endedBySystem(DownloadService.class);
    }

    @Test
    public void failedDownloadLeavesTheQueueToTheNextSong() throws Exception {
        // the server has lost the first song's file; the second waits behind it
        fileDownloader();
        // A song the server does not have, placed first so that its failure comes before a real
        // song.
        SongItems lost = new SongItems("999", "Lost.mp3", "Singer", "lok_dayro", Constants.CATALOG_URL + "/uploads/Lost.mp3", "1000", "00:00:05", "");
        // openPlaylist puts the given songs before the Player tab's, so index 1 is the first real
        // song.
        SongItems next = openPlaylist(1, lost).get(1);
        ListView list = FragmentSongByPlayList.listView;
        DownloadService service = downloadFirstRows(list, 2);
        // Releasing the latch lets both transfers run: the lost song fails and the next one is
        // saved.
        transfer.countDown();
        Harness.waitFor(() -> shadowOf(service).isForegroundStopped());
        assertEquals(Long.parseLong(next.getSize()), new File(Environment.getExternalStorageDirectory(), "Santvani MP3/" + next.getName()).length());
        // only the saved song is listed as downloaded
        assertEquals(1, downloadedRows().size());
        assertEquals(next.getID(), downloadedRows().get(0)[0]);
    }

    @Test
    public void downloadedRowPlaysLocalFileAndBarWrapsAround() throws Exception {
        // Rows get ids "900", "901" and "902", so the id checked below for paths[2] is "902".
        String[] paths = downloaded(3);
        startMain();
        MainActivity.viewPager.setCurrentItem(2);
        Harness.idle();
        assertEquals(3, FragmentDownloads.recyclerView.getAdapter().getItemCount());

        row(FragmentDownloads.recyclerView, 2).findViewById(R.id.button_song_play).performClick();
        deliver();
        waitPlaying(paths[2]);
        assertEquals("Song 2", barName(main));
        // saved as the last downloaded song, every field from it
        SharedPreferences last = app.getSharedPreferences("lastsongd", Context.MODE_PRIVATE);
        Harness.waitFor(() -> "Song 2".equals(last.getString("name", "")));
        assertEquals(Arrays.asList("902", paths[2], "00:00:07"), Arrays.asList(last.getString("id", ""), last.getString("url", ""), last.getString("duration", "")));
        DownloadedPlayerService service = (DownloadedPlayerService) services.get(DownloadedPlayerService.class.getName()).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("santvanimp3", n.getChannelId());
        // The notification's RemoteViews are inflated into a real view so that its track name can
        // be read.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Song 2", ((TextView) shown.findViewById(R.id.status_bar_track_name)).getText().toString());

        // Next from the last row wraps to row 0, and Previous from row 0 wraps back to row 2.
        main.findViewById(R.id.button_next).performClick();
        deliver();
        waitPlaying(paths[0]);
        assertEquals("Song 0", barName(main));
        main.findViewById(R.id.button_previous).performClick();
        deliver();
        waitPlaying(paths[2]);
        assertEquals("Song 2", barName(main));

        main.findViewById(R.id.button_playpause).performClick();
        deliver();
        assertFalse(Constants.mediaPlayer_downloaded.isPlaying());
        main.findViewById(R.id.button_playpause).performClick();
        deliver();
        assertTrue(Constants.mediaPlayer_downloaded.isPlaying());

        // a call pauses it while it rings and while it is answered; its end resumes it
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
            Harness.idle();
            // Worked through the loop: ringing and off-hook each give false, meaning paused, and
            // idle gives true, meaning playing again.
            assertEquals(state.equals(TelephonyManager.EXTRA_STATE_IDLE), Constants.mediaPlayer_downloaded.isPlaying());
        }

        // a song whose file is gone fails to load; Close in the notification still stops the player
        assertTrue(new File(paths[1]).delete());
        // The file is deleted, and the media shadow is told to throw for that path so that loading
        // it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(paths[1]), new IOException("gone"));
        row(FragmentDownloads.recyclerView, 1).findViewById(R.id.button_song_play).performClick();
        deliver();
        // isProgressShow goes false once the failed load is over, and only then is Close pressed.
        Harness.waitFor(() -> !service.isProgressShow);
        n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.status_bar_collapse).performClick();
        deliver();
        assertNull(Constants.mediaPlayer_downloaded);
    }

    @Test
    public void downloadedPlayerAfterNotificationTapCloseAndVideo() throws Exception {
        String[] paths = downloaded(2);
        startMain();
        MainActivity.viewPager.setCurrentItem(2);
        Harness.idle();
        row(FragmentDownloads.recyclerView, 1).findViewById(R.id.button_song_play).performClick();
        deliver();
        waitPlaying(paths[1]);
        DownloadedPlayerService service = (DownloadedPlayerService) services.get(DownloadedPlayerService.class.getName()).get();
        Notification n = shadowOf(service).getLastForegroundNotification();

        // tapping the notification reopens the app in downloaded mode: the bar shows and pauses this song
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        Harness.idle();
        assertEquals("Song 1", barName(reopened));
        reopened.findViewById(R.id.button_playpause).performClick();
        deliver();
        assertFalse(Constants.mediaPlayer_downloaded.isPlaying());
        reopened.findViewById(R.id.button_playpause).performClick();
        deliver();
        assertTrue(Constants.mediaPlayer_downloaded.isPlaying());

        // opening a video pauses the downloaded song
        app.getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit()
                .putString("VIDEO_LINK", "https://www.youtube.com/watch?v=abcdefghijk").commit();
        Robolectric.buildActivity(com.caltenix.Activity.VideoPlayer.class).setup();
        deliver();
        assertFalse(Constants.mediaPlayer_downloaded.isPlaying());

        // Close in the notification, then Previous moves the bar only; Play/Pause then plays and pauses
        n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.status_bar_collapse).performClick();
        deliver();
        assertNull(Constants.mediaPlayer_downloaded);
        // With the player closed, Previous changes only the bar's song and starts nothing.
        reopened.findViewById(R.id.button_previous).performClick();
        deliver();
        assertEquals("Song 0", barName(reopened));
        assertNull(Constants.mediaPlayer_downloaded);
        reopened.findViewById(R.id.button_playpause).performClick();
        deliver();
        waitPlaying(paths[0]);
        reopened.findViewById(R.id.button_playpause).performClick();
        deliver();
        assertFalse(Constants.mediaPlayer_downloaded.isPlaying());

        // the system ends the service: the player and the call receiver go with it
        endedBySystem(DownloadedPlayerService.class);
        assertNull(Constants.mediaPlayer_downloaded);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("android.intent.action.PHONE_STATE")));

        // the streamed player's notification, built later, leaves this one reopening in downloaded mode
        Robolectric.buildService(PlayerService.class).create();
        assertEquals("dservice", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("from"));
    }

    /**
     * FileDownloader in this process: its real download service (Robolectric binds no service),
     * room on the storage, callbacks straight to the main thread, and transfers that wait for
     * {@link #transfer} and send spaces in a path encoded, as Android's HttpURLConnection does.
     */
    private void fileDownloader() {
        // connectionCreator runs once for each transfer, so every transfer blocks on the latch
        // until it is released.
        FileDownloader.setupOnApplicationOnCreate(RuntimeEnvironment.getApplication()).connectionCreator(url -> {
            try {
                transfer.await();
            } catch (InterruptedException e) {
                // Wrapping the interrupt in IOException lets FileDownloader treat it as a failed
                // connection.
                throw new IOException(e);
            }
            return new FileDownloadUrlConnection(url.replace(" ", "%20"));
        }).commit();
        FileDownloader.disableAvoidDropFrame();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // A bind to SeparateProcessService gets the binder of an instance created here, because
        // Robolectric would otherwise bind nothing.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        // in one process the download service took over the message flow the app side reads: give it back
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    private void startMain() {
        // The controller is kept so a test can drive MainActivity's lifecycle later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Harness.idle();
    }

    /** A playlist of the given songs, then the Player tab's first ones, created as the Playlist tab creates one, then opened there. */
    private List<SongItems> openPlaylist(int count, SongItems... first) {
        startMain();
        MainActivity.viewPager.setCurrentItem(1);
        Harness.idle();
        // The given songs come first, followed by the first count songs of the Player tab.
        List<SongItems> songs = new ArrayList<>(Arrays.asList(first));
        songs.addAll(FragmentPlayer.arrayList.subList(0, count));
        DBHelper db = new DBHelper(app);
        String pid = db.addPlaylist("Mine");
        // Adding to Constants.arrayList_playlist as well as the database keeps what the Playlist
        // tab shows in step with the new playlist.
        Constants.arrayList_playlist.add(new PlayListItems(pid, "Mine"));
        for (SongItems s : songs) {
            db.addSongToPL(s.getID(), pid, s.getName(), s.getArtist(), s.getCategory(), s.getUrl(), s.getSize(), s.getDuration());
        }
        MainActivity.viewPager.setCurrentItem(3);
        Harness.idle();
        ((ListView) main.findViewById(R.id.listView_playlist)).performItemClick(null, 0, 0);
        // Waits for both the list and its adapter, since a list without its adapter has no rows to
        // click yet.
        Harness.waitFor(() -> FragmentSongByPlayList.listView != null && FragmentSongByPlayList.listView.getAdapter() != null);
        return songs;
    }

    /** Files saved in the app folder and their rows in table downloaded, as the playlist download leaves them. */
    private String[] downloaded(int count) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Santvani MP3");
        dir.mkdirs();
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            File f = new File(dir, "Song " + i);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // 1024 bytes on disk match the "1024" stored as ssize.
                out.write(new byte[1024]);
            }
            paths[i] = f.getPath();
            ContentValues v = new ContentValues();
            v.put("sid", "90" + i);
            v.put("sname", "Song " + i);
            v.put("sartist", "Singer");
            v.put("scat", "lok_dayro");
            v.put("surl", paths[i]);
            v.put("ssize", "1024");
            v.put("sduration", "00:00:07");
            new DBHelper(app).getWritableDatabase().insert("downloaded", null, v);
            // The registered 7000 ms duration matches the stored "00:00:07", so the player can
            // prepare the file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paths[i]), new ShadowMediaPlayer.MediaInfo(7000, 0));
        }
        return paths;
    }

    /** The system ends the app's service of this class; its worker thread ends with it. */
    private void endedBySystem(Class<? extends Service> c) throws InterruptedException {
        // The controller is removed and the service destroyed, and its private mServiceLooper
        // field is read by reflection to reach its worker thread.
        Looper serviceLooper = ReflectionHelpers.getField(services.remove(c.getName()).destroy().get(), "mServiceLooper");
        // Waits up to 5 s for the worker thread; the assertion then requires it to have ended.
        serviceLooper.getThread().join(5000);
        assertFalse(serviceLooper.getThread().isAlive());
    }

    private static void waitPlaying(String path) {
        Harness.waitFor(() -> {
            MediaPlayer mp = Constants.mediaPlayer_downloaded;
            // Playing alone is not enough: the player's data source must also be this path.
            return mp != null && mp.isPlaying() && DataSource.toDataSource(path).equals(shadowOf(mp).getDataSource());
        });
    }

    private static String barName(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView_player_songname)).getText().toString();
    }

    private static View row(RecyclerView recyclerView, int position) {
        // Scrolling and then idling lays out the holder; without it,
        // findViewHolderForAdapterPosition returns null and the next step throws.
        Harness.idle();
        recyclerView.scrollToPosition(position);
        Harness.idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The instanceof check in the condition keeps a leaf view that is not a ViewGroup from
        // being cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps Download on the playlist's first rows, one after another, and hands the downloads to the service. */
    private DownloadService downloadFirstRows(ListView list, int rows) {
        for (int i = 0; i < rows; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.button_song_download).performClick();
            final int n = i + 1;
            // Waiting for each row to be recorded before the next tap keeps the downloads in tap
            // order.
            Harness.waitFor(() -> downloadedRows().size() == n);
        }
        // All the service starts are handed over at once, after every row has been tapped.
        deliver();
        return (DownloadService) services.get(DownloadService.class.getName()).get();
    }

    private List<String[]> downloadedRows() {
        List<String[]> rows = new ArrayList<>();
        Cursor c = new DBHelper(app).getData("select sid, sname, sartist, scat, surl from downloaded");
        while (c.moveToNext()) {
            rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)});
        }
        c.close();
        return rows;
    }

    /** Hands the intents the app started to the app's download and downloaded-player services. */
    @SuppressWarnings("unchecked")
    private void deliver() {
        Intent intent;
        // Started intents for classes other than the two app services are passed over.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!name.equals(DownloadService.class.getName()) && !name.equals(DownloadedPlayerService.class.getName())) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    // A service is built and created only on its first intent, and later intents
                    // reuse the same instance.
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            // Each intent reaches onStartCommand with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // A stopped service is destroyed and removed from services, so a later start builds a
            // new one.
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        // Idling runs what the services posted to the main thread before the test goes on.
        Harness.idle();
    }
}
