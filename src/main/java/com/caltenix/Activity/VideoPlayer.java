/*
 * Plays a video by placing a YoutubeVideo fragment in the main container. onCreate first calls
 * pauseMP3, so audio playing through PlayerService or DownloadedPlayerService is paused before the
 * video starts. It then adds the fragment when Method.checkConnection returns true, or shows
 * Method.dialogNoInternet otherwise. The menu offers search, home and back, and a back press
 * closes the activity.
 */
package com.caltenix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.caltenix.Fagment.YoutubeVideo;
import com.caltenix.Helper.Method;
import com.caltenix.MainActivity;
import com.example.utils.Constants;
import com.velvatro.mp3santvani.PlayerService;
import com.velvatro.mp3santvani.R;

public class VideoPlayer extends AppCompatActivity {

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title keeps the toolbar free of the activity label.
        setTitle("");

        // Runs before the connection check, so audio is paused even when no video can load.
        pauseMP3();
        try {
            if (Method.checkConnection(getApplicationContext())) {
                YoutubeVideo mv = new YoutubeVideo();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The fragment goes on the back stack, which the first back press pops before
                // onBackPressed finishes the activity.
                fragmentTransaction.replace(R.id.main, mv).addToBackStack(null).commit();
            } else {
                Method.dialogNoInternet(VideoPlayer.this,getIntent());
            }
        } catch (Exception e) {
            Log.e("ErrorVideoPlaying", e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btn_search:
                // Search opens only after the static MainActivity.video_name is non-null.
                if (MainActivity.video_name != null) {
                    Intent search = new Intent(VideoPlayer.this, SearchActivity.class);
                    startActivity(search);
                } else {
                    Toast.makeText(getApplicationContext(), "Wait data is loading.....", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.btn_home:
                Intent i = new Intent(VideoPlayer.this, MainActivity.class);
                startActivity(i);
                finish();
                return true;
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super pops the fragment added in onCreate, and finish then closes the activity, so a
        // single press leaves this screen.
        super.onBackPressed();
        finish();
    }

    /**
     * Constants.isOnlinePlayer picks which player to pause. A pause Intent goes out only when that
     * player's song list is non-empty and its play flag is true, and the flag is cleared first.
     * The downloaded branch also sets the play icon on the static play/pause button of the
     * player's MainActivity.
     */
    private void pauseMP3() {
        if (Constants.isOnlinePlayer) {
            if (Constants.arrayList_currentSongList.size() > 0) {
                if (Constants.isPlay) {
                    Constants.isPlay = false;
                    Intent stopIntent = new Intent(VideoPlayer.this, PlayerService.class);
                    stopIntent.setAction("com.prince.mp3streamer.action.PAUSE");
                    startService(stopIntent);
                }
            }
        } else {
            if (Constants.arrayList_downloadedSongList.size() > 0) {
                if (Constants.isDownloadPlay) {
                    Constants.isDownloadPlay = false;
                    Intent stopIntent = new Intent(VideoPlayer.this, com.velvatro.mp3santvani.DownloadedPlayerService.class);
                    stopIntent.setAction("com.prince.mp3streamer.action.PAUSE");
                    startService(stopIntent);
                    com.velvatro.mp3santvani.MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
                }
            }
        }
    }
}
