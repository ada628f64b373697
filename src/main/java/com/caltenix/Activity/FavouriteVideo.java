/*
 * Shows the user's favourite videos in a two-column grid. A video counts as a favourite when the
 * SharePref value stored under its id plus "favourite" contains "favourite". Candidates come from
 * MainActivity's static video arrays. If those are still null, a Handler checks again every 2
 * seconds until they are set, then runs filter once. filter builds parallel lists and
 * setFavouriteVideo binds them to AdapterFavouriteVideo. getAllVideos applies the same favourite
 * check to a list posted back from the server.
 */
package com.caltenix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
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
import com.caltenix.Helper.SharePref;
import com.caltenix.MainActivity;
import com.example.utils.AppController;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteVideo extends AppCompatActivity {

    RecyclerView rvFavouriteVideo;
    private GridLayoutManager mLayoutManager;
    /**
     * Parallel lists rebuilt by filter or by the response listener; index i in each refers to the
     * same video.
     */
    ArrayList<String> video_id,video_name,video_link,video_singer;
    ConstraintLayout layoutMain;
    /**
     * Holds the favourite flags; its lookups use keys of the form video id + "favourite".
     */
    SharePref sp;
    Toolbar mToolbar;
    ProgressBar pbFavouriteVideo;
    /**
     * Set once the delayed check has run filter; the runnable then stops reposting.
     */
    boolean flag=false;
    /**
     * Runs the delayed check; onDestroy removes what it still has queued.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_video);

        // Created before filter can run, since filter reads favourite flags through it.
        sp=new SharePref(getApplicationContext());
        mToolbar=findViewById(R.id.toolbar);
        pbFavouriteVideo=findViewById(R.id.pb_favouritevideo);
        layoutMain=findViewById(R.id.layout_main);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (com.caltenix.Helper.Method.checkConnection(getApplicationContext())){
            // When MainActivity has already loaded its arrays, filtering happens immediately and
            // no Handler is created.
            if (MainActivity.video_id!=null){
                filter();
            }else {
                Log.e("Lenght","000000");
                handler = new Handler();
                // The first check happens 2000 ms after onCreate, and each later check another
                // 2000 ms after the previous one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flag) {
                            Log.e("flag","true");
                        }
                        else {
                            // Setting flag before filter stops the repost below, so filter runs at
                            // most once on this path.
                            if (MainActivity.video_id!=null){
                                flag=true;
                                filter();
                            }else{
                                Log.e("Array","Null");
                            }
                        }
                        // The runnable reposts itself until flag is set.
                        if (!flag) {
                            handler.postDelayed(this, 2000);
                        }
                    }
                }, 2000);
            }
            // The banner is loaded whether filtering ran immediately or was deferred.
            com.caltenix.Helper.Method.loadBannerAd(FavouriteVideo.this,R.id.adView);
        }else{
            pbFavouriteVideo.setVisibility(View.GONE);
            com.caltenix.Helper.Method.dialogNoInternet(FavouriteVideo.this,getIntent());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only on the polling path, hence the null check.
        if (handler!=null) {
            // A null token removes every pending callback, which ends the 2-second repost loop
            // once the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void setFavouriteVideo() {

        // Hidden here so the filter path clears the spinner even when no favourite matched and the
        // grid is empty.
        pbFavouriteVideo.setVisibility(View.GONE);
        String[] strArrVideo_id = video_id.toArray(new String[video_id.size()]);
        String[] strArrVideo_name = video_name.toArray(new String[video_name.size()]);
        // Singers come before links here, which matches the adapter's id, name, singer, link
        // order.
        String[] strArrVideo_singer = video_singer.toArray(new String[video_singer.size()]);
        String[] strArrVideo_link = video_link.toArray(new String[video_link.size()]);


        // The list view is looked up on every call and gets a new two-column layout manager and
        // adapter each time.
        rvFavouriteVideo = findViewById(R.id.rv_favouritevideo);
        rvFavouriteVideo.setHasFixedSize(true);
        mLayoutManager=new GridLayoutManager(FavouriteVideo.this,2);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(FavouriteVideo.this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(FavouriteVideo.this, R.drawable.divider));

        rvFavouriteVideo.setLayoutManager(mLayoutManager);

        AdapterFavouriteVideo adb=new AdapterFavouriteVideo(FavouriteVideo.this,strArrVideo_id,strArrVideo_name,strArrVideo_singer,strArrVideo_link);
        rvFavouriteVideo.setAdapter(adb);
    }

    public void getAllVideos() {

        // Posted with no parameters, since the anonymous request subclass overrides nothing.
        String method = "https://media-api.example/dayro_hd/app_api/get_favourit_video.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                method, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getAllVideos", response);
                try {
                    JSONObject jObj = new JSONObject(response);

                    JSONArray jsonArray = jObj.getJSONArray("videoslist");
                    if (jsonArray.length() != 0) {
                        video_id=new ArrayList<String>();
                        video_name=new ArrayList<String>();
                        video_link=new ArrayList<String>();
                        video_singer=new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // Same test as filter: for video_id "12" the key read is
                            // "12favourite", and the video is kept only if that stored value
                            // contains "favourite".
                            if (sp.getSharedPref(c.getString("video_id")+"favourite").contains("favourite")) {
                                video_id.add(c.getString("video_id"));
                                video_name.add(c.getString("video_name"));
                                video_link.add(c.getString("video_link"));
                                video_singer.add(c.getString("video_singer"));
                            }

                        }
                        // Unlike filter, the grid is bound only when at least one entry matched,
                        // so no matches leave it unbound.
                        if (video_id.size()!=0) {
                            setFavouriteVideo();
                        }
                    }
                    // Inside the try block, so a JSONException leaves the spinner visible; a
                    // network error hides it in the error listener instead.
                    pbFavouriteVideo.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getAllVideos", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Internal error!!!", Toast.LENGTH_LONG).show();
                pbFavouriteVideo.setVisibility(View.GONE);
            }
        }) {
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        switch (id){
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
            case R.id.btn_home:
                Intent ihome=new Intent(FavouriteVideo.this, MainActivity.class);
                startActivity(ihome);
                // Finishing removes this screen before returning to MainActivity.
                finish();
                return true;
            case R.id.btn_search:
                // Search needs MainActivity's static video_name array; until it is loaded the user
                // only gets a toast.
                if (MainActivity.video_name != null) {
                    Intent isearch = new Intent(FavouriteVideo.this, SearchActivity.class);
                    startActivity(isearch);
                }else {
                    Toast.makeText(getApplicationContext(),"Wait data is loading.....",Toast.LENGTH_SHORT).show();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks MainActivity's static parallel arrays by index, so video_name, video_link and
     * video_singer are read at the same index as video_id.
     */
    private void filter(){

        // Fresh lists on every call, so running filter again does not append duplicates.
        video_id=new ArrayList<String>();
        video_name=new ArrayList<String>();
        video_link=new ArrayList<String>();
        video_singer=new ArrayList<String>();

        for (int i=0;i<MainActivity.video_id.length;i++){
            if (sp.getSharedPref(MainActivity.video_id[i]+"favourite").contains("favourite")) {
                video_id.add(MainActivity.video_id[i]);
                video_name.add(MainActivity.video_name[i]);
                video_link.add(MainActivity.video_link[i]);
                video_singer.add(MainActivity.video_singer[i]);
            }
        }
        // Called even when nothing matched, which binds an empty adapter and hides the spinner.
        setFavouriteVideo();
    }
}
