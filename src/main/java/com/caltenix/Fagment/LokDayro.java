/*
 * Fetches one category's home data in a single POST and fills four sections from it: an
 * auto-advancing image slider with page dots, and horizontal lists of trending videos, new videos
 * and singers. onCreateView inflates the layout and calls getOtherData when a connection is
 * available. The response callback parses each JSON array into parallel String fields, and only
 * then calls the matching set-up method, so every set-up method depends on those fields being
 * filled first. The slider's Timer posts to a main-thread Handler every three seconds and is
 * cancelled in onDestroyView. The request, the section title links and the singer link all use the
 * category id "6".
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

/**
 * Holds its data in fields between the network callback and the set-up methods, so those methods
 * take no arguments and read whatever the last response stored.
 */
public class LokDayro extends Fragment {

    /**
     * Parallel arrays, one group per section (slider, singer, nv for new videos, tvs for trending
     * videos). Within a group, index i of every array describes the same JSON item. They stay null
     * until a non-empty response array fills them.
     */
    String[] sliderId, sliderName, sliderLink, sliderImage, singerId, singerName, singerImage, nvId, nvName, nvSinger, nvLink, tvsId, tvsName, tvsSinger, tvsLink;
    private ViewPager mPager;
    TextView tvTrendingVideo, tvNewVideos, tvSinger;
    RecyclerView rvTrendingVideo, rvNewVideos, rvSinger;
    LinearLayout llOther, ll_dots;
    ProgressBar pbOther;
    View view;
    /**
     * Index of the page the next timer tick scrolls to. It wraps to 0 once it reaches NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Stays 0 until initViewPager sets it to the slider item count.
     */
    private int NUM_PAGES = 0;
    /**
     * Stays null until a non-empty slider response builds the pager, which is why onDestroyView
     * checks it.
     */
    private Timer swipeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        // The response callback shows llOther and hides pbOther once parsing ends.
        pbOther = view.findViewById(R.id.pb_other);

        // With no connection no request is sent, so nothing hides the progress bar or reveals
        // llOther.
        if (Method.checkConnection(getActivity())) {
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
     * Reads the tvs arrays, so it is only called after the response loop has filled them.
     */
    private void setTrendingVideo() {
        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intAllVideo = new Intent(getActivity(), AllVideos.class);
                // Opens the full video list for the same category id that getParams sends.
                intAllVideo.putExtra("category", "6");
                startActivity(intAllVideo);
            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        // Item changes won't resize the RecyclerView, so it can skip re-measuring itself on
        // adapter updates.
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager llmTrendingVideo = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(llmTrendingVideo);
        // Arguments go in the order id, name, singer, link, which differs from the order the loop
        // fills them.
        AdapterVideoList adapterTrendingVideo = new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink);
        rvTrendingVideo.setAdapter(adapterTrendingVideo);
    }

    /**
     * Same wiring as setTrendingVideo but reads the nv arrays. Both titles open AllVideos with the
     * same extra.
     */
    private void setNewVideos() {
        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intAllVideo = new Intent(getActivity(), AllVideos.class);
                intAllVideo.putExtra("category", "6");
                startActivity(intAllVideo);
            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager llmNewVideos = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(llmNewVideos);
        AdapterVideoList adapterNewVideos = new AdapterVideoList(getActivity(), nvId, nvName, nvSinger, nvLink);
        rvNewVideos.setAdapter(adapterNewVideos);
    }

