/*
 * Lists studios in a two-column grid. When Method.checkConnection returns true, onCreate calls
 * getStudioList and also asks Method to load a banner ad and show an interstitial. Otherwise it
 * hides the progress bar and shows Method.dialogNoInternet with the current Intent. getStudioList
 * posts to the server without parameters, fills four parallel arrays from the "studiolist" JSON
 * array, and calls setStudioList, which hands the arrays to AdapterSingerList. The menu offers
 * search, home or back.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudioList extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    /**
     * studioId, studioName, studioImage and studioVideos are parallel arrays: index i in each
     * comes from the i-th JSON entry. They stay null until a non-empty response arrives.
     */
    String studioId[];
    ProgressBar mProgressBar;
    String studioName[], studioImage[], studioVideos[];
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
        if (Method.checkConnection(getApplicationContext())) {
            getStudioList();
            // Ads are requested only in the connected branch, next to the data request.
            Method.loadBannerAd(StudioList.this, R.id.adView);
            Method.showInterstitial(StudioList.this);
        }else{
            mProgressBar.setVisibility(View.GONE);
            Method.dialogNoInternet(StudioList.this, getIntent());
        }
    }

    /**
     * Called only after the arrays are filled. They reach AdapterSingerList in id, name, videos,
     * image order, which differs from their declaration order, followed by the literal "studio".
     */
    private void setStudioList() {
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Constructor argument order matters here: swapping videos and image would hand each field
        // to the wrong slot.
        mRecyclerView.setAdapter(new AdapterSingerList(StudioList.this, studioId, studioName, studioVideos, studioImage, "studio"));
    }

    public void getStudioList() {
        // The anonymous subclass below overrides nothing, so the POST carries no parameters.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/dayro_hd/app_api/get_all_studio.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getStudioList", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("studiolist");
                    if (jsonArray.length() != 0) {
                        // Each array is sized to the exact entry count. With 4 studios, the loop
                        // writes indices 0 to 3.
                        studioId = new String[jsonArray.length()];
                        studioName = new String[jsonArray.length()];
                        studioVideos = new String[jsonArray.length()];
                        studioImage = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // A missing key throws JSONException and skips setStudioList. The
                            // arrays then stay partly filled, and no adapter is set.
                            studioId[i] = object.getString("studio_id");
                            studioName[i] = object.getString("studio_name");
                            studioVideos[i] = object.getString("studio_video");
                            studioImage[i] = object.getString("studio_image");
                        }

                        setStudioList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is made visible even when the array was empty or parsing failed. The
                // error listener below leaves its visibility unchanged.
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getStudioList", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Internal error!!!", Toast.LENGTH_LONG).show();
                // Only the progress bar is hidden on a network error, and the toast is the only
                // feedback.
                mProgressBar.setVisibility(View.GONE);
            }
        }) {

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
                // Search opens only once the static MainActivity.video_name is non-null. Otherwise
                // a toast asks the user to wait.
                if (MainActivity.video_name != null) {
                    Intent search = new Intent(StudioList.this, SearchActivity.class);
                    startActivity(search);
                } else {
                    Toast.makeText(getApplicationContext(), "Wait data is loading.....", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.btn_home:
                Intent i = new Intent(StudioList.this, MainActivity.class);
                startActivity(i);
                // finish drops this screen so it is not kept under the new MainActivity.
                finish();
                return true;
            case android.R.id.home:
                // The up arrow enabled in onCreate is handled the same as the back button.
                this.onBackPressed();
                return true;
            default:

        }
        return super.onOptionsItemSelected(item);
    }
}
