/*
 * Loads and shows one category's content screen: when the device is online, onCreateView calls
 * getOtherData, which posts categoryid 16 and parses the JSON reply into four sections. The
 * sections are an auto-swiping image slider with page dots, two horizontal video lists and a
 * horizontal singer list. Each section is built only when its array in the reply is non-empty: its
 * values go into parallel String fields, and the matching set method or initViewPager then hands
 * those fields to an adapter. The slider's Timer is shared between initViewPager, which starts it,
 * and onDestroyView, which cancels it. Tapping a section header opens AllVideos or ReletedSinger
 * with the same category value the request sent.
 */
package com.caltenix.Fagment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.caltenix.Activity.AllVideos;
import com.caltenix.Activity.ReletedSinger;
import com.caltenix.Adapter.AdapterSinger;
import com.caltenix.Adapter.AdapterVideoList;
import com.caltenix.Adapter.SlidingImageAdapter;
import com.caltenix.Helper.Method;
import com.example.utils.AppController;
import com.velvatro.mp3santvani.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RamaMandal extends Fragment {

    /**
     * Root of the inflated layout; the set methods and initViewPager find their widgets through
     * it, so they must run only after onCreateView has assigned it.
     */
    View view;

    /**
     * llOther is made visible and pbOther hidden once a reply has been handled, whether or not
     * parsing succeeded.
     */
    LinearLayout llOther;
    ProgressBar pbOther;

    //ImageSlider
    private ViewPager mPager;
    /**
     * Index the next auto-swipe tick will select; it counts from 0 up to NUM_PAGES and is reset to
     * 0 before use when it gets there.
     */
    private int currentPage = 0;
    private int NUM_PAGES = 0;
    private Timer swipeTimer;
    LinearLayout ll_dots;

    /**
     * Parallel arrays: index i in each array of a group describes the same slider item, video or
     * singer, and every array in a group is sized from the same JSON array.
     */
    String[] sliderId, sliderImage, sliderLink, sliderName;
    String[] tvsId, tvsName, tvsSinger, tvsLink;
    String[] nvId, nvName, nvSinger, nvLink;
    String[] singerId, singerName, singerImage;

    RecyclerView rvTrendingVideo, rvNewVideos, rvSinger;
    TextView tvTrendingVideo, tvNewVideos, tvSinger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // fragment_other holds all four sections; the view is returned at once and filled in
        // later, when the reply arrives.
        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        pbOther = view.findViewById(R.id.pb_other);

        // Checking Internet Connection
        boolean connected = Method.checkConnection(getActivity());
        // Without a connection no request is made, so the sections stay as the layout leaves them.
        if (connected) {
            getOtherData();
        } else {
            Method.showToast(getActivity(), "No Internet !!!");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider's timer goes with the view; a new view reloads the data and starts its own.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * Builds the trending section from the tvs arrays, so it is only called after onResponse has
     * filled them.
     */
    private void setTrendingVideo(){

        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        // The header opens the full video list for category 16, the value getOtherData also posts.
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forward screen
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category","16");
                startActivity(intent);
            }
        });

        // setHasFixedSize lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);

        // Linear Horizontal layout
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        rvTrendingVideo.setLayoutManager(layoutManager);

        // create an Object for Adapter
        AdapterVideoList adapter = new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink);

        // set the adapter object to the Recyclerview
        rvTrendingVideo.setAdapter(adapter);
    }

    /**
     * Builds the new-videos section from the nv arrays, which onResponse fills just before calling
     * it.
     */
    private void setNewVideos(){

        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        // Same target screen and category as the trending header.
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forward screen
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category","16");
                startActivity(intent);
            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);

        // Linear Horizontal layout
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        rvNewVideos.setLayoutManager(layoutManager);

        // create an Object for Adapter
        AdapterVideoList adapter = new AdapterVideoList(getActivity(), nvId, nvName, nvSinger, nvLink);

        // set the adapter object to the Recyclerview
        rvNewVideos.setAdapter(adapter);
    }

    /**
     * Builds the singer section from the singer arrays, which must already be filled by
     * onResponse.
     */
    private void setSinger(){

        tvSinger = view.findViewById(R.id.tv_singer);
        rvSinger = view.findViewById(R.id.rv_singer);

        // The category goes under the key "categoryid" here, while the video headers use
        // "category".
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forward screen
                Intent intent = new Intent(getActivity(), ReletedSinger.class);
                intent.putExtra("categoryid","16");
                startActivity(intent);
            }
        });

        // Linear Horizontal layout
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        rvSinger.setLayoutManager(layoutManager);

        // create an Object for Adapter
        AdapterSinger adapter = new AdapterSinger(getActivity(), singerId, singerName, singerImage,"singer");

        // set the adapter object to the Recyclerview
        rvSinger.setAdapter(adapter);
    }

    private void initViewPager() {

        ll_dots = view.findViewById(R.id.ll_dots);

        mPager = view.findViewById(R.id.viewpager);
        // The adapter takes all four slider arrays, which onResponse fills before it calls
        // initViewPager.
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));

        // Rebuilds the dots on each page change, whether from a swipe or the timer, so the
        // highlighted dot follows the shown page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    addBottomDots(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Draws the dots for page 0 right away so they appear before any page change.
        try {
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All four slider arrays share one length, so the image count is the page count.
        NUM_PAGES = sliderImage.length;

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Timer runs its task on its own thread, so each tick posts this Runnable through the
        // Handler created above, which is bound to the looper of the thread that ran
        // initViewPager.
        final Runnable Update = new Runnable() {
            public void run() {
                // With 3 pages the ticks select 0, 1, 2; currentPage then equals 3, is reset, and
                // the next tick selects 0 again. The first tick selects page 0, which is already
                // shown.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // First tick after 3000 ms, then one every 3000 ms until onDestroyView cancels the timer.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

    }

    /**
     * Posts the category and, in onResponse, fills each section that the reply has data for.
     */
    public void getOtherData() {

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://media-api.example/dayro_hd/app_api/get_other_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getOtherData", response);

                        try {
                            // All four arrays are read before any section is built, so a missing
                            // key throws JSONException and no section is built at all.
                            JSONObject mainJson = new JSONObject(response);

                            JSONArray slider = mainJson.getJSONArray("slider");
                            JSONArray trendingvideo = mainJson.getJSONArray("trendingvideo");
                            JSONArray newvideo = mainJson.getJSONArray("newvideo");
                            JSONArray singer = mainJson.getJSONArray("singer");

                            // An empty array leaves its section unbuilt and its fields as they
                            // were.
                            if (slider.length() != 0) {

                                sliderId = new String[slider.length()];
                                sliderImage = new String[slider.length()];
                                sliderLink = new String[slider.length()];
                                sliderName = new String[slider.length()];

                                for (int i = 0; i < slider.length(); i++) {
                                    JSONObject jsonObject = slider.getJSONObject(i);
                                    sliderId[i] = jsonObject.getString("video_id");
                                    sliderImage[i] = jsonObject.getString("slider_image");
                                    sliderLink[i] = jsonObject.getString("slider_link");
                                    sliderName[i] = jsonObject.getString("video_name");
                                }
                                // Called after the loop because initViewPager reads the slider
                                // arrays.
                                initViewPager();
                            }

                            if (trendingvideo.length() != 0) {

                                tvsId = new String[trendingvideo.length()];
                                tvsLink = new String[trendingvideo.length()];
                                tvsName = new String[trendingvideo.length()];
                                tvsSinger = new String[trendingvideo.length()];

                                for (int i = 0; i < trendingvideo.length(); i++) {
                                    JSONObject jsonObject = trendingvideo.getJSONObject(i);
                                    tvsId[i] = jsonObject.getString("video_id");
                                    tvsLink[i] = jsonObject.getString("video_link");
                                    tvsName[i] = jsonObject.getString("video_name");
                                    tvsSinger[i] = jsonObject.getString("video_singer");
                                }
                                setTrendingVideo();
                            }

                            if (newvideo.length() != 0) {

                                nvId = new String[newvideo.length()];
                                nvLink = new String[newvideo.length()];
                                nvName = new String[newvideo.length()];
                                nvSinger = new String[newvideo.length()];

                                for (int i = 0; i < newvideo.length(); i++) {
                                    JSONObject jsonObject = newvideo.getJSONObject(i);
                                    nvId[i] = jsonObject.getString("video_id");
                                    nvLink[i] = jsonObject.getString("video_link");
                                    nvName[i] = jsonObject.getString("video_name");
                                    nvSinger[i] = jsonObject.getString("video_singer");
                                }
                                setNewVideos();
                            }

                            if (singer.length() != 0) {

                                singerId = new String[singer.length()];
                                singerName = new String[singer.length()];
                                singerImage = new String[singer.length()];

                                for (int i = 0; i < singer.length(); i++) {
                                    JSONObject jsonObject = singer.getJSONObject(i);
                                    singerId[i] = jsonObject.getString("singer_id");
                                    singerName[i] = jsonObject.getString("singer_name");
                                    singerImage[i] = jsonObject.getString("singer_image");
                                }
                                setSinger();
                            }

                        } catch (JSONException e) {
                            // A failure partway through keeps the sections already built, skips
                            // the later ones, and still falls through to the visibility change
                            // below.
                            e.printStackTrace();
                        }

                        // Runs after success and after a caught JSONException alike, so the
                        // content area appears either way.
                        llOther.setVisibility(View.VISIBLE);
                        pbOther.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            // Hides pbOther and toasts the failure. llOther keeps its visibility, so on a network
            // error the content stays hidden.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                pbOther.setVisibility(View.GONE);
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the POST body; categoryid 16 selects the data
                // this screen shows.
                Map<String, String> params = new HashMap<String, String>();
                params.put("categoryid", "16");
                Log.e("Params",""+params);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Rebuilds the dot row and highlights the dot at currentPage. The parameter shadows the field
     * of the same name and holds the selected page, not the timer's counter.
     */
    private void addBottomDots(int currentPage) throws Exception {
        // One dot per slider item; sliderLink has the same length as sliderImage.
        TextView[] dots = new TextView[sliderLink.length];

        // Clears the previous dots so each call leaves exactly one row instead of adding another.
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Every dot starts in the unselected colour; the selected one is recoloured below.
            dots[i].setTextColor(Color.parseColor("#abcdef"));
            ll_dots.addView(dots[i]);
        }

        // currentPage must be below the dot count; it comes from the pager's selected position or
        // is 0.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));
    }
}
