/*
 * Shows a two-column grid of videos loaded from the server: every video, or only one category's
 * videos when the launching intent carries a usable "category" extra. onCreate reads that extra
 * and sets up the toolbar. When a connection is available, it calls getAllVideos, which posts a
 * Volley request. The response listener fills four parallel lists, and setAllVideos turns them
 * into arrays for AdapterFavouriteVideo. The progress bar is hidden after a response is parsed or
 * after a network error. The options menu goes back, goes to MainActivity or opens search.
 */
package com.caltenix.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.caltenix.MainActivity;
import com.example.utils.AppController;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllVideos extends AppCompatActivity {

    RecyclerView rvAllVideos;
    private GridLayoutManager mLayoutManager;
    /**
     * Parallel lists: index i in each belongs to the same video, because onResponse appends one
     * value to all four for every JSON entry.
     */
    ArrayList<String> video_id,video_name,video_link,video_singer;
    ConstraintLayout layoutMain;
    Toolbar mToolbar;
    ProgressBar pbAllVideos;
    String categoryId="null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_videos);

        Intent i = getIntent();
        // Replaces the default value; the result both selects the endpoint in getAllVideos and is
        // sent as the "categoryid" POST parameter.
        categoryId = i.getStringExtra("category");

        mToolbar=findViewById(R.id.toolbar);
        pbAllVideos=findViewById(R.id.pb_allvideos);
        layoutMain=findViewById(R.id.layout_main);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a connection no request is made; the spinner is hidden and the no-internet
        // dialog is given this activity's intent.
        if (com.caltenix.Helper.Method.checkConnection(getApplicationContext())){

            getAllVideos();
            com.caltenix.Helper.Method.loadBannerAd(AllVideos.this,R.id.adView);
            com.caltenix.Helper.Method.showInterstitial(AllVideos.this);

        }else{
            pbAllVideos.setVisibility(View.GONE);
            com.caltenix.Helper.Method.dialogNoInternet(AllVideos.this,getIntent());
        }
    }

    private void setAllVideos() {

        // Arrays are passed in id, name, singer, link order, which is the order the adapter
        // constructor takes them.
        String[] strArrVideo_id = video_id.toArray(new String[video_id.size()]);
        String[] strArrVideo_name = video_name.toArray(new String[video_name.size()]);
        String[] strArrVideo_singer = video_singer.toArray(new String[video_singer.size()]);
        String[] strArrVideo_link = video_link.toArray(new String[video_link.size()]);


        // The RecyclerView is only looked up and bound here, after data arrives, so it stays
        // without an adapter if the list is empty or the response fails.
        rvAllVideos = findViewById(R.id.rv_allvideos);
        rvAllVideos.setHasFixedSize(true);
        mLayoutManager=new GridLayoutManager(AllVideos.this,2);
        rvAllVideos.setLayoutManager(mLayoutManager);

        AdapterFavouriteVideo adb=new AdapterFavouriteVideo(AllVideos.this,strArrVideo_id,strArrVideo_name,strArrVideo_singer,strArrVideo_link);
        rvAllVideos.setAdapter(adb);
    }

    public void getAllVideos() {

        String method = "https://media-api.example/dayro_hd/app_api/get_all_videos.php";

        // Switches to the category endpoint only for a non-empty id that does not contain "null";
        // e.g. "5" switches, while the string "null" keeps the all-videos endpoint.
        if (!categoryId.isEmpty() && !categoryId.contains("null")){

            method = "https://media-api.example/dayro_hd/app_api/get_category_videos.php";
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                method, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getAllVideos", response);
                try {
                    JSONObject jObj = new JSONObject(response);

                    // Expects {"videoslist":[...]} with video_id, video_name, video_link and
                    // video_singer in each entry; a missing key throws JSONException, which is
                    // printed and leaves the grid unbound.
                    JSONArray jsonArray = jObj.getJSONArray("videoslist");
                    // For an empty array the lists are not rebuilt and setAllVideos is not called.
                    if (jsonArray.length() != 0) {
                        video_id=new ArrayList<String>();
                        video_name=new ArrayList<String>();
                        video_link=new ArrayList<String>();
                        video_singer=new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);

                            video_id.add(c.getString("video_id"));
                            video_name.add(c.getString("video_name"));
                            video_link.add(c.getString("video_link"));
                            video_singer.add(c.getString("video_singer"));

                        }
                        if (video_id.size()!=0) {
                            setAllVideos();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the spinner is hidden whether parsing succeeded or
                // threw.
                pbAllVideos.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getAllVideos", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Internal error!!!", Toast.LENGTH_LONG).show();
                pbAllVideos.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The category id is sent to both endpoints, not just the category one.
                params.put("categoryid",categoryId);
                Log.e("Params",""+params);
                return params;
            }

        };
        // Queued on the shared request queue held by AppController.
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
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.btn_home:
                Intent ihome=new Intent(AllVideos.this, MainActivity.class);
                startActivity(ihome);
                // Finishing here keeps this screen off the back stack under the new MainActivity.
                finish();
                return true;
            case R.id.btn_search:
                // Search opens only once MainActivity's static video_name array has been filled;
                // until then a toast asks the user to wait.
                if (MainActivity.video_name != null) {
                    Intent isearch = new Intent(AllVideos.this, SearchActivity.class);
                    startActivity(isearch);
                }else {
                    Toast.makeText(getApplicationContext(),"Wait data is loading.....",Toast.LENGTH_SHORT).show();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
