/*
 * Plays the downloaded-song list through the MediaPlayer kept in Constants.mediaPlayer_downloaded,
 * as a foreground service with a custom notification whose buttons send actions back to this
 * service. onStartCommand dispatches each action. Starting a track goes through LoadSong, which
 * resets and prepares the player off the main thread and saves the track to the "lastsongd"
 * preferences; onPrepared then starts it and updates MainActivity's views. The position lives in
 * Constants.downloadPlayPosition and wraps at both ends, and the play state is shared with
 * MainActivity through Constants.isDownloadPlay. Starting, resuming or loading a track pauses
 * Constants.exoPlayer if it is playing, and a phone-state receiver pauses and resumes around
 * calls.
 */
package com.velvatro.mp3santvani;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.utils.Constants;

public class DownloadedPlayerService extends IntentService implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * Action strings handled by onStartCommand; the notification buttons send STOP, REWIND, PP and
     * SKIP, each with the extra from=service.
     */
    public static final String ACTION_STOP = "com.prince.mp3streamer.action.STOP";

    public static final String ACTION_FIRST_PLAY = "com.prince.mp3streamer.action.FIRST_PLAY";

    public static final String ACTION_PLAY = "com.prince.mp3streamer.action.PLAY";

    public static final String ACTION_PAUSE = "com.prince.mp3streamer.action.PAUSE";

    public static final String ACTION_SKIP = "com.prince.mp3streamer.action.SKIP";

    public static final String ACTION_REWIND = "com.prince.mp3streamer.action.REWIND";

    public static final String ACTION_APP_CLOSED = "com.prince.mp3streamer.action.APP_CLOSED";

    public static final String ACTION_APP_OPEN = "com.prince.mp3streamer.action.APP_OPEN";

    public static final String ACTION_PP = "com.prince.mp3streamer.action.PP";

    /**
     * isPlay tracks this service's player. isProgressShow is true from LoadSong's start until
     * onPrepared or a failed load, and ACTION_STOP is ignored while it is set.
     */
    Boolean isPlay = false, isFirst = true, isProgressShow = false;

    /**
     * Current track's url and duration, written by the ACTION_FIRST_PLAY branch and setVariables;
     * song_duration is read by onBufferingUpdate and LoadSong.onPostExecute to scale the seek bar
     * and the total time.
     */
    public static String song_duration, song_url;
    /**
     * Builder and custom view are kept so that any later change to bigViews is shown by building
     * again and calling startForeground with id 102, the same id used at start and cancelled on
     * stop.
     */
    NotificationCompat.Builder notification;
    NotificationManager mNotificationManager;

    RemoteViews bigViews;
    /**
     * Last action received by onStartCommand; onPrepared reads it, so a load started by
     * onCompletion is treated according to whichever action arrived last.
     */
    String action;

    public DownloadedPlayerService() {
        super(null);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The player is created once per service instance and each load only resets it, so these
        // four listeners stay attached for every track.
        Constants.mediaPlayer_downloaded = new MediaPlayer();
        Constants.mediaPlayer_downloaded.setOnCompletionListener(this);
        Constants.mediaPlayer_downloaded.setOnPreparedListener(this);
        Constants.mediaPlayer_downloaded.setOnBufferingUpdateListener(this);
        Constants.mediaPlayer_downloaded.setOnErrorListener(this);
        // Unregistered in the ACTION_STOP branches, else in onDestroy.
        registerReceiver(onCallIncome, new IntentFilter("android.intent.action.PHONE_STATE"));

        // Tapping the notification opens MainActivity with the position and the song list as
        // extras.
        Intent intent = new Intent(DownloadedPlayerService.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "dservice");
        intent.putExtra("pos", Constants.downloadPlayPosition);
        intent.putExtra("song", Constants.arrayList_downloadedSongList);
        intent.setAction(ACTION_FIRST_PLAY);
        // setFlags replaces the flags added above, so the activity is launched with NEW_TASK and
        // CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(DownloadedPlayerService.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The four button intents share request code 0 but carry different actions, which keeps
        // them distinct PendingIntents rather than one replacing another.
        Intent stop_intent = new Intent(DownloadedPlayerService.this, DownloadedPlayerService.class);
        stop_intent.putExtra("from", "service");
        stop_intent.setAction(ACTION_STOP);
        PendingIntent stop_pintent = PendingIntent.getService(DownloadedPlayerService.this, 0, stop_intent, 0);


        Intent rewind_intent = new Intent(DownloadedPlayerService.this, DownloadedPlayerService.class);
        rewind_intent.putExtra("from", "service");
        rewind_intent.setAction(ACTION_REWIND);
        PendingIntent rewind_pIntent = PendingIntent.getService(DownloadedPlayerService.this, 0, rewind_intent, 0);

        Intent play_intent = new Intent(DownloadedPlayerService.this, DownloadedPlayerService.class);
        play_intent.putExtra("from", "service");
        play_intent.setAction(ACTION_PP);
        PendingIntent play_pIntent = PendingIntent.getService(DownloadedPlayerService.this, 0, play_intent, 0);


        Intent next_intent = new Intent(DownloadedPlayerService.this, DownloadedPlayerService.class);
        next_intent.putExtra("from", "service");
        next_intent.setAction(ACTION_SKIP);
        PendingIntent next_pIntent = PendingIntent.getService(DownloadedPlayerService.this, 0, next_intent, 0);


        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        bigViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
        Bitmap bitmap=null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A failed decode, including an Error, is swallowed and leaves bitmap null.
        try {
             bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo, options);
        } catch (Error ee) {

        }
        catch (Exception e){

        }
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, bitmap);

        bigViews.setOnClickPendingIntent(R.id.status_bar_play, play_pIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, next_pIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, rewind_pIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, stop_pintent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bigViews.setTextColor(R.id.status_bar_artist_name, Color.BLACK);
            bigViews.setTextColor(R.id.status_bar_track_name, Color.BLACK);
        }

        // From Android O a notification needs an existing channel, so the channel is created
        // before the builder posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Santvanimp3";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("santvanimp3", name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        notification = new NotificationCompat.Builder(this, "santvanimp3")
                .setCustomContentView(bigViews)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.logo)
                .setContentIntent(pendingIntent)
                .setChannelId("santvanimp3")
                .setOnlyAlertOnce(true)
                .setPriority(Notification.PRIORITY_MAX);

        // The service goes foreground at once with the bare notification; setVariables fills in
        // the track name later.
        startForeground(102, notification.build());

        // Preferences for the last loaded downloaded track, written by LoadSong after each
        // successful prepare.
        sharedPreferences = getSharedPreferences("lastsongd", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {




        // Actions are handled here on the main thread, so the slow part of changing track,
        // preparing the player, is handed to LoadSong.
        action = intent.getAction();


        // Needs downloadPlayPosition and the song list set beforehand; url and duration are taken
        // first, playback is started, the notification posted, and setVariables then writes the
        // track name into it.
        if (action.equals(ACTION_FIRST_PLAY)) {
            song_url = Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getUrl();
            song_duration = Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getDuration();
            processFirstPlayRequest();
            processNotificationShowRequest();
            setVariables(Constants.downloadPlayPosition);
        } else if (action.equals(ACTION_APP_CLOSED)) {
            processNotificationShowRequest();
        } else if (action.equals(ACTION_APP_OPEN)) {
            processNotificationCloseRequest();
        } else if (action.equals(ACTION_PLAY)) {
            processPlayRequest();
        } else if (action.equals(ACTION_PAUSE)) {
            processPauseRequest();
        } else if (action.equals(ACTION_STOP)) {

                // A stop is ignored while a track is loading, so the player is not stopped or
                // released in the middle of LoadSong's reset and prepare.
                if(!isProgressShow) {
                    // Once a downloaded track has played, the player is also stopped, released and
                    // nulled. Otherwise only the service, foreground state and receiver are torn
                    // down here, and onDestroy releases the player.
                    if (!Constants.isDownloadFirstPlay) {
                        isPlay = false;
                        Constants.isDownloadPlay = false;
                        Constants.isDownloadFirstPlay = true;
                        MainActivity.seekHandler.removeCallbacks(MainActivity.run);
                        // The notification's stop intent names this service, so stopService ends
                        // this service itself.
                        stopService(intent);
                        stopForeground(true);
                        Constants.mediaPlayer_downloaded.stop();
                        Constants.mediaPlayer_downloaded.release();
                        Constants.mediaPlayer_downloaded = null;
                        unregisterReceiver(onCallIncome);
                        mNotificationManager.cancel(102);
                    } else {
                        Constants.isDownloadFirstPlay = true;
                        Constants.isDownloadPlay = false;
                        MainActivity.seekHandler.removeCallbacks(MainActivity.run);
                        stopService(intent);
                        stopForeground(true);
                        unregisterReceiver(onCallIncome);
                    }
                }
        } else if (action.equals(ACTION_SKIP)) {
            // Only a request carrying from=service moves the position; other senders set
            // downloadPlayPosition beforehand. With 5 songs, position 4 wraps to 0. If the extras
            // are missing, the exception is logged and the current position is reloaded.
            try {
                Bundle bundle = intent.getExtras();
                if (bundle.getString("from").equals("service")) {

                    if (Constants.downloadPlayPosition == Constants.arrayList_downloadedSongList.size() - 1) {
                        Constants.downloadPlayPosition = 0;
                    } else {
                        Constants.downloadPlayPosition = Constants.downloadPlayPosition + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            processNextRequest();
        } else if (action.equals(ACTION_REWIND)) {
            // Mirror of the skip step: with 5 songs, position 0 wraps to 4 and position 3 becomes
            // 2.
            try {
                Bundle bundle = intent.getExtras();
                if (bundle.getString("from").equals("service")) {

                    if (Constants.downloadPlayPosition == 0) {
                        Constants.downloadPlayPosition = Constants.arrayList_downloadedSongList.size() - 1;

                    } else {
                        Constants.downloadPlayPosition = Constants.downloadPlayPosition - 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            processPreviousRequest();
        } else if (action.equals(ACTION_PP)) {

            // A fresh PendingIntent for the same action is bound again to the play button before
            // the notification is reposted.
            Intent play_intent = new Intent(DownloadedPlayerService.this, DownloadedPlayerService.class);
            play_intent.putExtra("from", "service");
            play_intent.setAction(ACTION_PP);
            PendingIntent play_pIntent = PendingIntent.getService(DownloadedPlayerService.this, 0, play_intent, 0);

            // The icon shows the control for the state being entered: pausing shows the play icon,
            // playing shows the pause icon.
            if (Constants.isDownloadPlay) {
                bigViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_play);
                processPauseRequest();
            } else {
                bigViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
                processPlayRequest();
            }

            bigViews.setOnClickPendingIntent(R.id.status_bar_play, play_pIntent);

            startForeground(102, notification.build());

        }
        // If the process is killed, the service is not recreated until another start command
        // arrives.
        return START_NOT_STICKY;

    }


    /**
     * Sets the play button from Constants.isDownloadPlay (play icon when stopped, pause icon when
     * playing) and reposts notification 102; called after each pause, play and prepare.
     */
    public void changeNoti() {


        Intent play_intent = new Intent(DownloadedPlayerService.this, DownloadedPlayerService.class);
        play_intent.putExtra("from", "service");
        play_intent.setAction(ACTION_PP);
        PendingIntent play_pIntent = PendingIntent.getService(DownloadedPlayerService.this, 0, play_intent, 0);

        if (!Constants.isDownloadPlay) {
            bigViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_play);
        } else {
            bigViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
        }

        bigViews.setOnClickPendingIntent(R.id.status_bar_play, play_pIntent);

        startForeground(102, notification.build());


    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Removes the notification, and releases the player and the call receiver unless ACTION_STOP
     * already has.
     */
    @Override
    public void onDestroy() {
        stopForeground(true);
        if (Constants.mediaPlayer_downloaded != null) {
            Constants.mediaPlayer_downloaded.release();
            Constants.mediaPlayer_downloaded = null;
        }
        try {
            unregisterReceiver(onCallIncome);
        } catch (IllegalArgumentException e) {
            // ACTION_STOP has unregistered it
        }
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {


        // Advances with wraparound so the list repeats: with 3 songs, position 2 moves to 0.
        // MainActivity and the notification are updated before the next load starts.
        if (Constants.downloadPlayPosition < Constants.arrayList_downloadedSongList.size() - 1)
            Constants.downloadPlayPosition++;
        else
            Constants.downloadPlayPosition = 0;
        MainActivity.setVariables(Constants.downloadPlayPosition);
        setVariables(Constants.downloadPlayPosition);
        playAudio();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and advance the track.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        Log.e("aaa:", "in on prepared");
        if (isFirst)
            isFirst = false;
        // Playback starts here, once the player reports it is prepared, not in LoadSong; clearing
        // isProgressShow makes ACTION_STOP take effect again.
        mediaPlayer.start();
        isProgressShow = false;

        // Only a first play resets the seek bar and calls seekUpdation; later loads leave the seek
        // bar handling as it is.
        if (action.equals(ACTION_FIRST_PLAY)) {
            MainActivity.seekBar.setProgress(0);
            MainActivity.seekBar.setSecondaryProgress(0);

            MainActivity.seekUpdation();
        }

        MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
        changeNoti();

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

        // Maps the buffered percent to the seek bar's scale. With a 200000 total and i = 50, buff
        // is 100000. The double keeps i / 100 from truncating to 0.
        int buff = (int) (MainActivity.calculateTime(song_duration) * ((double) i / 100));
        MainActivity.seekBar.setSecondaryProgress(buff);

    }

    /**
     * Every track change uses a new LoadSong, since an AsyncTask instance can execute only once.
     */
    private void playAudio() {
        new LoadSong().execute();
    }

    /**
     * If the streaming player is playing, it is paused and MainActivity shows the play icon; an
     * exception from it is treated as not playing.
     */
    private void processFirstPlayRequest() {
        try {
            if (Constants.exoPlayer != null) {
                if (Constants.exoPlayer.getPlayWhenReady()) {
                    Constants.exoPlayer.setPlayWhenReady(false);
                    MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
                    Constants.isPlay = false;
                    setVariables(Constants.downloadPlayPosition);
                }
            }
        } catch (Exception ee) {
            Constants.isPlay = false;
            setVariables(Constants.downloadPlayPosition);
        }


        // isDownloadPlay is set before the load finishes, so the call receiver and ACTION_PP
        // already treat the track as playing.
        if (action.equals(ACTION_FIRST_PLAY)) {
            playAudio();
            Constants.isDownloadPlay = true;

        }
    }

    private void processPauseRequest() {
        // Acts only while this service's player is marked as playing, so a second pause changes
        // nothing.
        if (isPlay) {

            Constants.mediaPlayer_downloaded.pause();
            isPlay = false;
            Constants.isDownloadPlay = false;
            MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
            changeNoti();
        }
    }

    /**
     * Resumes the current player without reloading, so a track must already have been prepared by
     * LoadSong.
     */
    private void processPlayRequest() {


        try {
            if (Constants.exoPlayer != null) {
                if (Constants.exoPlayer.getPlayWhenReady()) {
                    Constants.exoPlayer.setPlayWhenReady(false);
                    MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
                    Constants.isPlay = false;
                    setVariables(Constants.downloadPlayPosition);
                }
            }
        } catch (Exception ee) {
            MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
            Constants.isPlay = false;
            setVariables(Constants.downloadPlayPosition);
        }

        Constants.mediaPlayer_downloaded.start();
        isPlay = true;
        Constants.isDownloadPlay = true;
        MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
        changeNoti();
    }

    /**
     * Loads whatever downloadPlayPosition now holds, which the skip branch has already moved;
     * isPlay is set true before the load finishes.
     */
    private void processNextRequest() {
        setVariables(Constants.downloadPlayPosition);
        playAudio();
        if (!isPlay)
            isPlay = true;
    }

    /**
     * Same as processNextRequest; the rewind branch has already moved the position.
     */
    private void processPreviousRequest() {
        setVariables(Constants.downloadPlayPosition);
        playAudio();
        if (!isPlay)
            isPlay = true;
    }

    /**
     * Posting with id 102 again updates the one notification rather than adding another.
     */
    private void processNotificationShowRequest() {
        startForeground(102, notification.build());
    }

    /**
     * Removes the foreground notification while the app is open; the service and playback go on.
     */
    private void processNotificationCloseRequest() {

        stopForeground(true);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }


    // Pauses playback while a call rings or is answered and resumes it once the call has ended
    BroadcastReceiver onCallIncome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Pausing on RINGING or OFFHOOK leaves isDownloadPlay true, which is what lets the
            // later IDLE state restart the player.
            if (Constants.isDownloadPlay) {
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Constants.mediaPlayer_downloaded.pause();
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    Constants.mediaPlayer_downloaded.start();

                }
            }
        }
    };

    /**
     * Writes the track name into the notification and posts it, then sets song_url, song_duration
     * and MainActivity's title. The names read Constants.downloadPlayPosition while url and
     * duration read position; every call in this class passes downloadPlayPosition, so they agree.
     */
    public void setVariables(int position) {

        bigViews.setTextViewText(R.id.status_bar_track_name, Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getName());
        startForeground(102, notification.build());
        song_url = Constants.arrayList_downloadedSongList.get(position).getUrl();
        song_duration = Constants.arrayList_downloadedSongList.get(position).getDuration();
        MainActivity.textView_song_name.setText(Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getName());

    }

    /**
     * onPreExecute flags loading on the main thread, doInBackground resets and prepares the player
     * and saves the track, and onPostExecute shows the total time.
     */
    class LoadSong extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProgressShow = true;
            Log.e("aaa:", "inside pre");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                if (Constants.exoPlayer != null) {
                    // Pauses the streaming player before the downloaded track loads; any exception
                    // is only logged and loading continues.
                    Constants.exoPlayer.setPlayWhenReady(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // reset returns the player to its idle state so a new data source can be set; the
                // url is read from the position at run time, not when the task was created.
                Constants.mediaPlayer_downloaded.reset();
                Constants.mediaPlayer_downloaded.setDataSource(Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getUrl());

                // If setDataSource or prepare throws, the exception is logged, the loading flag is
                // cleared so that ACTION_STOP works again, and no preferences are written.
                Constants.mediaPlayer_downloaded.prepare();

                // Reached only after a successful prepare.
                isPlay = true;


                // Every saved field is read from the downloaded song just loaded.
                editor.putString("id", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getID());
                editor.putString("name", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getName());
                editor.putString("artist", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getArtist());
                editor.putString("cat", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getCategory());
                editor.putString("size", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getSize());
                editor.putString("date", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getDate());
                editor.putString("url", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getUrl());
                editor.putString("duration", Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getDuration());

                // commit writes synchronously, which is acceptable here because this runs off the
                // main thread.
                editor.commit();


            } catch (Exception e) {
                e.printStackTrace();
                isProgressShow = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the main thread, so it can touch MainActivity's views; it also runs after a
            // failed load, showing song_duration as it stands.
            MainActivity.textView_TotalTime.setText(MainActivity.miliTomin(MainActivity.calculateTime(song_duration)));
            super.onPostExecute(s);
        }
    }
}
