/*
 * Runs the app's main screen: four swipe-free pages (category, player, downloads, playlist) over
 * one player bar. The bar's buttons drive a streaming service or a service for downloaded files,
 * chosen by Constants.isOnlinePlayer, and most playback state (queues, indices, play flags,
 * players) lives in static Constants fields. onCreate must restore the last song from preferences
 * before it reads the launch extras, because the "service" branch indexes the current queue. Two
 * handlers re-post seekUpdation and seekUpdation2 every 500 ms to move the seek bar. The refresh
 * menu item runs LoadAllSong and then LoadData, which turn server JSON into delimiter-joined
 * strings saved as files; the current song is saved again in onDestroy.
 */
package com.velvatro.mp3santvani;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.items.PlayListItems;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;
import com.example.utils.JSONParser;
import com.example.utils.Methods;
import com.example.utils.NoSwipeViewPager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so the static helpers and the tab and back handlers can read the current page without
     * an instance; each onCreate points it at the views of the newest activity.
     */
    public static NoSwipeViewPager viewPager;

    /**
     * The bar's controls are static so the static methods showProgressBar, setVariables and
     * seekUpdation can reach them; they hold whatever views the last onCreate found.
     */
    public static Button button_playpause, button_next, button_previous;

    /**
     * Its maximum is the song length in milliseconds from calculateTime, the primary progress is
     * the play position and the secondary progress is the buffered position.
     */
    public static SeekBar seekBar;
    /**
     * Buffering overlay: showProgressBar(true) makes it visible and hides the play/pause button in
     * its place.
     */
    public static RelativeLayout relativeLayout;


    /**
     * Made visible again on every tab selection, reselection and back press.
     */
    public static LinearLayout ll_player;

    static Toolbar toolbar;


    static TextView textView_currentTime, textView_TotalTime, textView_song_name;

    /**
     * Request codes that onRequestPermissionsResult switches on; the storage request is sent first
     * and its result triggers the phone-state request.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    final int MY_PERMISSIONS_REQUEST_CALL = 103;

    public static DownloadManager mgr;
    public static DownloadManager.Request request;
    /**
     * Value of the "from" launch extra; it picks how onCreate restores the bar, and it stays empty
     * when the activity starts without extras.
     */
    String from = "";

    ImageButton imageButton;
    private TabLayout tabLayout;
    Methods methods;

    /**
     * Each handler posts its runnable again from inside the update method, so one outside call
     * starts a chain that ticks every 500 ms, and each further outside call starts another chain.
     */
    public static Handler seekHandler = new Handler();
    public static Handler seekHandler2 = new Handler();
    /**
     * An exception thrown before seekUpdation reaches postDelayed, such as an index past the end
     * of the queue, is printed here, and then no next tick is posted, so that chain stops.
     */
    public static Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                seekUpdation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public static Runnable run2 = new Runnable() {
        @Override
        public void run() {
            try {
                seekUpdation2();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static Boolean isDownloading = false;
    /**
     * The "lastsong" preferences hold the fields of one SongItems: setLastSong writes them and
     * getLastSong reads them back at start-up.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    DBHelper dbHelper;
    /**
     * Built once in onCreate and reused by the buttons; both sets carry the same action strings,
     * and only the target service class (streaming or downloaded) tells them apart.
     */
    Intent intent_next, intent_previous, intent_play, intent_pause;
    Intent intent_nextd, intent_previousd, intent_playd, intent_paused;

    /**
     * Loading dialog that cannot be cancelled: LoadAllSong or LoadData shows it, and LoadData's
     * onPostExecute is what dismisses it.
     */
    Dialog dialog;
    /**
     * Filled by getJSON from the bundled asset or by LoadAllSong from the server; LoadData parses
     * into a local of its own instead.
     */
    JSONObject json;
    View view;
    PlayListItems playListItems;
    Bundle savedbundle;

    AdView mAdView1;


    public MainActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_d);



        // The ads SDK is set up before the banner below asks for its first ad.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        try {
            // The token returned is discarded; any exception is printed and start-up goes on.
            FirebaseInstanceId.getInstance().getToken();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The dialog has no title, cannot be cancelled and gets a transparent window background,
        // so only its own layout shows.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window's current attributes are copied first, so only width, height and gravity
        // change: full width, wrapped height, centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        // The label gets the typeface from the assets before its escaped text is set, so the text
        // is drawn in that font.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"SHRUTI.TTF");
        TextView tv_loading = dialog.findViewById(R.id.tv_loading);
        tv_loading.setTypeface(typeface);
        tv_loading.setText("\u0aa8\u0ab5\u0abe \u0aad\u0a9c\u0aa8 \u0ab2\u0acb\u0aa1 \u0aa5\u0a87 \u0ab0\u0ab9\u0acd\u0aaf\u0abe \u0a9b\u0ac7 \u0a95\u0acd\u0ab0\u0ac1\u0aaa\u0abe \u0a95\u0ab0\u0ac0 \u0ab0\u0abe\u0ab9 \u0a9c\u0ac1\u0a93...");

        savedbundle = savedInstanceState;

        mAdView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);

        // Must come before getLastSong, which reads these preferences, and before onDestroy, whose
        // setLastSong writes through the editor.
        sharedPreferences = getSharedPreferences("lastsong", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Kept in a static field; no code here enqueues a request on it.
        mgr = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");

        ll_player = findViewById(R.id.ll_player);
        textView_gotovideoapp = findViewById(R.id.textView_gotovideoapp);

        seekBar = findViewById(R.id.seekbar);

        button_playpause = findViewById(R.id.button_playpause);
        button_previous = findViewById(R.id.button_previous);
        button_next = findViewById(R.id.button_next);

        // These three labels must be found before getLastSong runs, because it writes the song
        // name and total time into them.
        textView_currentTime = findViewById(R.id.textView_current_time);
        textView_TotalTime = findViewById(R.id.textView_total_time);
        textView_song_name = findViewById(R.id.textView_player_songname);

        // A TextView has to be selected for a marquee ellipsize to run, so a long name can scroll
        // if the layout uses one.
        textView_song_name.setSelected(true);
        textView_song_name.setSingleLine(true);


        toolbar = findViewById(R.id.toolbar_downloads);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // The title is kept in Constants so other code can restore the first tab's title.
        Constants.tab1 = getString(R.string.app_name);




        relativeLayout = findViewById(R.id.relative_playbuffer);
        imageButton = findViewById(R.id.imageButton_stopbuffer);

        // The online intents target PlayerService; the four marked with a trailing "d" below
        // target DownloadedPlayerService.
        intent_next = new Intent(MainActivity.this, PlayerService.class);
        intent_next.setAction("com.prince.mp3streamer.action.SKIP");

        intent_previous = new Intent(MainActivity.this, PlayerService.class);
        intent_previous.setAction("com.prince.mp3streamer.action.REWIND");

        intent_play = new Intent(MainActivity.this, PlayerService.class);
        intent_play.setAction("com.prince.mp3streamer.action.PLAY");

        intent_pause = new Intent(MainActivity.this, PlayerService.class);
        intent_pause.setAction("com.prince.mp3streamer.action.PAUSE");

        intent_nextd = new Intent(MainActivity.this, DownloadedPlayerService.class);
        intent_nextd.setAction("com.prince.mp3streamer.action.SKIP");

        intent_previousd = new Intent(MainActivity.this, DownloadedPlayerService.class);
        intent_previousd.setAction("com.prince.mp3streamer.action.REWIND");

        intent_playd = new Intent(MainActivity.this, DownloadedPlayerService.class);
        intent_playd.setAction("com.prince.mp3streamer.action.PLAY");

        intent_paused = new Intent(MainActivity.this, DownloadedPlayerService.class);
        intent_paused.setAction("com.prince.mp3streamer.action.PAUSE");


        // With an empty queue this appends one song to arrayList_currentSongList and sets
        // currentPlayPosition to 0, so the player bar always has a song to show.
        getLastSong();


        // Created after getLastSong but before getPlayList, which queries it; a failing
        // createDataBase is only printed.
        dbHelper = new DBHelper(this);
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        setStatusColor();
        getPlayList();

        view = findViewById(R.id.view_downloads);
        methods = new Methods(this);
        methods.setView(view);

        // Without extras getExtras() returns null and the exception is swallowed, so the bar keeps
        // what getLastSong put there.
        try {
            from = getIntent().getExtras().getString("from");
            if (from.equals("service")) {
                // Reached from the streaming service: the bar shows the queue entry at
                // currentPlayPosition and the icon follows Constants.isPlay.
                Constants.isOnlinePlayer = true;
                textView_song_name.setText(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
                textView_TotalTime.setText(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getDuration());
                // A direct call starts the 500 ms seek-bar loop.
                seekUpdation();
                if (Constants.isPlay) {
                    button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                } else {
                    button_playpause.setBackgroundResource(R.drawable.play_icon);
                }
            } else if (from.equals("noti")) {
             Constants.isPush = true;
            } else if (from.equals("dservice")) {
                // isOnlinePlayer has to be false before setVariables runs, or setVariables would
                // write to the online queue's index instead.
                Constants.isOnlinePlayer = false;
                setVariables(Constants.downloadPlayPosition);
                textView_TotalTime.setText(Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getDuration());
            }
        } catch (Exception e) {
        }


        // setupViewPager also resets both fragment stacks; a limit of 3 around any page keeps all
        // four pages alive.
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);

        tabLayout = findViewById(R.id.tabs);
        // The tabs are created from the adapter here, so setupTabIcons can only run after this.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // Tab 0 swaps its container R.id.ll back to a new FragmentCategory; tabs 1 to 3 only
        // change the title and the up arrow.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                if (tab.getPosition() == 0) {
                    toolbar.setTitle(getString(R.string.app_name));
                    ll_player.setVisibility(View.VISIBLE);
                    FragmentCategory fc = new FragmentCategory();
                    for(int i = 0; i < Constants.arrayList_tab1.size(); i++)
                    {
                        ft.remove(Constants.arrayList_tab1.get(Constants.arrayList_tab1.size() - 1 - i));
                        Constants.arrayList_tab1.remove(Constants.arrayList_tab1.size() - 1);
                    }
                    // replace drops whatever is still in R.id.ll, and the list is then cleared so
                    // the new category page is the only entry on the stack.
                    ft.replace(R.id.ll, fc);
                    Constants.arrayList_tab1.clear();
                    Constants.arrayList_tab1.add(fc);
                    ft.commit();
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);

                } else if (tab.getPosition() == 1) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    toolbar.setTitle("Player");

                } else if (tab.getPosition() == 2) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    toolbar.setTitle("Downloaded");

                } else if (tab.getPosition() == 3) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    toolbar.setTitle("PlayList");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting tab 0 resets its stack the same way, which is how a deep category
                // view goes back to the top.
                ll_player.setVisibility(View.VISIBLE);
                if (viewPager.getCurrentItem() == 0) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    toolbar.setTitle(getString(R.string.app_name));

                    FragmentCategory fragmentCategory = new FragmentCategory();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    for(int i = 0; i < Constants.arrayList_tab1.size(); i++)
                    {
                        fragmentTransaction.remove(Constants.arrayList_tab1.get(Constants.arrayList_tab1.size() - 1 - i));
                    }
                    fragmentTransaction.replace(R.id.ll, fragmentCategory);
                    Constants.arrayList_tab1.clear();
                    Constants.arrayList_tab1.add(fragmentCategory);
                    fragmentTransaction.commit();

                }
            }
        });


        // The stop button sends STOP to the streaming service, hides the buffering overlay and
        // shows the play icon; it leaves Constants.isPlay as it was.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(MainActivity.this, PlayerService.class)
                        .setAction("com.prince.mp3streamer.action.STOP"));

                showProgressBar(false);
                button_playpause.setBackgroundResource(R.drawable.play_icon);
            }
        });


        // Before the first play of a mode this starts the service with FIRST_PLAY; after that it
        // switches between PAUSE and PLAY and keeps the icon and play flag in step.
        button_playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Constants.isOnlinePlayer) {
                   if(Constants.arrayList_currentSongList.size() > 0) {
                       if (Constants.isFirstPlay) {
                           // Only the first online play needs a connection; later pause and resume
                           // go to the service without this check.
                           if (methods.isConnectingToInternet()) {
                               Intent ii = new Intent(MainActivity.this, PlayerService.class);
                               ii.setAction("com.prince.mp3streamer.action.FIRST_PLAY");
                               startService(ii);
                               Constants.isFirstPlay = false;
                               Constants.isPlay = true;
                               button_playpause.setBackgroundResource(R.mipmap.pauseicon);

                           } else {
                               methods.showAlert(MainActivity.this);
                           }
                       } else {

                           if (Constants.isPlay) {
                               Constants.isPlay = false;
                               startService(intent_pause);
                               button_playpause.setBackgroundResource(R.drawable.play_icon);
                           } else {
                               startService(intent_play);
                               button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                               Constants.isPlay = true;
                           }

                       }
                   }
                   else
                   {
                       methods.showAlert(MainActivity.this);
                   }
                } else {
                    // The downloaded branch needs no connection and shows a toast instead of the
                    // alert when its list is empty.
                    if(Constants.arrayList_downloadedSongList.size() > 0) {
                        if (Constants.isDownloadFirstPlay) {
                            Intent ii = new Intent(MainActivity.this, DownloadedPlayerService.class);
                            ii.setAction("com.prince.mp3streamer.action.FIRST_PLAY");
                            startService(ii);
                            Constants.isDownloadFirstPlay = false;
                            Constants.isDownloadPlay = true;
                            button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                        } else {
                            if (Constants.isDownloadPlay) {
                                Constants.isDownloadPlay = false;
                                startService(intent_paused);
                                button_playpause.setBackgroundResource(R.drawable.play_icon);
                            } else {
                                startService(intent_playd);
                                button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                                Constants.isDownloadPlay = true;
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this,"No song to play",Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after every press, even when nothing played, so the highlighted row follows
                // the current index.
                setCurrentID();
            }
        });

        // Previous wraps from the first song to the last: with 3 songs, index 0 becomes 2. Before
        // the first play only the index and name change, and no intent goes to the service.
        button_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Constants.isOnlinePlayer)
                {
                    if(methods.isConnectingToInternet()) {
                        if (Constants.arrayList_currentSongList.size() > 0) {
                            if (!Constants.isFirstPlay) {
                                if (Constants.currentPlayPosition > 0) {
                                    // The new index is stored in Constants before the service
                                    // intent starts.
                                    Constants.currentPlayPosition--;
                                } else {
                                    Constants.currentPlayPosition = Constants.arrayList_currentSongList.size() - 1;
                                }

                                // Going back while paused also switches the bar to the playing
                                // state.
                                if (!Constants.isPlay) {
                                    button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                                    Constants.isPlay = true;
                                }

                                setVariables(Constants.currentPlayPosition);
                                startService(intent_next);

                            } else {
                                if (Constants.currentPlayPosition > 0) {
                                    Constants.currentPlayPosition--;
                                } else {
                                    Constants.currentPlayPosition = Constants.arrayList_currentSongList.size() - 1;
                                }
                                setVariables(Constants.currentPlayPosition);

                            }
                            smoothScrollToPos();
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this,"No song to play",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        methods.showAlert(MainActivity.this);

                    }
                } else {
                    if(Constants.arrayList_downloadedSongList.size() > 0) {
                        if (!Constants.isDownloadFirstPlay) {
                            if (Constants.downloadPlayPosition > 0) {
                                Constants.downloadPlayPosition--;
                            } else {
                                Constants.downloadPlayPosition = Constants.arrayList_downloadedSongList.size() - 1;
                            }

                            if (!Constants.isDownloadPlay) {
                                button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                                Constants.isDownloadPlay = true;
                            }

                            setVariables(Constants.downloadPlayPosition);
                            startService(intent_previousd);

                        } else {
                            if (Constants.downloadPlayPosition > 0) {
                                Constants.downloadPlayPosition--;
                            } else {
                                Constants.downloadPlayPosition = Constants.arrayList_downloadedSongList.size() - 1;
                            }
                            setVariables(Constants.downloadPlayPosition);

                        }

                        try {
                            // Scrolls the downloads list to the new song; indexOf returns -1 when
                            // the song is not in that list, and any exception, such as the
                            // fragment having no views yet, is printed.
                            int indexOfItem = FragmentDownloads.arrayList.indexOf(Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition));
                            FragmentDownloads.recyclerView.smoothScrollToPosition(indexOfItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this,"No song to play",Toast.LENGTH_SHORT).show();
                    }
                }
                setCurrentID();
            }
        });

        // Next wraps from the last song to the first: with 3 songs, index 2 becomes 0. Before the
        // first play only the index and the shown name move.
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Constants.isOnlinePlayer) {
                    if(methods.isConnectingToInternet()) {
                        if (Constants.arrayList_currentSongList.size() > 0) {
                            if (!Constants.isFirstPlay) {
                                if (Constants.currentPlayPosition < Constants.arrayList_currentSongList.size() - 1) {
                                    Constants.currentPlayPosition++;
                                    setVariables(Constants.currentPlayPosition);
                                    startService(intent_next);

                                } else {
                                    Constants.currentPlayPosition = 0;
                                    setVariables(Constants.currentPlayPosition);
                                    startService(intent_next);

                                }

                                if (!Constants.isPlay) {
                                    button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                                    Constants.isPlay = true;
                                }

                            } else {
                                if (Constants.currentPlayPosition < Constants.arrayList_currentSongList.size() - 1) {
                                    Constants.currentPlayPosition++;
                                } else {
                                    Constants.currentPlayPosition = 0;
                                }
                                setVariables(Constants.currentPlayPosition);

                            }
                            smoothScrollToPos();
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this,"No song to play",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        methods.showAlert(MainActivity.this);

                    }
                } else {
                    if(Constants.arrayList_downloadedSongList.size() > 0) {
                        if (!Constants.isDownloadFirstPlay) {
                            if (Constants.downloadPlayPosition < Constants.arrayList_downloadedSongList.size() - 1) {
                                Constants.downloadPlayPosition++;
                                setVariables(Constants.downloadPlayPosition);
                                startService(intent_nextd);

                            } else {
                                Constants.downloadPlayPosition = 0;
                                setVariables(Constants.downloadPlayPosition);
                                startService(intent_nextd);

                            }

                            if (!Constants.isDownloadPlay) {
                                button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                                Constants.isDownloadPlay = true;
                            }
                        } else {
                            if (Constants.downloadPlayPosition < Constants.arrayList_downloadedSongList.size() - 1) {
                                Constants.downloadPlayPosition++;
                            } else {
                                Constants.downloadPlayPosition = 0;
                            }
                            setVariables(Constants.downloadPlayPosition);

                        }

                        try {
                            int indexOfItem = FragmentDownloads.arrayList.indexOf(Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition));
                            FragmentDownloads.recyclerView.smoothScrollToPosition(indexOfItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this,"No song to play",Toast.LENGTH_SHORT).show();
                    }
                }
                setCurrentID();
            }
        });

        // At start-up the icon shows pause when either the streaming or the downloaded player is
        // flagged as playing.
        if (Constants.isPlay || Constants.isDownloadPlay)
            button_playpause.setBackgroundResource(R.mipmap.pauseicon);
        else {
            button_playpause.setBackgroundResource(R.drawable.play_icon);
        }

        // Opens the activity from the other package and finishes this one, so onDestroy runs: the
        // current song is saved and downloads get a stop action.
        textView_gotovideoapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(MainActivity.this, com.caltenix.MainActivity.class);
                startActivity(ii);
                MainActivity.this.finish();
            }
        });


        // The version check runs in the background; checkPer asks for storage, and the answer to
        // that goes on to the phone-state request.
        new LoadCheckVersion().execute();

        checkPer();


    }

    /**
     * Assigned in onCreate at the same time as the other bar views.
     */
    static TextView textView_gotovideoapp;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first means that building the menu again does not add the items a second time.
        menu.clear();
        getMenuInflater().inflate(R.menu.settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up (home) goes through onBackPressed, so the arrow pops the tab stacks just like the back
     * key. Refresh needs a connection: it runs LoadAllSong when the latest-songs adapter exists
     * (LoadAllSong then chains LoadData), and otherwise runs LoadData alone.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.item_setting:
                View viewClick = findViewById(R.id.item_setting);
                methods.openSettings(viewClick);
                break;
            case R.id.item_refresh:
                if (methods.isConnectingToInternet()) {
                    try {
                        Constants.isRefresh = true;
                        if (FragmentLatestSong.myAdapter != null) {
                            new MainActivity.LoadAllSong().execute();
                        } else {
                            new MainActivity.LoadData().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Constants.playedPage names the list the queue came from, and that list is scrolled to the
     * playing song; an unknown value does nothing, and exceptions from pages not yet built are
     * printed.
     */
    private void smoothScrollToPos() {
        try {
            switch (Constants.playedPage) {
                case "latest": {
                    int indexOfItem = FragmentLatestSong.arrayList.indexOf(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition));
                    FragmentLatestSong.recyclerView.smoothScrollToPosition(indexOfItem);
                }
                break;
                case "list": {
                    int indexOfItem = Constants.mFragmentList.get(Constants.mFragmentList_pos).arrayList.indexOf(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition));
                    Constants.mFragmentList.get(Constants.mFragmentList_pos).recyclerView.smoothScrollToPosition(indexOfItem);
                }
                break;
                case "player": {
                    int indexOfItem = FragmentPlayer.arrayList.indexOf(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition));
                    FragmentPlayer.recyclerView.smoothScrollToPosition(indexOfItem);
                }
                break;
                case "playlist": {
                    int indexOfItem = FragmentSongByPlayList.arrayList.indexOf(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition));
                    FragmentSongByPlayList.listView.smoothScrollToPosition(indexOfItem);
                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The id comes from isDownloadPlay, not isOnlinePlayer, so while the downloaded player is
     * paused the id is taken from the online queue. The adapter named by Constants.OpenFrag is
     * then told to redraw, which lets it mark the row whose id matches.
     */
    public static void setCurrentID() {


        if (Constants.isDownloadPlay) {
            Constants.current_play_id = Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getID();
        } else {
            Constants.current_play_id = Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getID();
        }

        switch (Constants.OpenFrag) {
            case "player":
                FragmentPlayer.myAdapter.notifyDataSetChanged();
                break;
            case "latest_data":
                FragmentLatestSong.myAdapter.notifyDataSetChanged();
                break;
            case "download":
                FragmentDownloads.myAdapter.notifyDataSetChanged();
                break;
            case "playlist":
                FragmentSongByPlayList.myAdapter.notifyDataSetChanged();
                break;
            case "sba":
                Constants.mFragmentList.get(Constants.mFragmentList_pos).update();
                break;
        }
    }

    /**
     * Joins the lines of the songs.txt asset with no separator and parses the result as one JSON
     * object into json; if reading or parsing fails, json keeps its old value and nothing is
     * reported.
     */
    private void getJSON(){
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {

            reader = new BufferedReader(new InputStreamReader(getAssets().open("songs.txt")));
            String mLine = null;
            while ((mLine = reader.readLine()) != null) {
                builder.append(mLine);
            }

            json = new JSONObject(builder.toString());
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

    }


    /**
     * Asks the version endpoint for a JSON array and reads the version number and URL from its
     * first element. On any failure version stays empty and no dialog appears.
     */
    public class LoadCheckVersion extends AsyncTask<String, Integer, String> {

        String version = "";
        String url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            JSONParser jsonParser = new JSONParser();
            String json = jsonParser.makeHttpRequestString(Constants.TAG_CHECK_VERSION, "POST");
            try {
                JSONArray jsonArray = new JSONArray(json);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                version = jsonObject.getString("version_number");
                url = jsonObject.getString("version_url");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!version.equals("")) {
                // Any difference from the version written into the code opens the dialog, so a
                // server value lower than that version opens it too.
                if (!"3.4".equals(version)) {
                    showUpdateDialog();
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled from outside, so the user has to choose a button; Cancel only
     * closes it.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Update Available");
        alertDialog.setMessage("\u0aa8\u0ab5\u0abe \u0aad\u0a9c\u0aa8\u0acb \u0a8f\u0aa1. \u0a95\u0ab0\u0ac7\u0ab2\u0abe \u0a9b\u0ac7 \n\u0aa8\u0ab5\u0abe \u0aad\u0a9c\u0aa8\u0acb \u0aae\u0ac7\u0ab3\u0ab5\u0ab5\u0abe \u0a85\u0aaa\u0aa1\u0ac7\u0a9f \u0aac\u0a9f\u0aa8 \u0aaa\u0ab0 \u0a95\u0ab2\u0ac0\u0a82\u0a95 \u0a95\u0ab0\u0ac0 \u0a8f\u0aaa.\u0a85\u0aaa\u0aa1\u0ac7\u0a9f \u0a95\u0ab0\u0acb");
        alertDialog.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        try {
                            // Try the Play Store app first, fall back to the web page
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Rebuilds Constants.arrayList_playlist from the playlist table's pid and pname columns in
     * cursor order; a null or empty cursor leaves the list empty.
     */
    public void getPlayList() {

        Constants.arrayList_playlist.clear();

        Cursor data = dbHelper.getData("select * from playlist");
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            String id, name;
            for (int i = 0; i < data.getCount(); i++) {
                id = data.getString(data.getColumnIndex("pid"));
                name = data.getString(data.getColumnIndex("pname"));


                playListItems = new PlayListItems(id, name);
                Constants.arrayList_playlist.add(playListItems);
                data.moveToNext();
            }
        }
    }

    /**
     * true shows the buffering overlay in place of play/pause and disables next, previous and
     * seeking; false undoes each of these.
     */
    public static void showProgressBar(Boolean show) {
        if (show) {
            relativeLayout.setVisibility(View.VISIBLE);
            button_playpause.setVisibility(View.GONE);
            button_next.setEnabled(false);
            button_previous.setEnabled(false);
            seekBar.setEnabled(false);
        } else {
            relativeLayout.setVisibility(View.GONE);
            button_playpause.setVisibility(View.VISIBLE);
            button_next.setEnabled(true);
            button_previous.setEnabled(true);
            seekBar.setEnabled(true);
        }
    }

    /**
     * Stores i as the index of the queue chosen by isOnlinePlayer and shows that song's name; an i
     * outside that list throws IndexOutOfBoundsException.
     */
    public static void setVariables(int i) {
        if (Constants.isOnlinePlayer) {
            Constants.currentPlayPosition = i;
            textView_song_name.setText(Constants.arrayList_currentSongList.get(i).getName());
        } else {
            Constants.downloadPlayPosition = i;
            textView_song_name.setText(Constants.arrayList_downloadedSongList.get(i).getName());
        }

    }

    /**
     * Maximum and progress are both in milliseconds. Progress only moves while the player is
     * playing, so a paused player keeps its last value, and the method always posts its next tick
     * at the end.
     */
    public static void seekUpdation() {
        if (Constants.isOnlinePlayer) {
            seekBar.setMax(calculateTime(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getDuration()));
            // The player's long position is cast to int, which holds positions up to about 24
            // days.
            if (Constants.exoPlayer.getPlayWhenReady()) {
                seekBar.setProgress((int) Constants.exoPlayer.getCurrentPosition());
                textView_currentTime.setText(miliTomin((int) Constants.exoPlayer.getCurrentPosition()));
            }
        } else {
            seekBar.setMax(calculateTime(Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getDuration()));
            if (Constants.mediaPlayer_downloaded.isPlaying()) {
                seekBar.setProgress(Constants.mediaPlayer_downloaded.getCurrentPosition());
                textView_currentTime.setText(miliTomin(Constants.mediaPlayer_downloaded.getCurrentPosition()));
            }
        }
        seekHandler.postDelayed(run, 500);

    }

    /**
     * The buffered mark exists only for the streaming player; in downloaded mode each tick does
     * nothing but post the next one.
     */
    public static void seekUpdation2() {
        if (Constants.isOnlinePlayer) {

            if (Constants.exoPlayer.getPlayWhenReady()) {

                seekBar.setSecondaryProgress((int) Constants.exoPlayer.getBufferedPosition());

            }
        }
        seekHandler2.postDelayed(run2, 500);

    }




    /**
     * Reads "h.m.s" first, and if that fails reads "h:m:s". "00:12:08" is one token for the dot
     * tokenizer, so its parse throws and the colon parse gives ((0*60)+12)*60 = 720, then
     * (720+8)*1000 = 728000 ms. "1.02.03" gives (3720+3)*1000 = 3723000. A failure in the second
     * parse is thrown to the caller.
     */
    public static int calculateTime(String mCoverTime) {
        int ms = 0;
        int hs, mins, ss;
        try {
            StringTokenizer tk = new StringTokenizer(mCoverTime, ".");
            hs = Integer.parseInt(tk.nextToken());
            mins = Integer.parseInt(tk.nextToken());
            ss = Integer.parseInt(tk.nextToken().toString());
            ms = ((hs * 60) + mins) * 60;
            ms = (ms + ss) * 1000;
        } catch (Exception e) {
            StringTokenizer tk = new StringTokenizer(mCoverTime, ":");
            hs = Integer.parseInt(tk.nextToken());
            mins = Integer.parseInt(tk.nextToken());
            ss = Integer.parseInt(tk.nextToken().toString());
            ms = ((hs * 60) + mins) * 60;
            ms = (ms + ss) * 1000;
        }
        return ms;
    }

    /**
     * 728000 ms gives "00:12:08". Hours are not wrapped, so 90000000 ms gives "25:00:00".
     */
    public static String miliTomin(int milSec) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milSec),
                TimeUnit.MILLISECONDS.toMinutes(milSec) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(milSec) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * The order in which pages are added fixes the positions 0 to 3 that the tab handlers,
     * onBackPressed and setupTabIcons rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentCategory(), "Category");
        adapter.addFragment(new FragmentPlayer(), "Player");
        adapter.addFragment(new FragmentDownloads(), "Downloads");
        adapter.addFragment(new FragmentPlaylist(), "Playlist");
        viewPager.setAdapter(adapter);
        // A screen re-created in a live process (back from the video section) starts its stacks anew.
        Constants.arrayList_tab1.clear();
        Constants.arrayList_tab2.clear();
        Constants.arrayList_tab1.add(new FragmentCategory());
        Constants.arrayList_tab2.add(new FragmentPlaylist());
    }

    /**
     * Status bar colours only exist from Lollipop on; older devices keep the theme's bar.
     */
    public void setStatusColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }


    /**
     * Hands back the fragment instances built in setupViewPager. getPageTitle is not overridden
     * and addFragment discards the title, so the tabs show only the icons from setupTabIcons.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
        }
    }


    private void setupTabIcons() {
        // Assumes exactly four tabs; with fewer, getTabAt returns null and the icon call fails.
        tabLayout.getTabAt(0).setIcon(R.mipmap.categories_icon);
        tabLayout.getTabAt(1).setIcon(R.mipmap.songlist_icon);
        tabLayout.getTabAt(2).setIcon(R.mipmap.downloaded);
        tabLayout.getTabAt(3).setIcon(R.mipmap.playlist_icon);
    }


    /**
     * The dialog is requested only on Marshmallow and later, where runtime permissions exist.
     */
    public void checkPer() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }

    }

    /**
     * Called from the storage result, so the two permission dialogs come one after the other
     * instead of overlapping.
     */
    public void checkPerCall() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_CALL);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {

                boolean isPermitted = false;
                // An empty grantResults, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermitted = true;
                } else {
                    isPermitted = false;
                }
                if (!isPermitted) {
                    Toast.makeText(this, "Cannot use download feature without requested permission", Toast.LENGTH_SHORT).show();
                }
                checkPerCall();
            }
            // falls through: a denial here also shows the general hint
            case MY_PERMISSIONS_REQUEST_CALL: {

                boolean isPermitted = false;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermitted = true;
                } else {
                    isPermitted = false;
                }
                if (!isPermitted) {
                    Toast.makeText(this, "Please grant permission for better usage", Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }
    }

    /**
     * Falls back to a built-in song when no id is saved. A url containing "uploads" switches the
     * bar to the streaming player. The method needs the preferences and both labels set up
     * beforehand, and it shows the queue entry at currentPlayPosition.
     */
    public void getLastSong() {
        String id, name, artist, category, url, size, duration, date;
        id = sharedPreferences.getString("id", "");
        if (!id.trim().isEmpty()) {
            name = sharedPreferences.getString("name", "");
            artist = sharedPreferences.getString("artist", "");
            category = sharedPreferences.getString("cat", "");
            url = sharedPreferences.getString("url", "");
            size = sharedPreferences.getString("size", "");
            duration = sharedPreferences.getString("duration", "");
            date = sharedPreferences.getString("date", "");


        } else {
            // First-run record with a server-relative path, so the check below treats it as an
            // online song.
            id = "4152";
            name = "690- Nakh Na Parvada Jevi chundadi--Laxman Barot.mp3";
            artist = "Laxman Barot";
            category = "santvani_all_artist";
            url = "uploads/690- Nakh Na Parvada Jevi chundadi--Laxman Barot.mp3";
            size = "11766191";
            duration = "00:12:08";
            date = "2016-12-24 00:34:17";
        }



        if (url.contains("uploads")) {
            Constants.isOnlinePlayer = true;
        }
        SongItems songItems = new SongItems(id, name, artist, category, url, size, duration, date);
        // A queue kept by the live process (re-creation) keeps its songs and position.
        if (Constants.arrayList_currentSongList.isEmpty()) {
            Constants.arrayList_currentSongList.add(songItems);
            Constants.currentPlayPosition = 0;
        }

        textView_song_name.setText(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
        textView_TotalTime.setText(Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getDuration());

    }

    /**
     * Saves the queue entry at currentPlayPosition field by field; apply writes in the background.
     * An empty queue writes nothing and keeps the record saved before.
     */
    public void setLastSong() {
        if (Constants.arrayList_currentSongList.size() > 0) {
            SongItems songItems = Constants.arrayList_currentSongList.get(Constants.currentPlayPosition);

            editor.putString("id", songItems.getID());
            editor.putString("name", songItems.getName());
            editor.putString("artist", songItems.getArtist());
            editor.putString("cat", songItems.getCategory());
            editor.putString("url", songItems.getUrl());
            editor.putString("size", songItems.getSize());
            editor.putString("duration", songItems.getDuration());
            editor.putString("date", songItems.getDate());
            editor.apply();

        }
    }



    /**
     * Saving comes before super.onDestroy while the queue is still there; the download service
     * gets a stop action, and the player-first flag is set again for the next screen.
     */
    @Override
    protected void onDestroy() {


        setLastSong();
        startService(new Intent(MainActivity.this, DownloadService.class)
                .setAction("com.prince.mp3streamer.action.DOWNLOAD_STOP"));
        Constants.isPlayerFirst = true;

        super.onDestroy();
    }

    /**
     * Pages 1 and 2 go to page 0. Page 0 pops its category stack: [A, B, C] shows B and leaves [A,
     * B], and the up arrow goes away once one entry is left; with a single entry the default back
     * runs. Page 3 pops its own stack in R.id.ll_pl, or goes to page 0.
     */
    @Override
    public void onBackPressed() {
        ll_player.setVisibility(View.VISIBLE);
        if (viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(0);
        } else if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else if (viewPager.getCurrentItem() == 0) {
            if(Constants.arrayList_tab1.size() > 1) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.remove(Constants.arrayList_tab1.get(Constants.arrayList_tab1.size() - 1));
                fragmentTransaction.replace(R.id.ll, Constants.arrayList_tab1.get(Constants.arrayList_tab1.size() - 2));
                Constants.arrayList_tab1.remove(Constants.arrayList_tab1.size() - 1);
                fragmentTransaction.commit();

                if(Constants.arrayList_tab1.size() == 1)
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            }
            else
            {
                super.onBackPressed();
            }
        } else if (viewPager.getCurrentItem() == 3) {
            if(Constants.arrayList_tab2.size() > 1)
            {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.remove(Constants.arrayList_tab2.get(Constants.arrayList_tab2.size() - 1));
                fragmentTransaction.replace(R.id.ll_pl, Constants.arrayList_tab2.get(Constants.arrayList_tab2.size() - 2));
                Constants.arrayList_tab2.remove(Constants.arrayList_tab2.size() - 1);
                fragmentTransaction.commit();

            }
            else {
                viewPager.setCurrentItem(0);
            }

        } else {
            super.onBackPressed();
        }
    }

    public void writeToDatabase() {
        try {

            // Six files in the app's external cache directory, one per category plus one for
            // artists; FileWriter without an append flag overwrites each file. "anya_sahitya" gets
            // song_Data_other.
            File root = new File(getExternalCacheDir().getAbsolutePath());
            if (!root.exists()) {
                root.mkdirs();
            }
            File file1 = new File(root, "anya_sahitya.txt");
            File file2 = new File(root, "santvani_all_artist.txt");
            File file3 = new File(root, "lok_sahitya.txt");
            File file4 = new File(root, "lok_dayro.txt");
            File file5 = new File(root, "jugal_bandhi.txt");
            File file6 = new File(root, "artist.txt");
            FileWriter writer1 = new FileWriter(file1);
            FileWriter writer2 = new FileWriter(file2);
            FileWriter writer3 = new FileWriter(file3);
            FileWriter writer4 = new FileWriter(file4);
            FileWriter writer5 = new FileWriter(file5);
            FileWriter writer6 = new FileWriter(file6);
            writer1.append(song_Data_other);
            writer2.append(song_Data_santvaniall);
            writer3.append(song_Data_loksahitya);
            writer4.append(song_Data_lokdayro);
            writer5.append(song_Data_jugal);
            writer6.append(artist_Data);

            writer1.flush();
            writer2.flush();
            writer3.flush();
            writer4.flush();
            writer5.flush();
            writer6.flush();
            writer1.close();
            writer2.close();
            writer3.close();
            writer4.close();
            writer5.close();
            writer6.close();
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * Sorts the latest list newest first by comparing date strings, which follows time order only
     * while every date has the same fixed-width year-month-day hour:minute:second layout.
     */
    public void sortByDate()
    {
        Collections.sort(FragmentLatestSong.arrayList, new Comparator<SongItems>() {
            @Override
            public int compare(final SongItems object1, final SongItems object2) {
                return object2.getDate().compareTo(object1.getDate());
            }
        });
    }

    /**
     * This reads the latest songs in the background, then on the UI thread refills the latest list
     * with them and saves them as latest.txt, and then chains LoadData. The dialog it shows stays
     * up until LoadData finishes.
     */
    public class LoadAllSong extends AsyncTask<String, Integer, String> {

        // The latest list backs live adapters (and may be the playing queue), so the background
        // fills this one instead.
        ArrayList<SongItems> songByArtistitems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Clears latest_data before the background pass appends one ";;"-led record per song.
            dialog.show();
            FragmentLatestSong.latest_data = "";
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            JSONParser jsonParser = new JSONParser();
            // Stored in the activity's json field. Any exception, a missing root array included,
            // is printed and null is returned.
            json = jsonParser.makeHttpRequest(Constants.TAG_URL_LATEST, "POST");
            try {
                JSONArray jsonArray = json.getJSONArray(Constants.TAG_ROOT);

                // A malformed entry stops the loop, and the reply then counts as failed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    publishProgress(i);
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id, name, artist, category, url, size, duration, date;
                    id = jsonObject.getString("id");
                    name = jsonObject.getString("song_name");
                    artist = jsonObject.getString("artist_name");
                    category = jsonObject.getString("category");
                    url = jsonObject.getString("filepath");
                    size = jsonObject.getString("size");
                    duration = jsonObject.getString("duration");
                    date = jsonObject.getString("uploaded");
                    SongItems songByArtist = new SongItems(id, name, artist, category, url, size, duration, date);
                    songByArtistitems.add(songByArtist);
                    // Each song adds one ";;"-led record of eight ",,"-separated fields to
                    // latest_data.
                    FragmentLatestSong.latest_data = FragmentLatestSong.latest_data.concat(";;" + id + ",," + name + ",," + artist + ",," + category + ",," + url + ",," + size + ",," + duration + ",," + date);
                    Log.e("songs","" + i);
                }
                // Only a reply read to its end reaches onPostExecute as a result
                return "loaded";

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A failed or cut-short reply leaves the list and latest.txt as they were
            if (s != null) {
                FragmentLatestSong.arrayList.clear();
                FragmentLatestSong.arrayList.addAll(songByArtistitems);
                sortByDate();
                // Setting the adapter again makes the RecyclerView rebuild from the list that was
                // just refilled and sorted.
                FragmentLatestSong.recyclerView.setAdapter(FragmentLatestSong.myAdapter);
                FragmentLatestSong.writeToDatabase(MainActivity.this);
            }
            // LoadData runs whether or not this fetch worked, and its onPostExecute closes the
            // dialog opened here.
            new LoadData().execute();
        }
    }

    /**
     * Filled off the main thread by LoadData.doInBackground, cleared in its onPreExecute, and
     * written to files by writeToDatabase on the main thread.
     */
    String song_Data_santvaniall = "", song_Data_jugal = "", song_Data_loksahitya = "", song_Data_lokdayro = "", song_Data_other = "", artist_Data = "";

    /**
     * This fetches all songs and artists into delimiter-joined strings. onPostExecute writes them
     * out only when the whole reply was read, so a failed fetch leaves the files as they were.
     */
    public class LoadData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            song_Data_santvaniall = "";
            song_Data_jugal = "";
            song_Data_loksahitya = "";
            song_Data_lokdayro = "";
            song_Data_other = "";
            artist_Data = "";
            // When LoadAllSong started the chain the dialog is already up, so it is shown only if
            // it is not showing yet.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(Constants.TAG_URL_SONG_BY_ARTIST, "POST");
            try {
                JSONArray jsonArray = json.getJSONArray(Constants.TAG_ROOT);

                // records are joined with ";;", their fields with ",,"
                for (int i = 0; i < jsonArray.length(); i++) {
                    publishProgress(i);
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id, name, artist, category, url, size, duration, date;
                    id = jsonObject.getString("id");
                    name = jsonObject.getString("song_name");
                    artist = jsonObject.getString("artist_name");
                    category = jsonObject.getString("category");
                    url = jsonObject.getString("filepath");
                    size = jsonObject.getString("size");
                    duration = jsonObject.getString("duration");
                    date = jsonObject.getString("uploaded");

                    // The category decides which string gets the record, and so which file it
                    // lands in: "lok_dayro" goes to song_Data_lokdayro and lok_dayro.txt. Songs
                    // with any other category are dropped.
                    switch (category) {
                        case "santvani_all_artist":
                            song_Data_santvaniall = song_Data_santvaniall.concat(";;" + id + ",," + name + ",," + artist + ",," + category + ",," + url + ",," + size + ",," + duration + ",," + date);
                            break;
                        case "jugal_bandhi":
                            song_Data_jugal = song_Data_jugal.concat(";;" + id + ",," + name + ",," + artist + ",," + category + ",," + url + ",," + size + ",," + duration + ",," + date);
                            break;
                        case "lok_sahitya":
                            song_Data_loksahitya = song_Data_loksahitya.concat(";;" + id + ",," + name + ",," + artist + ",," + category + ",," + url + ",," + size + ",," + duration + ",," + date);
                            break;
                        case "lok_dayro":
                            song_Data_lokdayro = song_Data_lokdayro.concat(";;" + id + ",," + name + ",," + artist + ",," + category + ",," + url + ",," + size + ",," + duration + ",," + date);
                            break;
                        case "anya_sahitya":
                            song_Data_other = song_Data_other.concat(";;" + id + ",," + name + ",," + artist + ",," + category + ",," + url + ",," + size + ",," + duration + ",," + date);
                            break;
                    }
                }

                // Artist records have four fields: id, name, category and photo path.
                jsonArray = json.getJSONArray("artist_data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id, artist, category, url;
                    id = jsonObject.getString("id");
                    artist = jsonObject.getString("artist_name");
                    category = jsonObject.getString("category");
                    url = jsonObject.getString("photo_path");
                    artist_Data = artist_Data.concat(";;" + id + ",," + artist + ",," + category + ",," + url);
                    Log.e("artist", "" + i);
                }
                // Only a reply read to its end reaches onPostExecute as a result
                return "loaded";

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A failed or cut-short reply leaves the saved files as they were
            if (s != null) {
                writeToDatabase();
            }
            // The dialog closes whether or not the fetch worked, which ends the refresh from the
            // user's side.
            dialog.dismiss();
        }
    }
}
