/*
 * Builds a screen from a single POST request tagged with category id 13: an auto-advancing image
 * slider with page dots, two horizontal video rows and a horizontal singer row. onCreateView
 * inflates the layout and, only when a connection is present, calls getOtherData. The response
 * listener fills parallel String array fields from four JSON arrays, and for each non-empty array
 * calls the setup method that binds an adapter to those fields. initViewPager starts a Timer that
 * moves the slider every three seconds, and addBottomDots redraws the dots on each page change;
 * onDestroyView cancels that Timer.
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

public class Dhun extends Fragment {

    View view;
    LinearLayout llOther;
    ProgressBar pbOther;
    LinearLayout ll_dots;

    TextView tvTrendingVideo;
    /**
     * Parallel arrays: position i in each one belongs to the same trending video. They are filled
     * together in JSON order and passed to the adapter together, so their lengths match.
     */
    String tvsId[], tvsName[], tvsSinger[], tvsLink[];
    RecyclerView rvTrendingVideo;

    TextView tvNewVideos;
    String nvId[], nvName[], nvSinger[], nvLink[];
    RecyclerView rvNewVideos;

    TextView tvSinger;
    String singerId[], singerName[], singerImage[];
    RecyclerView rvSinger;

    /**
     * Slider data. NUM_PAGES comes from sliderImage and the dot count from sliderLink; both have
     * one length because they are sized from the same JSON array.
     */
    String[] sliderId, sliderImage, sliderLink, sliderName;
    private ViewPager mPager;
    /**
     * Next page index the timer will select. It counts up from 0 and wraps back to 0 when it
     * reaches NUM_PAGES.
     */
    private int currentPage = 0;
    private int NUM_PAGES = 0;
    /**
     * Set only by initViewPager, so it stays null when there are no slides or the request fails;
     * onDestroyView checks for that.
     */
    private Timer swipeTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        pbOther = view.findViewById(R.id.pb_other);

        // With no connection no request goes out, so the content and spinner stay as inflated.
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
     * Must run after the trending arrays are filled, since the adapter is built from them. The
     * header opens AllVideos with category 13, matching the posted id.
     */
    private void setTrendingVideo() {

        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "13");
                startActivity(intent);
            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        // Declares that adapter changes never resize the RecyclerView itself, letting it avoid a
        // full layout pass.
        rvTrendingVideo.setHasFixedSize(true);

        // Horizontal, not reversed: the first array entry is the leftmost item.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(llm);
        rvTrendingVideo.setAdapter(new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink));
    }

    private void setNewVideos() {

        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "13");
                startActivity(intent);
            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(llm);
        rvNewVideos.setAdapter(new AdapterVideoList(getActivity(), nvId, nvName, nvSinger, nvLink));
    }

    /**
     * This header uses the extra key categoryid and opens ReletedSinger, where the video headers
     * use the key category and open AllVideos.
     */
    private void setSinger() {

        tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReletedSinger.class);
                intent.putExtra("categoryid","13");
                startActivity(intent);
            }
        });

        rvSinger = view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(llm);
        rvSinger.setAdapter(new AdapterSinger(getActivity(), singerId, singerName, singerImage, "singer"));
    }

    /**
     * Runs only after the slider arrays are filled, because the adapter, NUM_PAGES and the dots
     * read them. ll_dots is looked up here first, as addBottomDots needs it.
     */
    private void initViewPager() {

        ll_dots = view.findViewById(R.id.ll_dots);
        mPager = view.findViewById(R.id.viewpager);
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // addBottomDots is declared to throw Exception, so the callback catches and prints
                // anything it throws.
                try {
                    addBottomDots(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });

        try {
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NUM_PAGES = sliderImage.length;

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Worked example with 2 slides: ticks select page 0, then page 1. currentPage then reaches
        // 2, equals NUM_PAGES, is reset, and page 0 follows. The first tick at 3000 ms reselects
        // page 0, so the slider first moves visibly at 6000 ms. Manual swipes do not update
        // currentPage.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // The TimerTask runs on the Timer's background thread, so it only posts Update to handler.
        // The handler runs it on the looper of the thread that constructed it. The first post
        // comes at 3000 ms, then one every 3000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    /**
     * Queues one POST request and returns straight away; parsing and view setup happen later in
     * the listeners.
     */
    public void getOtherData() {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://videos.example/dayro_hd/app_api/get_other_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getOtherData", response);
                try {
                    JSONObject object = new JSONObject(response);

                    // Each lookup throws JSONException if its key is missing or not an array.
                    // Since all four come before any section is built, one absent key means no
                    // section appears.
                    JSONArray arraySlider = object.getJSONArray("slider");
                    JSONArray arrayTVS = object.getJSONArray("trendingvideo");
                    JSONArray arrayNV = object.getJSONArray("newvideo");
                    JSONArray arraySinger = object.getJSONArray("singer");

                    /*SLIDER IMAGES*/
                    if (arraySlider.length() != 0) {
                        sliderId = new String[arraySlider.length()];
                        sliderImage = new String[arraySlider.length()];
                        sliderLink = new String[arraySlider.length()];
                        sliderName = new String[arraySlider.length()];

                        for (int i = 0; i < arraySlider.length(); i++) {
                            JSONObject objJson = arraySlider.getJSONObject(i);

                            // getString throws if a key is missing. Sections built before the
                            // failing one stay on screen, and later sections are skipped.
                            sliderId[i] = objJson.getString("video_id");
                            sliderImage[i] = objJson.getString("slider_image");
                            sliderLink[i] = objJson.getString("slider_link");
                            sliderName[i] = objJson.getString("video_name");
                        }
                        initViewPager();
                    }

                    /*TRENDING VIDEOS*/
                    if (arrayTVS.length() != 0) {
                        tvsId = new String[arrayTVS.length()];
                        tvsLink = new String[arrayTVS.length()];
                        tvsName = new String[arrayTVS.length()];
                        tvsSinger = new String[arrayTVS.length()];

                        for (int i = 0; i < arrayTVS.length(); i++) {
                            JSONObject objJson = arrayTVS.getJSONObject(i);

                            tvsId[i] = objJson.getString("video_id");
                            tvsLink[i] = objJson.getString("video_link");
                            tvsName[i] = objJson.getString("video_name");
                            tvsSinger[i] = objJson.getString("video_singer");
                        }
                        setTrendingVideo();
                    }
                    /*NEW VIDEOS*/
                    if (arrayNV.length() != 0) {
                        nvId = new String[arrayNV.length()];
                        nvLink = new String[arrayNV.length()];
                        nvName = new String[arrayNV.length()];
                        nvSinger = new String[arrayNV.length()];

                        for (int i = 0; i < arrayNV.length(); i++) {
                            JSONObject objJson = arrayNV.getJSONObject(i);

                            nvId[i] = objJson.getString("video_id");
                            nvLink[i] = objJson.getString("video_link");
                            nvName[i] = objJson.getString("video_name");
                            nvSinger[i] = objJson.getString("video_singer");
                        }
                        setNewVideos();
                    }

                    /*SINGER*/
                    if (arraySinger.length() != 0) {
                        // Singers carry three fields rather than four, and AdapterSinger is also
                        // given the fixed string "singer".
                        singerId = new String[arraySinger.length()];
                        singerName = new String[arraySinger.length()];
                        singerImage = new String[arraySinger.length()];

                        for (int i = 0; i < arraySinger.length(); i++) {
                            JSONObject objJson = arraySinger.getJSONObject(i);

                            singerId[i] = objJson.getString("singer_id");
                            singerName[i] = objJson.getString("singer_name");
                            singerImage[i] = objJson.getString("singer_image");
                        }
                        setSinger();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the content is shown and the spinner hidden even when
                // parsing failed. A network error goes to the error listener instead.
                llOther.setVisibility(View.VISIBLE);
                pbOther.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                // On a network error only the spinner is hidden; llOther keeps its inflated
                // visibility.
                pbOther.setVisibility(View.GONE);
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Posted as form fields. Category 13 is the same id the header click listeners put
                // in their extras.
                Map<String, String> params = new HashMap<String, String>();
                params.put("categoryid", "13");
                Log.e("Params", "" + params);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * currentPage here is the selected position and hides the field of the same name. All dots are
     * rebuilt on each call: with 3 slides and page 1 selected, it adds three bullets in the light
     * colour and then recolours the second one.
     */
    private void addBottomDots(int currentPage) throws Exception {

        // One dot per slide. sliderLink is as long as sliderImage, so this equals NUM_PAGES.
        TextView[] dots = new TextView[sliderLink.length];
        ll_dots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#abcdef"));
            ll_dots.addView(dots[i]);
        }

        // Skips highlighting when there are no slides; otherwise currentPage must be less than
        // dots.length.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));
    }
}
