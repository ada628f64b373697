/*
 * Fetches the list of places from the server and shows them in a two-column grid through
 * AdapterSingerList, which is given "place" as its last argument. onCreate sets up the toolbar and
 * views. With a connection it calls getPlaceList and shows an interstitial; without one it hides
 * the spinner and shows the no-internet dialog. The response listener fills four arrays sized to
 * the returned JSON array, then setPlaceList binds them. The options menu goes back, goes to
 * MainActivity or opens search.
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
import com.caltenix.MainActivity;
import com.example.utils.AppController;
import com.velvatro.mp3santvani.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceList extends AppCompatActivity {

    /**
     * Parallel arrays: index i in each describes the same place; they stay null until a non-empty
     * response arrives.
     */
    String[] placeId,placeName,placeImage,placeVideos;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    private GridLayoutManager mLayoutManager;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_list);

        mToolbar= findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Looked up before the request is sent because both response callbacks use these views.
        mProgressBar=findViewById(R.id.progressbar);
        mRecyclerView=findViewById(R.id.recyclerView);

        if (com.caltenix.Helper.Method.checkConnection(getApplicationContext())){
            getPlaceList();
            com.caltenix.Helper.Method.showInterstitial(PlaceList.this);
        }else{
            mProgressBar.setVisibility(View.GONE);
            com.caltenix.Helper.Method.dialogNoInternet(PlaceList.this,getIntent());
        }
    }

    private void setPlaceList() {

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager=new GridLayoutManager(PlaceList.this,2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Arguments go in id, name, videos, image order, which differs from the field declaration
        // order.
        AdapterSingerList adapterSinger=new AdapterSingerList(PlaceList.this,placeId,placeName,placeVideos,placeImage,"place");
        mRecyclerView.setAdapter(adapterSinger);
    }

    public void getPlaceList() {

        String method = "https://media-api.example/dayro_hd/app_api/get_all_place.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                method, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getPlaceList", response);
                try {
                    JSONObject jObj = new JSONObject(response);

                    // Expects {"placelist":[...]} with place_id, place_name, place_video and
                    // place_image in each entry; a missing key throws JSONException and the grid
                    // stays unbound.
                    JSONArray jsonArray = jObj.getJSONArray("placelist");
                    // For an empty array nothing is allocated and setPlaceList is skipped, so the
                    // grid has no adapter.
                    if (jsonArray.length() != 0) {
                        // Each array is sized to the JSON array, so index i maps directly to entry
                        // i with no growing lists.
                        placeId=new String[jsonArray.length()];
                        placeName=new String[jsonArray.length()];
                        placeVideos=new String[jsonArray.length()];
                        placeImage=new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);

                            placeId[i]=c.getString("place_id");
                            placeName[i]=c.getString("place_name");
                            placeVideos[i]=c.getString("place_video");
                            placeImage[i]=c.getString("place_image");

                        }
                        setPlaceList();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try block, so the list is revealed and the spinner hidden even
                // when the response was empty or failed to parse.
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getPlaceList", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Internal error!!!", Toast.LENGTH_LONG).show();
                // On a network error only the spinner is hidden; the list's visibility is left
                // unchanged.
                mProgressBar.setVisibility(View.GONE);
            }
        }) {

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
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
            case R.id.btn_home:
                Intent ihome=new Intent(PlaceList.this, MainActivity.class);
                startActivity(ihome);
                finish();
                return true;
            case R.id.btn_search:
                // Search opens only after MainActivity's static video_name array is loaded; until
                // then a toast asks the user to wait.
                if (MainActivity.video_name != null) {
                    Intent isearch = new Intent(PlaceList.this, SearchActivity.class);
                    startActivity(isearch);
                }else {
                    Toast.makeText(getApplicationContext(),"Wait data is loading.....",Toast.LENGTH_SHORT).show();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
