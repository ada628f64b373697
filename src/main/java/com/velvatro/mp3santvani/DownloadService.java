/*
 * Runs a foreground download queue for songs. Each start request appends a song's name, URL,
 * target path, sid and size to parallel lists whose index 0 is the active download, and only that
 * head is handed to FileDownloader. Resume, pause and cancel requests come back to this service
 * through the notification's action buttons; cancel also empties the queue and drops the queued
 * sids from the downloaded table. The static listener reports progress into one shared
 * notification with id 102. On completion or error it removes the head from every list and starts
 * the next entry, or leaves the foreground when none remain. The builder, its manager, the
 * listener and the name list are static so the static listener class and changeNoti can reach
 * them, and onCreate must run before any of them is used.
 */
package com.velvatro.mp3santvani;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.utils.AppController;
import com.example.utils.DBHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadService extends IntentService {

    /**
     * Action strings that onStartCommand dispatches on; RESUME, PAUSE and STOP are also the
     * actions behind the notification buttons built in onCreate.
     */
    public static final String ACTION_DOWNLOAD_START = "com.prince.mp3streamer.action.DOWNLOAD_START";
    public static final String ACTION_DOWNLOAD_RESUME = "com.prince.mp3streamer.action.DOWNLOAD_RESUME";
    public static final String ACTION_DOWNLOAD_PAUSE = "com.prince.mp3streamer.action.DOWNLOAD_PAUSE";
    public static final String ACTION_DOWNLOAD_STOP = "com.prince.mp3streamer.action.DOWNLOAD_STOP";

    private final FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();
    private static NotificationListener listener;
    /**
     * Parallel lists indexed alike: entry i of savePath, name, sid, url, downloadId and size all
     * describe the same queued song, and index 0 is the one being downloaded, so every add and
     * remove must touch all six to keep them aligned.
     */
    private ArrayList<String> savePath = new ArrayList<>();
    private static ArrayList<String> name = new ArrayList<String>();
    private ArrayList<String> sid = new ArrayList<>();
    private ArrayList<String> url = new ArrayList<>();
    /**
     * FileDownloader task id for each entry, or 0 when that entry has no running task, either
     * because it waits behind the head or because it is a head paused by pause().
     */
    private ArrayList<Integer> downloadId = new ArrayList<>();
    /**
     * Sizes are kept as strings and parsed with Integer.parseInt in progress, so a non-numeric
     * size extra throws there.
     */
    private ArrayList<String> size = new ArrayList<>();
    String action;
    static NotificationCompat.Builder notification;
    static NotificationManager notificationManagerCompat;
    DBHelper dbHelper;

    /**
     * Counts progress callbacks between notification refreshes and is reset to 0 at each refresh.
     */
    int count = 0;

    @Override
    @SuppressLint("ServiceCast")
    public void onCreate() {
        super.onCreate();
        dbHelper = new DBHelper(getApplicationContext());
        // The listener reads this instance's notificationHelper in its constructor, and the weak
        // reference lets later callbacks check whether the service is still reachable.
        listener = new NotificationListener(new WeakReference<DownloadService>(this));
        notificationManagerCompat = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(ACTION_DOWNLOAD_START);
        // setFlags replaces the flags added just above, so the content intent ends up with only
        // NEW_TASK and CLEAR_TASK.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent notificationIntent2 = new Intent(this, DownloadService.class);
        notificationIntent2.setAction(ACTION_DOWNLOAD_RESUME);
        // The three service intents share request code 0 but differ in action, so each gets its
        // own PendingIntent rather than overwriting another.
        PendingIntent pendingIntent2 = PendingIntent.getService(this, 0, notificationIntent2, 0);
        Intent notificationIntent3 = new Intent(this, DownloadService.class);
        notificationIntent3.setAction(ACTION_DOWNLOAD_PAUSE);
        PendingIntent pendingIntent3 = PendingIntent.getService(this, 0, notificationIntent3, 0);
        Intent notificationIntent4 = new Intent(this, DownloadService.class);
        notificationIntent4.setAction(ACTION_DOWNLOAD_STOP);
        PendingIntent pendingIntent4 = PendingIntent.getService(this, 0, notificationIntent4, 0);
        // On API 26 and up a notification needs a channel, and the builder below uses the same id,
        // download_songs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "download_songs";
            String channelName = "Online Channel download";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManagerCompat.createNotificationChannel(notificationChannel);
        }
        notification = new NotificationCompat.Builder(this, "download_songs")
                .setContentTitle("Downloader")
                .setTicker("Downloader")
                .setContentText("Song Name")
                .setSmallIcon(R.mipmap.logo)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .addAction(android.R.drawable.ic_media_play, "Resume", pendingIntent2)
                .addAction(android.R.drawable.ic_media_pause, "Pause", pendingIntent3)
                .addAction(android.R.drawable.ic_delete, "Cancel", pendingIntent4);
        // Starts as a bar at 0 of 100; progress later rescales the maximum to the song's byte
        // size.
        notification.setProgress(100, 0, false);

    }

    public DownloadService() {
        // IntentService takes a worker-thread name here, and none is given.
        super(null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onStartCommand is overridden without calling super, so intents are never queued to this
     * worker-thread method, and every action runs on the main thread instead.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        action = intent.getAction();
        if (action.equals(ACTION_DOWNLOAD_START)) {
            String songName = intent.getExtras().getString("name");
            File saveDir = new File(Environment.getExternalStorageDirectory() + "/Santvani MP3/");
            String filePath = Environment.getExternalStorageDirectory() + "/Santvani MP3/"
                    + songName;
            // Rejects names that would escape the folder: a name of ../x.mp3 canonicalises outside
            // it, and the request is dropped before any list is touched.
            if (!isInsideFolder(saveDir, new File(filePath))) {
                return START_NOT_STICKY;
            }
            // The new entry must be in url and savePath before start() runs, since start reads
            // index 0.
            name.add(songName);
            url.add(intent.getExtras().getString("url"));
            savePath.add(filePath);
            sid.add(intent.getExtras().getString("sid"));
            size.add(intent.getExtras().getString("size"));
            start();
        } else if (action.equals(ACTION_DOWNLOAD_PAUSE)) {
            pause();
        } else if (action.equals(ACTION_DOWNLOAD_RESUME)) {
            resume();
        } else if (action.equals(ACTION_DOWNLOAD_STOP)) {
            stop();
        }
        return START_NOT_STICKY;
    }

    private static boolean isInsideFolder(File base, File target) {
        try {
            // The trailing separator stops a sibling folder such as Santvani MP3x from passing the
            // prefix test. An empty song name is rejected too, because the target then
            // canonicalises to the folder itself without the separator. An IOException while
            // resolving counts as outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void processNotificationShowRequest() {
        startForeground(102, notification.build());
    }

    private void processNotificationCloseRequest() {
        stopForeground(true);
    }


    public void start() {
        // Runs for every queued song, so the service goes to the foreground even when the new
        // entry only waits.
        startForeground(102, notification.build());
        // An empty id list means nothing is running. Because stop and completed clear or shift all
        // lists together, the head is then the entry just added.
        if (downloadId.size() == 0) {
            downloadId.add(FileDownloader.getImpl().create(url.get(0))
                    .setPath(savePath.get(0))
                    .setListener(listener)
                    .start());
            changeNoti();
        } else {
            // Queued behind the running download; 0 marks "not started yet"
            downloadId.add(0);
            // The title shows the queue length; for example, Downloader(3) means two songs wait
            // behind the head.
            notification.setContentTitle("Downloader(" + downloadId.size() + ")");
        }

    }

    public void pause() {
        if (downloadId.size() != 0) {
            // Pauses only the head and sets its id to 0, so resume knows to start a new task for
            // the same URL and path.
            FileDownloader.getImpl().pause(downloadId.get(0));
            downloadId.set(0, 0);
        }
    }

    public void resume() {
        // A head id of 0 means the head is paused; a live id means it is running, and resume then
        // does nothing.
        if (downloadId.size() != 0 && downloadId.get(0) == 0) {
            downloadId.set(0, FileDownloader.getImpl().create(url.get(0))
                    .setPath(savePath.get(0))
                    .setListener(listener)
                    .start());
        }
    }

    public void stop() {
        if (downloadId.size() != 0) {
            for (int i = 0; i < downloadId.size(); i++) {
                FileDownloader.getImpl().pause(downloadId.get(0));
                // Each queued sid loses its downloaded row, and single quotes are doubled, so a
                // sid of a'b becomes the SQL literal 'a''b'.
                dbHelper.dml("delete from downloaded where sid = '" + String.valueOf(sid.get(i)).replace("'", "''") + "'");
            }
           // Only the head's path with .temp appended is deleted, since the other entries never
           // had a task started.
           File file = new File(savePath.get(0)+".temp");
            if (file.exists())
                file.delete();
            downloadId.clear();
            sid.clear();
            savePath.clear();
            name.clear();
            url.clear();
            size.clear();
        }
        // Leaves the foreground and removes notification 102 even when the queue was already
        // empty.
        processNotificationCloseRequest();
    }

    /**
     * Static so the listener can call it. It shows the head's name in notification 102 and needs
     * onCreate to have set the builder and manager.
     */
    public static void changeNoti() {
        notification.setContentText(name.get(0));
        notificationManagerCompat.notify(
                102,
                notification.build());
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        // Only the head is paused, since queued entries have no running task; cancelAll below then
        // clears every notification this app posted, not just 102.
        if (downloadId.size() != 0) {
            FileDownloader.getImpl().pause(downloadId.get(0));
        }
        notificationHelper.clear();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
        super.onDestroy();
    }

    /**
     * Per-task notification used by FileDownloadNotificationHelper; its content intent wraps a
     * MainActivity launch intent and an intent naming this service.
     */
    public static class NotificationItem extends BaseNotificationItem {

        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;

        private NotificationItem(int id, String title, String desc) {
            super(id, title, desc);
            Intent[] pendingIntents = new Intent[2];
            pendingIntents[0] = Intent.makeMainActivity(new ComponentName(AppController.CONTEXT, MainActivity.class));
            pendingIntents[1] = new Intent(AppController.CONTEXT, DownloadService.class);
            pendingIntent = PendingIntent.getActivities(AppController.CONTEXT, 0, pendingIntents, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.logo);
        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            String desc = getDesc();
            // Appends the status name to the description, so a desc of song with status paused
            // shows song paused; statuses not listed leave it unchanged.
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += " pending";
                    break;
                case FileDownloadStatus.started:
                    desc += " started";
                    break;
                case FileDownloadStatus.progress:
                    desc += " progress";
                    break;
                case FileDownloadStatus.retry:
                    desc += " retry";
                    break;
                case FileDownloadStatus.warn:
                    desc += " warn";
                    break;
                case FileDownloadStatus.error:
                    desc += " error";
                    break;
                case FileDownloadStatus.paused:
                    desc += " paused";
                    break;
                case FileDownloadStatus.completed:
                    desc += " completed";
                    break;
            }

            builder.setContentTitle(getTitle()).setContentText(desc);
            if (statusChanged) {
                builder.setTicker(desc);
            }
            // When isShowProgress is false the bar is drawn as indeterminate.
            builder.setProgress(getTotal(), getSofar(), !isShowProgress);
            getManager().notify(getId(), builder.build());
        }

    }


    private static class NotificationListener extends FileDownloadNotificationListener {
        private WeakReference<DownloadService> wService;

        public NotificationListener(WeakReference<DownloadService> service) {
            // The reference must be live at construction, since it is dereferenced immediately.
            super(service.get().notificationHelper);
            wService = service;
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            return new NotificationItem(task.getId(), "sample demo title", "sample demo desc");
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
            if (wService.get() != null) {

            }
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
            if (wService.get() != null) {

            }
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            // Returns true while the service is reachable, which disables the base listener's
            // per-task notifications, so progress shows only through the shared notification 102.
            if (wService.get() != null) {
                return true;
            }

            return super.disableNotification(task);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            if (wService.get() != null) {

            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            if (wService.get() != null) {
                // The bar's maximum comes from the head's size extra, not from totalBytes.
                int size = Integer.parseInt(wService.get().size.get(0));
                // Refresh the notification only on every 45th progress callback
                if (wService.get().count == 45) {
                    // Count starts at 0 and is raised after the check, so the first refresh comes
                    // on the 46th callback and the next on the 91st.
                    notification.setProgress(size,soFarBytes,false);
                    notificationManagerCompat.notify(
                            102,
                            notification.build());
                    Log.e("Progress:",soFarBytes+"/"+size);
                    wService.get().count = 0;
                }
                wService.get().count++;
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            if (wService.get() != null) {
                notification.setContentText("Compeleted");
                notificationManagerCompat.notify(
                        102,
                        notification.build());
                // The head leaves all six lists together, so the next entry moves to index 0.
                wService.get().downloadId.remove(0);
                wService.get().savePath.remove(0);
                wService.get().url.remove(0);
                name.remove(0);
                wService.get().sid.remove(0);
                wService.get().size.remove(0);
                notification.setContentTitle("Downloader(" + wService.get().downloadId.size() + ")");
                if (wService.get().downloadId.size() > 0) {
                    // The next entry held a 0 placeholder, and its real task id replaces it here.
                    wService.get().downloadId.set(0, FileDownloader.getImpl().create(wService.get().url.get(0))
                            .setPath(wService.get().savePath.get(0))
                            .setListener(listener)
                            .start());
                    changeNoti();
                } else {
                    // With the queue empty, the service leaves the foreground and the notification
                    // is removed.
                    wService.get().processNotificationCloseRequest();
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // A failed head leaves the queue as a finished one does, so the next entry starts. Its
            // song was not saved, so its row leaves the downloaded songs as a cancelled one's does.
            if (wService.get() != null) {
                // The sid is passed as a bound argument here, so unlike stop it needs no quote
                // doubling.
                wService.get().dbHelper.getWritableDatabase().delete("downloaded", "sid = ?", new String[]{wService.get().sid.get(0)});
            }
            completed(task);
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
            return true;
        }
    }

}
