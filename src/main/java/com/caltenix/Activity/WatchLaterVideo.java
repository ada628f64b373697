/*
 * Shows the user's watch-later videos in a two-column grid. onCreate needs MainActivity's static
 * video arrays. If they are not loaded yet, it polls every 2000 ms through handler. filter() then
 * keeps the entries whose SharePref value under id + "watchlater" contains "watchlater", and
 * setWatchLaterVideo() hands them to AdapterFavouriteVideo. getAllVideos() builds the same four
 * lists from a POST response instead. The four video_* lists are parallel, and
 * setWatchLaterVideo() may run only after one of those two builders has filled them.
 */
package com.caltenix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.caltenix.Adapter.AdapterFavouriteVideo;
import com.caltenix.Helper.Method;
import com.caltenix.Helper.SharePref;
import com.caltenix.MainActivity;
import com.example.utils.AppController;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchLaterVideo extends AppCompatActivity {

    /**
     * Set once the polling runnable has called filter(); the runnable then stops reposting.
     */
    boolean flag = false;

    /**
     * Runs the polling runnable; onDestroy removes what it still has queued.
     */
    Handler handler;

    ConstraintLayout layoutMain;

    ProgressBar pbWatchLater;

    SharePref sp;

    Toolbar mToolbar;

    RecyclerView rvWatchLater;

    private GridLayoutManager mLayoutManager;


    /**
     * Parallel lists rebuilt from scratch by filter() or getAllVideos(): index i in all four
     * describes one video. They stay null until one of those methods runs.
     */
    ArrayList<String> video_id, video_name, video_link, video_singer;

    /**
     * Sets up the toolbar with an up arrow, then either fills the grid at once or starts polling.
     * With no connection it hides the spinner, passes the current intent to
     * Method.dialogNoInternet and loads no banner ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_later);

        sp = new SharePref(getApplicationContext());
        mToolbar = findViewById(R.id.toolbar);
        pbWatchLater = findViewById(R.id.pb_watchlater);
        layoutMain = findViewById(R.id.layout_main);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Method.checkConnection(getApplicationContext())) {
            // The arrays are static on MainActivity, so a non-null video_id lets the list be built
            // immediately without polling.
            if (MainActivity.video_id != null) {
                filter();
            }else {
                Log.e("Lenght","000000");
                // Poll until MainActivity has loaded the video list
                handler = new Handler();
                // The runnable posts itself again every 2000 ms until flag is set.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (flag){
                            Log.e("flag","true");
                        }else {
                            if (MainActivity.video_id != null){
                                flag = true;
                                filter();
                            }else {
                                Log.e("Array", "Null");
                            }
                        }

                        // Checked after the branch above so the run that calls filter() does not
                        // repost. For example, if the arrays appear 5 s after onCreate, the runs
                        // at about 2 s and 4 s repost and the run at about 6 s stops.
                        if (!flag) {
                            handler.postDelayed(this, 2000);
                        }
                    }
                }, 2000);
            }

            Method.loadBannerAd(this,R.id.adView);


        }else {
            pbWatchLater.setVisibility(View.GONE);
            Method.dialogNoInternet(this,getIntent());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is created only on the polling path, so it is null when filter() ran straight
        // from onCreate. Clearing its queue keeps the runnable from touching views after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Requires the four video_* lists to be non-null and of equal length. Hides the spinner,
     * copies the lists into arrays and attaches a new two-column layout manager and adapter on
     * each call; an empty list gives an empty grid.
     */
    private void setWatchLaterVideo() {

        pbWatchLater.setVisibility(View.GONE);
        String[] convertVideoId = video_id.toArray(new String[video_id.size()]);
        String[] convertVideoName = video_name.toArray(new String[video_name.size()]);
        String[] convertVideoSinger = video_singer.toArray(new String[video_singer.size()]);
        String[] convertVideoThum = video_link.toArray(new String[video_link.size()]);

        rvWatchLater = findViewById(R.id.rv_watchlater);
        rvWatchLater.setHasFixedSize(true);
        int numberOfColums = 2;
        mLayoutManager = new GridLayoutManager(this, numberOfColums);
        rvWatchLater.setLayoutManager(mLayoutManager);

        AdapterFavouriteVideo adapterVideo = new AdapterFavouriteVideo(this,convertVideoId,convertVideoName,convertVideoSinger,convertVideoThum);
        rvWatchLater.setAdapter(adapterVideo);

    }


    /**
     * Alternative source for the list: POSTs through AppController's shared queue and filters the
     * returned "videoslist" entries with the same SharePref rule that filter() uses.
     */
    public void getAllVideos(){
        String urlPost = "https://videoapp.example/dayro_hd/app_api/get_favourit_video.php";

        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.POST,
                urlPost,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getAllVideos",response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray JsonArray = object.getJSONArray("videoslist");
                            // An empty "videoslist" leaves the lists and grid as they were; only
                            // the spinner is hidden.
                            if (JsonArray.length() != 0){
                                video_id = new ArrayList<>();
                                video_name = new ArrayList<>();
                                video_link = new ArrayList<>();
                                video_singer = new ArrayList<>();

                                for (int i = 0; i < JsonArray.length(); i++){
                                    JSONObject json = JsonArray.getJSONObject(i);
                                    // Same membership test as filter(). AdapterFavouriteVideo
                                    // writes "watchlater" to this key to mark a video and "NULL"
                                    // to unmark it.
                                    if (sp.getSharedPref(json.getString("video_id")+"watchlater").contains("watchlater")) {
                                        video_id.add(json.getString("video_id"));
                                        video_name.add(json.getString("video_name"));
                                        video_link.add(json.getString("video_link"));
                                        video_singer.add(json.getString("video_singer"));
                                    }
                                }

                                // If none of the returned videos is marked, the existing grid is
                                // kept rather than replaced with an empty one.
                                if (video_id.size() != 0) {
                                    setWatchLaterVideo();
                                }
                            }

                            // This runs only after a parse succeeds. On a JSONException the
                            // spinner stays visible.
                            pbWatchLater.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error shows a toast and hides the spinner, leaving the
                // lists unchanged.
                VolleyLog.d("getAllVideos", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Internal error!!!", Toast.LENGTH_LONG).show();
                pbWatchLater.setVisibility(View.GONE);
            }
        }
        ) {

        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // btn_home replaces this screen with MainActivity. btn_search opens SearchActivity only
        // once MainActivity.video_name is set. The up arrow acts as Back. Handled items return
        // true; all others go to the superclass.
        switch (id){
            case R.id.btn_home:
                startActivity(new Intent(WatchLaterVideo.this, MainActivity.class));
                finish();
                break;
            case R.id.btn_search:

                if (MainActivity.video_name != null) {
                    startActivity(new Intent(WatchLaterVideo.this, SearchActivity.class));
                }else {
                    Toast.makeText(getApplicationContext(),"Wait data is loading.....",Toast.LENGTH_SHORT).show();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;


            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Rebuilds the four lists in MainActivity's order, keeping only watch-later entries.
     * MainActivity.video_name, video_link and video_singer must be at least as long as video_id,
     * because one index reads all four. Example: with ids a, b, c where only b's stored value
     * contains "watchlater", each list ends with one element and the grid shows one cell.
     */
    private void filter(){
        video_id = new ArrayList<>();
        video_name = new ArrayList<>();
        video_link = new ArrayList<>();
        video_singer = new ArrayList<>();

        for (int i=0;i<MainActivity.video_id.length;i++){
            if (sp.getSharedPref(MainActivity.video_id[i]+"watchlater").contains("watchlater")) {
                video_id.add(MainActivity.video_id[i]);
                video_name.add(MainActivity.video_name[i]);
                video_link.add(MainActivity.video_link[i]);
                video_singer.add(MainActivity.video_singer[i]);
            }
        }

        // Called even when nothing matched, so the spinner is always hidden and an empty grid is
        // shown.
        setWatchLaterVideo();
    }
}