    /**
     * The singer title passes the id under the key "categoryid", not the "category" key the video
     * titles use. The adapter also receives the fixed tag "singer".
     */
    private void setSinger() {
        tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intReletedSinger = new Intent(getActivity(), ReletedSinger.class);
                intReletedSinger.putExtra("categoryid", "6");
                startActivity(intReletedSinger);
            }
        });

        rvSinger = view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager llmSinger = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(llmSinger);
        AdapterSinger adapterSinger = new AdapterSinger(getActivity(), singerId, singerName, singerImage, "singer");
        rvSinger.setAdapter(adapterSinger);
    }

    /**
     * Requires the slider arrays to be filled. It builds the pager adapter, draws the dots and
     * starts the auto-swipe timer.
     */
    private void initViewPager() {
        ll_dots = view.findViewById(R.id.ll_dots);

        mPager = view.findViewById(R.id.viewpager);
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));

        // Redraws the dots on every page selection, whether from a swipe or the timer, so the
        // highlighted dot follows the pager.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    addBottomDots(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Page 0 is shown first without a selection event, so its dot is highlighted here
        // directly.
        try {
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // sliderImage and sliderLink are filled by the same loop, so this count matches the number
        // of dots.
        NUM_PAGES = sliderImage.length;
        final Handler handler = new Handler();
        // Example with 3 pages: successive ticks select pages 0, 1 and 2. On the next tick
        // currentPage equals 3, resets to 0, and page 0 is selected again. The first tick selects
        // page 0, which is already showing, so the first visible move comes on the second tick.
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // Timer tasks run on a background thread. Posting to a Handler created on the main thread
        // (this code runs inside Volley's response callback) runs Update where the ViewPager may
        // be touched.
        swipeTimer = new Timer();
        // The first run comes after 3000 ms, then every 3000 ms until cancel.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    public void getOtherData() {
        // Volley calls the success listener with the raw body and the error listener on network or
        // HTTP failure.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://media-host.example/dayro_hd/app_api/get_other_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getOtherData", response);
                try {
                    // If any of the four top-level keys is missing, JSONException is thrown before
                    // any section is built. A bad field inside an item stops parsing there,
                    // leaving earlier sections already built.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray arrayVideo = jsonObject.getJSONArray("slider");
                    JSONArray arrayTVideo = jsonObject.getJSONArray("trendingvideo");
                    JSONArray arrayNVideo = jsonObject.getJSONArray("newvideo");
                    JSONArray arraySinger = jsonObject.getJSONArray("singer");

                    // An empty array leaves that group's fields as they were and skips its set-up,
                    // so the section is never wired.
                    if (arrayVideo.length() != 0) {
                        sliderId = new String[arrayVideo.length()];
                        sliderImage = new String[arrayVideo.length()];
                        sliderLink = new String[arrayVideo.length()];
                        sliderName = new String[arrayVideo.length()];

                        for (int i = 0; i < arrayVideo.length(); i++) {
                            JSONObject object = arrayVideo.getJSONObject(i);
                            sliderId[i] = object.getString("video_id");
                            sliderImage[i] = object.getString("slider_image");
                            sliderLink[i] = object.getString("slider_link");
                            sliderName[i] = object.getString("video_name");
                        }

                        // Called only after all four slider arrays hold every item, since the
                        // adapter and dot count read them.
                        initViewPager();
                    }

                    if (arrayTVideo.length() != 0) {
                        tvsId = new String[arrayTVideo.length()];
                        tvsLink = new String[arrayTVideo.length()];
                        tvsName = new String[arrayTVideo.length()];
                        tvsSinger = new String[arrayTVideo.length()];

                        for (int i = 0; i < arrayTVideo.length(); i++) {
                            JSONObject object = arrayTVideo.getJSONObject(i);
                            tvsId[i] = object.getString("video_id");
                            tvsLink[i] = object.getString("video_link");
                            tvsName[i] = object.getString("video_name");
                            tvsSinger[i] = object.getString("video_singer");
                        }

                        setTrendingVideo();
                    }

                    if (arrayNVideo.length() != 0) {
                        nvId = new String[arrayNVideo.length()];
                        nvLink = new String[arrayNVideo.length()];
                        nvName = new String[arrayNVideo.length()];
                        nvSinger = new String[arrayNVideo.length()];

                        for (int i = 0; i < arrayNVideo.length(); i++) {
                            JSONObject object = arrayNVideo.getJSONObject(i);
                            nvId[i] = object.getString("video_id");
                            nvLink[i] = object.getString("video_link");
                            nvName[i] = object.getString("video_name");
                            nvSinger[i] = object.getString("video_singer");
                        }

                        setNewVideos();
                    }

                    if (arraySinger.length() != 0) {
                        singerId = new String[arraySinger.length()];
                        singerName = new String[arraySinger.length()];
                        singerImage = new String[arraySinger.length()];

                        for (int i = 0; i < arraySinger.length(); i++) {
                            JSONObject object = arraySinger.getJSONObject(i);
                            singerId[i] = object.getString("singer_id");
                            singerName[i] = object.getString("singer_name");
                            singerImage[i] = object.getString("singer_image");
                        }

                        setSinger();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both successful parsing and a caught JSONException, so the content is
                // revealed even when partly built.
                llOther.setVisibility(View.VISIBLE);
                pbOther.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the progress bar is hidden and the failure
                // toasted.
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                pbOther.setVisibility(View.GONE);
                // Uses the progress bar's context rather than getActivity().
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }
        }) {
            // Sent as a form-encoded POST body. The id here matches the one the title click
            // handlers pass on.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("categoryid", "6");
                Log.e("Params", "" + params);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Rebuilds the whole dot row on each call: it removes the old views, adds one TextView per
     * slider item in the base colour, then recolours the dot at the given index. The parameter
     * shadows the field currentPage and holds the selected page.
     */
    private void addBottomDots(int currentPage) throws Exception {
        TextView[] dots = new TextView[sliderLink.length];
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#abcdef"));
            ll_dots.addView(dots[i]);
        }

        // With no items there is no dot to highlight.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));
    }

}
