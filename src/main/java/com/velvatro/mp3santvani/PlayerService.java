/*
 * Plays audio in the background from a shared song list. It owns the static ExoPlayer in
 * Constants, a foreground notification with play/pause, next, previous and close buttons, and
 * receivers for phone-call and headset events. Commands arrive as intents in onStartCommand, where
 * the action string picks a handler. Next and previous first move Constants.currentPlayPosition
 * with wrap-around; setVariables then copies that song's url and duration into static fields, and
 * LoadSong prepares the player from them. Player state changes come back through the ExoPlayer
 * listener, which hides MainActivity's progress bar, syncs the play button and notification, and
 * advances when a track ends. State is shared through static fields of Constants and MainActivity,
 * whose views and song list are dereferenced directly.
 */
package com.velvatro.mp3santvani;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.utils.Constants;
import com.example.utils.RemoteControlReceiver;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlayerService extends IntentService implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, ExoPlayer.EventListener {

    /**
     * 64 KiB per segment; with BUFFER_SEGMENT_COUNT of 256 that is 256 × 64 KiB = 16 MiB in total.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

    private static final int BUFFER_SEGMENT_COUNT = 256;

    /**
     * Each ACTION_ constant is the intent action that onStartCommand compares with equals to
     * choose a handler; the notification buttons send SKIP, REWIND, PP and STOP.
     */
    public static final String ACTION_PLAY = "com.prince.mp3streamer.action.PLAY";
    public static final String ACTION_PAUSE = "com.prince.mp3streamer.action.PAUSE";

    public static final String ACTION_STOP = "com.prince.mp3streamer.action.STOP";
    public static final String ACTION_SKIP = "com.prince.mp3streamer.action.SKIP";
    public static final String ACTION_REWIND = "com.prince.mp3streamer.action.REWIND";
    public static final String ACTION_PP = "com.prince.mp3streamer.action.PP";
    public static final String ACTION_APP_CLOSED = "com.prince.mp3streamer.action.APP_CLOSED"; // recieve a call to show the notification when app is closed
    public static final String ACTION_FIRST_PLAY = "com.prince.mp3streamer.action.FIRST_PLAY";
    public static final String ACTION_APP_OPEN = "com.prince.mp3streamer.action.APP_OPEN"; //recieve a call to dismiss the notification when the app is opened
    /**
     * Static so LoadSong, onBufferingUpdate and the total-time display read the song chosen most
     * recently by onStartCommand or setVariables.
     */
    public static String song_url;
    public static String song_duration;

    /**
     * Static mirror of the progress spinner: LoadSong.onPreExecute sets it to true, and the
     * prepared or ready callbacks set it back to false.
     */
    public static Boolean isProgressShow = false;
    /**
     * Service-local playing flag, separate from Constants.isPlay; processPauseRequest acts only
     * while this is true.
     */
    Boolean isPlay = false;
    Boolean isFirst = true;
    /**
     * Action of the latest start intent; onPrepared and the READY handler start MainActivity's
     * seek updaters only while it is ACTION_FIRST_PLAY.
     */
    String action;
    NotificationManager mNotificationManager;
    NotificationCompat.Builder notification;
    RemoteViews bigViews, smallViews;
    AudioManager mAudioManager;
    /**
     * Starts false so that the first headset broadcast after registration is only recorded, not
     * acted on; see headPhoneReceiver.
     */
    Boolean isHeadPhone = false;
    ComponentName mRemoteControlResponder;
    private RemoteControlReceiver remoteControlReceiver;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    DefaultBandwidthMeter bandwidthMeter;
    DataSource.Factory dataSourceFactory;
    String userAgent;
    ExtractorsFactory extractorsFactory;


    public PlayerService() {
        // Used to name the worker thread, important only for debugging.
        super(null);
    }

    /**
     * Builds everything the commands rely on: the shared player with this service as its listener,
     * the phone-state and headset receivers, the media-button route, and the notification views
     * and PendingIntents. It posts the notification once with id 101, which every later
     * startForeground call reuses so that the same notification is replaced.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelectionFactory = new DefaultTrackSelector(videoTrackSelectionFactory);


        dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util
                .getUserAgent(getApplicationContext(), "onlinemp3"), bandwidthMeter);

        extractorsFactory = new DefaultExtractorsFactory();


        // The player goes into a static field, so MainActivity and the command handlers all drive
        // this single instance.
        Constants.exoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelectionFactory);


        Constants.exoPlayer.addListener(this);


        // Both receivers stay registered until ACTION_STOP or onDestroy unregisters them.
        registerReceiver(onCallIncome, new IntentFilter("android.intent.action.PHONE_STATE"));
        registerReceiver(headPhoneReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));


        // Register the media button receiver, then build the notification
        remoteControlReceiver = new RemoteControlReceiver();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mRemoteControlResponder = new ComponentName(getPackageName(), remoteControlReceiver.getClass().getName());
        // Sends hardware media-button events to the component named by RemoteControlReceiver's
        // class.
        mAudioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // The activity is opened in a fresh task that replaces any existing one
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("from", "service");
        notificationIntent.setAction(ACTION_FIRST_PLAY);
        // setFlags replaces the flags that addFlags set above, so the intent ends with only
        // NEW_TASK and CLEAR_TASK.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent penndingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //Notification intends
        Intent stopNotificationIntent = new Intent(this, PlayerService.class);
        stopNotificationIntent.putExtra("from", "service");
        stopNotificationIntent.setAction(ACTION_STOP);
        // All four service PendingIntents share request code 0 and the same component; only their
        // action strings keep them distinct, because extras do not count when PendingIntents are
        // matched.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopNotificationIntent, 0);

        Intent rewindNotificationIntent = new Intent(this, PlayerService.class);
        rewindNotificationIntent.putExtra("from", "service");
        rewindNotificationIntent.setAction(ACTION_REWIND);
        PendingIntent rewindPendingIntent = PendingIntent.getService(this, 0, rewindNotificationIntent, 0);

        Intent playNotificationIntent = new Intent(this, PlayerService.class);
        playNotificationIntent.putExtra("from", "service");
        playNotificationIntent.setAction(ACTION_PP);
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playNotificationIntent, 0);

        Intent skipNotificationIntent = new Intent(this, PlayerService.class);
        skipNotificationIntent.putExtra("from", "service");
        skipNotificationIntent.setAction(ACTION_SKIP);
        PendingIntent skipPendingIntent = PendingIntent.getService(this, 0, skipNotificationIntent, 0);

        // Define the notification's views
        bigViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
        smallViews = new RemoteViews(getPackageName(), R.layout.layout_notification_small);

        Bitmap icon = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // If decoding throws, including an Error such as running out of memory, the catch leaves
        // icon null and setup continues.
        try {
            icon = BitmapFactory.decodeResource(getResources(), R.mipmap.logo, options);
        } catch (Error | Exception ee) {

        }
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, icon);
        smallViews.setImageViewBitmap(R.id.status_bar_album_art, icon);

        //CLick
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, skipPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, rewindPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);

        // set artist and track name text color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bigViews.setTextColor(R.id.status_bar_artist_name, Color.BLACK);
            bigViews.setTextColor(R.id.status_bar_track_name, Color.BLACK);
            smallViews.setTextColor(R.id.status_bar_artist_name, Color.BLACK);
            smallViews.setTextColor(R.id.status_bar_track_name, Color.BLACK);
        }

        mNotificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        String id = "santvani_mp3";
        // Notification channels exist from Android O onward, and there a notification must name
        // one; setChannelId below uses this same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a NotificationChannel
            NotificationChannel mChannel = new NotificationChannel(id,"Santvani Mp3", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // setOngoing stops the user from swiping the notification away, and setOnlyAlertOnce keeps
        // the many re-posts during playback from alerting again.
        notification = new NotificationCompat.Builder(this).setCustomContentView(bigViews).setOngoing(true).
                setSmallIcon(R.mipmap.logo).setContentIntent(penndingIntent).setChannelId(id).setOnlyAlertOnce(true).setPriority(NotificationCompat.PRIORITY_MAX);
        mNotificationManager.notify(101, notification.build());
        // The "lastsong" preferences receive the current song's fields each time LoadSong starts a
        // track.
        sharedPreferences = getSharedPreferences("lastsong", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Nothing ever reaches this: onStartCommand is overridden without calling super, so
     * IntentService never queues intents for its worker thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Do nothing here, job is progress in onStartCommand

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the main thread for every start intent and dispatches on its action. It returns
     * START_NOT_STICKY, so the system does not recreate the service for pending work after killing
     * it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Assumes a non-null intent with an action; equals is called on the action directly.
        action = intent.getAction();
        if (action.equals(ACTION_FIRST_PLAY)) {

            // Reads the url and duration before processFirstPlayRequest, because the LoadSong task
            // it starts reads song_url.
            song_url = Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getUrl();
            song_duration = Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getDuration();

            processFirstPlayRequest();
            // The notification goes to the foreground before setVariables writes the track name,
            // and setVariables posts it again with that name.
            processNotificationShowRequest();
            setVariables(Constants.currentPlayPosition);

        } else if (action.equals(ACTION_APP_CLOSED)) {

            processNotificationShowRequest();
        } else if (action.equals(ACTION_APP_OPEN)) {

            processNotificationCloseRequest();
        } else if (action.equals(ACTION_PLAY)) {

            processPlayRequest();
        } else if (action.equals(ACTION_PAUSE)) {

            processPauseRequest();
        } else if (action.equals(ACTION_STOP)) {

            // Teardown for the close button. stopService only schedules the stop; onDestroy runs
            // after this method returns, so the rest of this branch runs first, and onDestroy's
            // later unregister attempts land in its catch.
            MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
            // isFirstPlay false means a song has been started, so the player is released and the
            // notification is cancelled. Otherwise only the receivers and the foreground state are
            // torn down here, and onDestroy releases the player. Either way, isFirstPlay is reset
            // to true for the next start.
            if (!Constants.isFirstPlay) {
                isPlay = false;
                Constants.isPlay = false;
                Constants.isFirstPlay = true;
                MainActivity.seekHandler.removeCallbacks(MainActivity.run);
                stopService(intent);
                stopForeground(true);

                Constants.exoPlayer.release();
                Constants.exoPlayer.stop();
                unregisterReceiver(onCallIncome);
                unregisterReceiver(headPhoneReceiver);
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; the catch keeps that from ending the stop early.
                    unregisterReceiver(remoteControlReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removes the notification id 101 posted in onCreate.
                mNotificationManager.cancel(101);
            } else {
                Constants.isFirstPlay = true;
                Constants.isPlay = false;
                MainActivity.seekHandler.removeCallbacks(MainActivity.run);
                stopService(intent);
                stopForeground(true);
                unregisterReceiver(onCallIncome);
                unregisterReceiver(headPhoneReceiver);
                try {
                    unregisterReceiver(remoteControlReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (action.equals(ACTION_SKIP)) {

            // The index moves only when the intent carries from = "service". With no extras, or no
            // "from" key, the exception is caught and the index stays put, so the song at the
            // current index is loaded. Example with 5 songs: index 4 wraps to 0, and index 2
            // becomes 3.
            try {
                if (intent.getExtras().getString("from").equals("service")) {
                    if (Constants.currentPlayPosition == Constants.arrayList_currentSongList.size() - 1)
                        Constants.currentPlayPosition = 0;
                    else
                        ++Constants.currentPlayPosition;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            processNextRequest();

        } else if (action.equals(ACTION_REWIND)) {
            // Mirror of the skip branch: with 5 songs, index 0 wraps to 4 and index 3 becomes 2. A
            // missing extra leaves the index unchanged.
            try {
                if (intent.getExtras().getString("from").equals("service")) {
                    if (Constants.currentPlayPosition == 0)
                        Constants.currentPlayPosition = Constants.arrayList_currentSongList.size() - 1;
                    else
                        --Constants.currentPlayPosition;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            processPreviousRequest();

        } else if (action.equals(ACTION_PP)) {

            // Rebuilt with the same action, component and request code as in onCreate, so
            // getService returns a PendingIntent equal to the one already attached to the button.
            Intent playNotificationIntent = new Intent(this, PlayerService.class);
            playNotificationIntent.putExtra("from", "service");
            playNotificationIntent.setAction(ACTION_PP);
            PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playNotificationIntent, 0);

            // The icon is chosen for the state being entered: pausing shows play, playing shows
            // pause. changeNoti, called by both handlers, then sets it again from
            // Constants.isPlay.
            if (Constants.isPlay) {
                bigViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_play);
                processPauseRequest();
            } else {
                bigViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
                processPlayRequest();
            }
            bigViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
            // Re-posting through startForeground is what makes the RemoteViews changes above
            // visible, since changes to RemoteViews show only when the notification is built and
            // posted again.
            startForeground(101, notification.build());

        }
        return START_NOT_STICKY;
    }

    /**
     * Syncs the notification's play button with Constants.isPlay: when false it shows the play
     * icon, otherwise pause. It then re-posts notification 101 and asks MainActivity to refresh
     * via setCurrentID.
     */
    public void changeNoti() {
        Intent playNotificationIntent = new Intent(this, PlayerService.class);
        playNotificationIntent.putExtra("from", "service");
        playNotificationIntent.setAction(ACTION_PP);
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playNotificationIntent, 0);

        if (!Constants.isPlay) {
            bigViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_play);
        } else {
            bigViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
        }
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        startForeground(101, notification.build());
        MainActivity.setCurrentID();
    }

    /**
     * Removes the notification, and releases the player and the receivers unless ACTION_STOP
     * already has (a second release does nothing).
     */
    @Override
    public void onDestroy() {
        stopForeground(true);
        // The catch below covers only the two receiver unregisters; release is outside it.
        Constants.exoPlayer.release();
        try {
            unregisterReceiver(onCallIncome);
            unregisterReceiver(headPhoneReceiver);
        } catch (IllegalArgumentException e) {
            // ACTION_STOP has unregistered them
        }
        super.onDestroy();
    }

    /**
     * MediaPlayer completion: moves to the next song and wraps to 0 after the last one, so with 3
     * songs the index goes 0, 1, 2, then 0. Then it updates both screens and loads that song.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (Constants.currentPlayPosition < (Constants.arrayList_currentSongList.size() - 1))
            ++Constants.currentPlayPosition;
        else
            Constants.currentPlayPosition = 0;
        MainActivity.setVariables(Constants.currentPlayPosition);
        setVariables(Constants.currentPlayPosition);
        playAudio();
    }

    /**
     * MediaPlayer path: starts playback at full left and right volume, hides the spinner, starts
     * the seek updaters only for a first-play command, shows the pause button and syncs the
     * notification.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isFirst) {
            isFirst = false;
        }
        mp.start();
        mp.setVolume(1, 1);

        MainActivity.showProgressBar(false);
        isProgressShow = false;
        if (action.equals(ACTION_FIRST_PLAY)) {
            MainActivity.seekUpdation();
            MainActivity.seekUpdation2();
        }
        MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
        changeNoti();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true reports the error as handled, so MediaPlayer does not call onCompletion
        // for it.
        return true;
    }

    /**
     * Sets the seek bar's secondary progress to the buffered share of the song. For example, if
     * calculateTime gives 200000 for song_duration and percent is 40, the result is 200000 × 0.40
     * = 80000.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The mask keeps the low 8 bits, so the range is 0 to 255 and normal values from 0 to 100
        // pass through unchanged.
        int bufferedPercent = percent & 0xFF;
        double bufferedMs = MainActivity.calculateTime(song_duration);
        double bufferedFraction = (double) bufferedPercent / 100.0f;
        bufferedMs *= bufferedFraction;
        MainActivity.seekBar.setSecondaryProgress((int) bufferedMs);
        Log.e("secondary", bufferedPercent + "");
    }

    /**
     * Each call starts a new LoadSong task. Because the task reads song_url when it runs,
     * setVariables must be called first.
     */
    private void playAudio() {
        new LoadSong().execute();
    }

    /**
     * Pauses a downloaded-file MediaPlayer that is still playing, so two players do not sound at
     * once, then loads the current song and marks playback on.
     */
    private void processFirstPlayRequest() {
        if (action.equals(ACTION_FIRST_PLAY)) {
            if (Constants.mediaPlayer_downloaded != null && Constants.mediaPlayer_downloaded.isPlaying()) {
                Constants.mediaPlayer_downloaded.pause();
                Constants.isDownloadPlay = false;
                setVariables(Constants.currentPlayPosition);
            }
            playAudio();
            Constants.isPlay = true;
            changeNoti();
        }
    }

    /**
     * Only pauses when this service believes it is playing. setPlayWhenReady(false) keeps the
     * loaded song and its position, so a later play resumes it.
     */
    private void processPauseRequest() {

        if (isPlay) {
            Constants.exoPlayer.setPlayWhenReady(false);
            isPlay = false;
            Constants.isPlay = false;
            MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
            changeNoti();
        }
    }

    /**
     * Resumes the already prepared song without reloading it. It pauses any playing
     * downloaded-file player first and then sets both play flags.
     */
    private void processPlayRequest() {

        if (Constants.mediaPlayer_downloaded != null && Constants.mediaPlayer_downloaded.isPlaying()) {
            Constants.mediaPlayer_downloaded.pause();
            Constants.isDownloadPlay = false;
            setVariables(Constants.currentPlayPosition);
        }
        Constants.exoPlayer.setPlayWhenReady(true);
        isPlay = true;
        Constants.isPlay = true;
        MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
        changeNoti();
    }

    /**
     * Does not move the index; onStartCommand has already moved it, so this loads whichever song
     * the index now names.
     */
    private void processNextRequest() {
        setVariables(Constants.currentPlayPosition);
        playAudio();
        if (!isPlay)
            isPlay = true;
        Constants.isPlay = true;
        changeNoti();
    }

    /**
     * Same steps as processNextRequest; the rewind branch in onStartCommand has already moved the
     * index backwards.
     */
    private void processPreviousRequest() {
        setVariables(Constants.currentPlayPosition);
        playAudio();
        if (!isPlay)
            isPlay = true;
        Constants.isPlay = true;
        changeNoti();
    }

    private void processNotificationShowRequest() {

        // Makes the service foreground with notification 101, which keeps it running while the app
        // is closed.
        startForeground(101, notification.build());
    }

    private void processNotificationCloseRequest() {
        // Passing true also removes the notification, while playback continues.
        stopForeground(true);
    }

    /**
     * The track-name texts use Constants.currentPlayPosition, while the url and duration use the
     * parameter. Every call shown passes Constants.currentPlayPosition, so both refer to the same
     * song. The track name is written to both views, and notification 101 is posted again.
     */
    public void setVariables(int currentPosition) {
        bigViews.setTextViewText(R.id.status_bar_track_name, Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
        smallViews.setTextViewText(R.id.status_bar_track_name, Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
        startForeground(101, notification.build());

        song_url = Constants.arrayList_currentSongList.get(currentPosition).getUrl();
        song_duration = Constants.arrayList_currentSongList.get(currentPosition).getDuration();
        MainActivity.textView_song_name.setText(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
    }

    /**
     * Loads and starts the song named by song_url. onPreExecute and onPostExecute run on the main
     * thread and touch MainActivity's views, while doInBackground builds the media source,
     * prepares the player and saves the song's details.
     */
    class LoadSong extends AsyncTask<String, String, String> {

        LoadSong() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.showProgressBar(true);
            isProgressShow = true;


        }

        @Override
        protected String doInBackground(String... args) {
            try {
                if (Constants.mediaPlayer_downloaded != null && Constants.mediaPlayer_downloaded.isPlaying()) {
                    Constants.mediaPlayer_downloaded.pause();
                }

                ExtractorMediaSource mediaSource;
                // A url containing the external storage path is taken as a local file and parsed
                // as is. Any other url has each space replaced with %20, so "a b.mp3" becomes
                // "a%20b.mp3".
                if (song_url.contains(Environment.getExternalStorageDirectory().toString())) {
                    dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util
                            .getUserAgent(getApplicationContext(), "onlinemp3"), bandwidthMeter);
                    mediaSource = new ExtractorMediaSource(Uri.parse(song_url),
                            dataSourceFactory, extractorsFactory, null, null);
                } else {
                    String songpath = song_url.replace(" ", "%20");
                    dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util
                            .getUserAgent(getApplicationContext(), "onlinemp3"), bandwidthMeter);
                    mediaSource = new ExtractorMediaSource(Uri.parse(songpath),
                            dataSourceFactory, extractorsFactory, null, null);
                }
                // Prepare the player with the source.
                Constants.exoPlayer.prepare(mediaSource);
                Constants.exoPlayer.setPlayWhenReady(true);
                Log.e("---state---", "State play song");
                isPlay = true;

                // These fields are read from Constants.currentPlayPosition at run time, and commit
                // writes them synchronously, which suits this background thread.
                editor.putString("id", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getID());
                editor.putString("name", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
                editor.putString("artist", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getArtist());
                editor.putString("cat", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getCategory());
                editor.putString("url", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getUrl());
                editor.putString("size", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getSize());
                editor.putString("date", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getDate());
                editor.putString("duration", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getDuration());

                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Shows the total length of the song from its stored duration string, not from the
            // player.
            MainActivity.textView_TotalTime.setText(MainActivity.miliTomin(MainActivity.calculateTime(song_duration)));
            super.onPostExecute(s);
        }
    }

    /**
     * Pauses while a call rings or is active and resumes when the line goes idle. It acts only
     * while Constants.isPlay is true, and it changes only playWhenReady, so that flag stays true
     * and the IDLE state can resume the song.
     */
    BroadcastReceiver onCallIncome = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (Constants.isPlay) {
                if ((state.equals(TelephonyManager.EXTRA_STATE_RINGING) || (state
                        .equals(TelephonyManager.EXTRA_STATE_OFFHOOK)))) {

                    Constants.exoPlayer.setPlayWhenReady(false);
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    Constants.exoPlayer.setPlayWhenReady(true);
                }
            }
        }
    };

    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so one arrives as soon as the receiver is
     * registered. The isHeadPhone flag makes that first delivery only set the flag; after it, a
     * state of 0 (unplugged) pauses playback while playing, and 1 (plugged) is only logged.
     */
    BroadcastReceiver headPhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("isHeadPhone", isHeadPhone + "");

            if (Constants.isPlay) {
                if (isHeadPhone == true) {
                    if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                        int state = intent.getIntExtra("state", -1);
                        switch (state) {
                            case 0:
                                processPauseRequest();
                                break;
                            case 1:
                                Log.e("aaaa", "Headset is plugged");
                                break;
                            default:
                                Log.e("aaaa", "I have no idea what the headset state is");
                                break;
                        }
                    }
                }
            }
            isHeadPhone = true;
        }
    };

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * ExoPlayer calls this when playWhenReady or the playback state changes. ENDED advances with
     * the same wrap-around as onCompletion and loads the next song; BUFFERING and IDLE are only
     * logged.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_ENDED) {
            Log.e("---state---", "State Ended");
            if (Constants.currentPlayPosition < (Constants.arrayList_currentSongList.size() - 1))
                ++Constants.currentPlayPosition;
            else
                Constants.currentPlayPosition = 0;
            MainActivity.setVariables(Constants.currentPlayPosition);
            setVariables(Constants.currentPlayPosition);
            playAudio();
        } else if (playbackState == ExoPlayer.STATE_READY) {
            // The spinner is hidden only when the player will actually play; the button shows
            // pause only then, and the notification follows Constants.isPlay.
            if (Constants.exoPlayer.getPlayWhenReady()) {
                Log.e("---state---", "State Ready");
                if (isFirst) {
                    isFirst = false;
                }
                MainActivity.showProgressBar(false);
                isProgressShow = false;
                if (action.equals(ACTION_FIRST_PLAY)) {
                    MainActivity.seekUpdation();
                    MainActivity.seekUpdation2();
                }
            }
            // Runs whether or not playback is requested, so a pause made by the call receiver also
            // shows the play button here.
            MainActivity.button_playpause.setBackgroundResource(Constants.exoPlayer.getPlayWhenReady() ? R.mipmap.pauseicon : R.drawable.play_icon);
            changeNoti();


        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
            Log.e("---state---", "State Buffering");
        } else if (playbackState == ExoPlayer.STATE_IDLE) {
            Log.e("---state---", "State Idle");
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }


}
