/*
 * Requests a list of singers from the server and shows them as a two-column grid of
 * AdapterSingerList tiles. onCreate checks the connection and, if one is present, posts the
 * request and loads a banner and an interstitial ad. Without a connection it hides the spinner and
 * offers the no-internet retry. getSingerList picks the endpoint and POST parameters from the
 * optional "categoryid" extra, so a subclass started with a category reuses this flow. The
 * response listener fills four arrays and calls setSingerList.
 */
package com.caltenix.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.caltenix.Adapter.AdapterSingerList;
import com.caltenix.Helper.Method;
import com.caltenix.MainActivity;
import com.example.utils.AppController;
import com.velvatro.mp3santvani.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All singers, or with extra "categoryid" that category's singers, in a two-column grid; a tap
 * opens SingerVideos.
 */
public class SingerList extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    /**
     * Parallel arrays sized to the response, where index i of each is the same singer. They stay
     * null until a non-empty response is parsed.
     */
    String singerId[], singerName[], singerImage[], singerVideos[];
    private GridLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_list);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressBar = findViewById(R.id.progressbar);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Ads are requested only when a connection was found, and only after the data request is
        // queued.
        if (Method.checkConnection(getApplicationContext())) {
            getSingerList();
            Method.loadBannerAd(SingerList.this, R.id.adView);
            Method.showInterstitial(SingerList.this);
        } else {
            mProgressBar.setVisibility(View.GONE);
            Method.dialogNoInternet(SingerList.this, getIntent());
        }
    }

    private void setSingerList() {
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The last argument tags the tiles as singer entries for the adapter. The arrays are
        // passed in the order id, name, videos, image, which differs from the order in the field
        // declaration.
        mRecyclerView.setAdapter(new AdapterSingerList(SingerList.this, singerId, singerName, singerVideos, singerImage, "singer"));
    }

    public void getSingerList() {
        // ReletedSinger is started with a category and asks for that category's singers only.
        final String categoryId = getIntent().getStringExtra("categoryid");
        // A null extra selects the all-singers endpoint and an empty parameter map. A set extra
        // selects the category endpoint and is sent as "categoryid". categoryId is final so that
        // the listener and getParams below can capture it.
        StringRequest strReq = new StringRequest(Request.Method.POST, categoryId == null
                ? "https://api.example/dayro_hd/app_api/get_all_singer.php"
                : "https://api.example/dayro_hd/app_api/get_category_singer.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getSingerList", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("singerlist");
                    if (jsonArray.length() != 0) {
                        // The arrays are allocated at the response length before the loop.
                        // Example: three singers give arrays of length 3, and i runs from 0 to 2.
                        singerId = new String[jsonArray.length()];
                        singerName = new String[jsonArray.length()];
                        singerVideos = new String[jsonArray.length()];
                        singerImage = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            singerId[i] = object.getString("singer_id");
                            singerName[i] = object.getString("singer_name");
                            singerVideos[i] = object.getString("singer_video");
                            singerImage[i] = object.getString("singer_image");
                        }

                        // This is reached only for a non-empty array; an empty list or a
                        // JSONException leaves the adapter unset.
                        setSingerList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After any response, parsed or not, the grid is made visible and the spinner
                // hidden. The error listener only hides the spinner.
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getSingerList", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Internal error!!!", Toast.LENGTH_LONG).show();
                mProgressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                if (categoryId != null) {
                    params.put("categoryid", categoryId);
                }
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
                // Search needs MainActivity's static index; while it is null a toast asks the user
                // to wait instead.
                if (MainActivity.video_name != null) {
                    Intent search = new Intent(SingerList.this, SearchActivity.class);
                    startActivity(search);
                } else {
                    Toast.makeText(getApplicationContext(), "Wait data is loading.....", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.btn_home:
                // Home starts MainActivity and finishes this screen.
                Intent i = new Intent(SingerList.this, MainActivity.class);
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
}
