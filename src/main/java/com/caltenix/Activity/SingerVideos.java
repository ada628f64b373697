/*
 * Shows the videos of one singer in a two-column grid. onCreate reads the singer id and name from
 * the launching Intent and puts the name in the toolbar. When Method.checkConnection returns true
 * it calls getSingerVideos; otherwise it hides the progress bar and passes the Intent to
 * Method.dialogNoInternet. getSingerVideos posts the id with Volley, and its response listener
 * fills four parallel lists that setSingerVideos copies into arrays for AdapterFavouriteVideo. The
 * options menu opens search, returns to MainActivity or goes back.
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
import android.widget.TextView;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerVideos extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tvTitle;
    RecyclerView rvSingerVideos;
    /**
     * Singer id from the Intent extra "id". getParams sends it as "singerid", so it must be set
     * before the request is queued, which onCreate does.
     */
    String sId;
    String sName;
    /**
     * Four parallel lists indexed alike: position i in each holds one field of the i-th JSON
     * entry. They stay null until a non-empty response arrives.
     */
    ArrayList<String> video_name;
    ArrayList<String> video_id;
    ArrayList<String> video_singer;
    ArrayList<String> video_link;
    ProgressBar pbSingerVideos;
    ConstraintLayout layoutMain;

    private GridLayoutManager mLayoutManager;
    SharePref sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer_videos);

        sId = getIntent().getStringExtra("id");
        sName = getIntent().getStringExtra("name");

        sp = new SharePref(getApplicationContext());

        mToolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(sName);
        pbSingerVideos = findViewById(R.id.pb_singervideos);
        layoutMain = findViewById(R.id.layout_main);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        if (Method.checkConnection(getApplicationContext()))
            getSingerVideos();
        else{
            // Hidden here because no request is made, so no listener will hide it later.
            pbSingerVideos.setVisibility(View.GONE);
            Method.dialogNoInternet(SingerVideos.this, getIntent());
        }
    }

    /**
     * Runs only from the response listener after all four lists are filled, so none is null here.
     * Each list is copied to an array of its own size. With 3 entries every array has length 3,
     * and the adapter gets matching positions 0 to 2.
     */
    private void setSingerVideos(){
        String arId[] = video_id.toArray(new String[video_id.size()]);
        String arName[] = video_name.toArray(new String[video_name.size()]);
        String arSinger[] = video_singer.toArray(new String[video_singer.size()]);
        String arLink[] = video_link.toArray(new String[video_link.size()]);

        rvSingerVideos = findViewById(R.id.rv_singervideos);
        rvSingerVideos.setHasFixedSize(true);
        // Two columns: 5 videos fill three rows, and the last row holds one item.
        mLayoutManager = new GridLayoutManager(this, 2);
        rvSingerVideos.setLayoutManager(mLayoutManager);
        rvSingerVideos.setAdapter(new AdapterFavouriteVideo(SingerVideos.this,arId,arName,arSinger,arLink));

    }

    /**
     * Queues an asynchronous POST. Results come back only through the two listeners below, and
     * each of them hides the progress bar.
     */
    public void getSingerVideos() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/dayro_hd/app_api/get_singer_video.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getSingerVideos", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("singervideo");
                    // An empty "singervideo" array leaves the lists and the grid untouched, so
                    // nothing is listed, but the progress bar is still hidden below.
                    if (jsonArray.length() != 0) {
                        // Fresh lists for each response, so a second response replaces the first
                        // instead of appending to it.
                        video_id = new ArrayList<>();
                        video_name = new ArrayList<>();
                        video_link = new ArrayList<>();
                        video_singer = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // getString throws JSONException if a key is missing. The catch then
                            // skips setSingerVideos, and no adapter is set.
                            video_id.add(object.getString("video_id"));
                            video_name.add(object.getString("video_name"));
                            video_link.add(object.getString("video_link"));
                            video_singer.add(object.getString("video_singer"));
                        }

                        setSingerVideos();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a success, an empty array or a parse failure alike.
                pbSingerVideos.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getSingerVideos", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Internal error!!!", Toast.LENGTH_LONG).show();
                pbSingerVideos.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends this map as the form-encoded body of the POST.
                params.put("singerid", sId);
                Log.e("Params", "" + params);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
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
                // Search opens only once the static MainActivity.video_name is non-null. Until
                // then a toast asks the user to wait.
                if (MainActivity.video_name != null) {
                    Intent search = new Intent(SingerVideos.this, SearchActivity.class);
                    startActivity(search);
                } else {
                    Toast.makeText(getApplicationContext(), "Wait data is loading.....", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.btn_home:
                Intent i = new Intent(SingerVideos.this, MainActivity.class);
                startActivity(i);
                // finish removes this screen, so pressing back in MainActivity does not return
                // here.
                finish();
                return true;
            // The up arrow enabled in onCreate arrives with this id and behaves like the back
            // button.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:

        }
        // Items that match no case, including through the empty default, are left to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }
}
