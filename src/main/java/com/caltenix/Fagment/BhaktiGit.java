/*
 * Loads one category's home-screen data from a server and builds four sections from it: an
 * auto-swiping image slider with page dots, two horizontal video rows and a horizontal singer row.
 * onCreateView inflates the layout and, when a connection is available, getOtherData posts
 * category "4" and parses the reply into parallel string arrays held in fields. Each non-empty
 * section is then built by its own set or init method, which reads those arrays and the inflated
 * view, so the arrays must be filled before that method runs. The slider's Timer is shared state
 * that onDestroyView cancels.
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

public class BhaktiGit extends Fragment {

    /**
     * Root of the inflated layout. Every set and init method looks up its child views here, so it
     * must be assigned in onCreateView before any response arrives.
     */
    View view;
    private ViewPager mPager;
    LinearLayout ll_dots;
    /**
     * Index of the page the next timer tick will show. It advances after each tick and wraps to 0
     * once it reaches NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Slider page count. initViewPager sets it from the slider array length, and the timer's
     * runnable reads it.
     */
    private int NUM_PAGES = 0;
    /**
     * Stays null until a non-empty slider arrives, so onDestroyView cancels it only when it was
     * created.
     */
    private Timer swipeTimer;

    TextView tvTrendingVideo, tvNewVideos, tvSinger;
    RecyclerView rvTrendingVideo, rvNewVideos, rvSinger;
    LinearLayout llOther;
    ProgressBar pbOther;

    /**
     * Each group holds parallel arrays, where index i of every array in the group describes the
     * same item. onResponse allocates and fills a group together, and the group stays null when
     * the server sends an empty array for it.
     */
    String sliderId[], sliderImage[], sliderLink[], sliderName[];
    String tvsId[], tvsName[], tvsSinger[], tvsLink[];
    String nvId[], nvName[], nvSinger[], nvLink[];
    String singerId[], singerName[], singerImage[];

    /**
     * onResponse hides the progress bar and shows the content; a failed request only hides the
     * progress bar and toasts. With no connection only a toast appears, and both views keep their
     * layout visibility.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        pbOther = view.findViewById(R.id.pb_other);

        // Without a connection no request is made, so no section is ever built for this view.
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
     * Builds the trending row from the tvs arrays as they stand when it is called, which is only
     * after onResponse has filled them.
     */
    private void setTrendingVideo() {
        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                // The key here is "category", while the singer screen below receives "categoryid".
                // Each key must match what the receiving activity reads.
                intent.putExtra("category", "4");
                startActivity(intent);
            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        // The row's size does not depend on its items, so RecyclerView can skip re-measuring when
        // items change.
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(layoutManager);
        // The adapter takes id, name, singer, link in this order. The order in which onResponse
        // fills the arrays does not matter, but this argument order does.
        AdapterVideoList adapterVideoList = new AdapterVideoList(getActivity(), tvsId,tvsName,tvsSinger,tvsLink);
        rvTrendingVideo.setAdapter(adapterVideoList);
    }

    /**
     * Wired the same way as setTrendingVideo but reads the nv arrays. Its title click opens the
     * same screen with the same extra.
     */
    private void setNewVideos() {
        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "4");
                startActivity(intent);
            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(layoutManager);
        AdapterVideoList adapterVideoList = new AdapterVideoList(getActivity(), nvId,nvName,nvSinger,nvLink);
        rvNewVideos.setAdapter(adapterVideoList);
    }

    /**
     * Builds the singer row from the three singer arrays. Its title click opens the singer list
     * for this category.
     */
    private void setSinger() {
        tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReletedSinger.class);
                intent.putExtra("categoryid", "4");
                startActivity(intent);
            }
        });

        rvSinger = view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(layoutManager);
        AdapterSinger adapterSinger = new AdapterSinger(getActivity(), singerId, singerName, singerImage,"singer");
        rvSinger.setAdapter(adapterSinger);
    }

    /**
     * Runs once per non-empty slider response. It binds the adapter, draws the dots for page 0 and
     * starts the auto-swipe timer.
     */
    private void initViewPager() {
        ll_dots = view.findViewById(R.id.ll_dots);

        mPager = view.findViewById(R.id.viewpager);
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));
        // Both manual swipes and timer swipes end here, so the dots always follow the page on
        // screen.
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
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        try {
            // Draws the dots before any page change so the first dot is marked from the start.
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The four slider arrays share one length, so sliderImage gives the page count for all of
        // them.
        NUM_PAGES = sliderImage.length;

        /** Swipe auto Timer */
        final Handler handler = new Handler();
        // The Handler above binds to the looper of the thread running this method, which is the
        // main thread when Volley's response listener calls it. The timer thread posts this
        // runnable there because views must be changed on that thread.
        final Runnable Update = new Runnable() {
            public void run() {
                // With 3 pages the ticks show pages 0, 1 and 2. currentPage then equals 3, is
                // reset, and page 0 comes next.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // Post-increment shows the current index and then moves on, so the first tick
                // shows page 0.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // The first tick fires 3000 ms after scheduling and then every 3000 ms until the timer is
        // cancelled.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

    }

    /**
     * Sends a POST with the category id. On reply it fills each group of arrays and builds that
     * group's section.
     */
    public void getOtherData() {
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/dayro_hd/app_api/get_other_data.php",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        // The whole raw response is logged at error level on every reply.
                        Log.e("getOtherData", response);
                        try {
                            JSONObject mainJson = new JSONObject(response);

                            // All four arrays are read before any section is built. If any key is
                            // missing or is not an array, the exception skips every section and
                            // only the visibility changes below take effect.
                            JSONArray jsonArraySlider = mainJson.getJSONArray("slider");
                            JSONArray jsonArrayTvs = mainJson.getJSONArray("trendingvideo");
                            JSONArray jsonArrayNv = mainJson.getJSONArray("newvideo");
                            JSONArray jsonArraySinger = mainJson.getJSONArray("singer");

                            // An empty array leaves that group's fields and views as they were,
                            // and its section is not built.
                            if (!(jsonArraySlider.length() == 0)) {
                                sliderId = new String[jsonArraySlider.length()];
                                sliderImage = new String[jsonArraySlider.length()];
                                sliderLink = new String[jsonArraySlider.length()];
                                sliderName = new String[jsonArraySlider.length()];

                                // getString throws if an item lacks a field. The arrays then stay
                                // partly filled, and this section and every later one are skipped.
                                for (int i = 0; i < jsonArraySlider.length(); i++) {
                                    JSONObject objJson = jsonArraySlider.getJSONObject(i);
                                    sliderId[i] = objJson.getString("video_id");
                                    sliderImage[i] = objJson.getString("slider_image");
                                    sliderLink[i] = objJson.getString("slider_link");
                                    sliderName[i] = objJson.getString("video_name");
                                }
                                // Only at this point are all slider arrays complete, which
                                // initViewPager and its dot drawing require.
                                initViewPager();
                            }

                            // Example: two trending items give four arrays of length 2, and
                            // setTrendingVideo then shows two cards.
                            if (!(jsonArrayTvs.length() == 0)) {
                                tvsId = new String[jsonArrayTvs.length()];
                                tvsLink = new String[jsonArrayTvs.length()];
                                tvsName = new String[jsonArrayTvs.length()];
                                tvsSinger = new String[jsonArrayTvs.length()];

                                for (int i = 0; i < jsonArrayTvs.length(); i++) {

                                    JSONObject objJson = jsonArrayTvs.getJSONObject(i);
                                    tvsId[i] = objJson.getString("video_id");
                                    tvsLink[i] = objJson.getString("video_link");
                                    tvsName[i] = objJson.getString("video_name");
                                    tvsSinger[i] = objJson.getString("video_singer");
                                }
                                setTrendingVideo();
                            }

                            if (!(jsonArrayNv.length() == 0)) {
                                nvId= new String[jsonArrayNv.length()];
                                nvLink = new String[jsonArrayNv.length()];
                                nvName = new String[jsonArrayNv.length()];
                                nvSinger = new String[jsonArrayNv.length()];

                                for (int i = 0; i < jsonArrayNv.length(); i++) {
                                    JSONObject objJson = jsonArrayNv.getJSONObject(i);
                                    nvId[i] = objJson.getString("video_id");
                                    nvLink[i] = objJson.getString("video_link");
                                    nvName[i] = objJson.getString("video_name");
                                    nvSinger[i] = objJson.getString("video_singer");
                                }
                                setNewVideos();
                            }

                            // Singer items carry three fields, so this group has one array fewer
                            // than the video groups.
                            if (!(jsonArraySinger.length() == 0)) {
                                singerId = new String[jsonArraySinger.length()];
                                singerName = new String[jsonArraySinger.length()];
                                singerImage = new String[jsonArraySinger.length()];

                                for (int i = 0; i < jsonArraySinger.length(); i++) {
                                    JSONObject objJson = jsonArraySinger.getJSONObject(i);
                                    singerId[i] = objJson.getString("singer_id");
                                    singerName[i] = objJson.getString("singer_name");
                                    singerImage[i] = objJson.getString("singer_image");
                                }
                                setSinger();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after both a successful parse and a parse failure. A network
                        // error goes to the error listener instead.
                        llOther.setVisibility(View.VISIBLE);
                        pbOther.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This does not retry. It hides the progress bar and toasts the failure.
                        VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                        pbOther.setVisibility(View.GONE);
                        Method.showToast(pbOther.getContext(), "Internal error!!!");
                    }
                }) {

            // Passing parameters to the server
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // This id must agree with the "4" passed to AllVideos and ReletedSinger, or the
                // rows and the screens they open show different categories.
                params.put("categoryid", "4");
                Log.e("Params", "" + params);
                return params;
            }
        };
        // The request goes on the queue held by AppController and runs asynchronously; its
        // listeners are called later.
        AppController.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Rebuilds the whole dot row on each call. It adds one dot per slider item in the inactive
     * color, then gives the dot at currrentPage the active color.
     */
    private void addBottomDots(int currrentPage) throws Exception {
        TextView[] dots = new TextView[sliderLink.length];
        // Without clearing, each page change would append another full row of dots.
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            // The HTML entity renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#abcdef"));
            ll_dots.addView(dots[i]);
        }
        // Guards the empty slider. A position at or past the dot count throws, which the callers
        // catch and print. Example: with 3 dots, position 1 colors the middle dot.
        if (dots.length > 0)
            dots[currrentPage].setTextColor(Color.parseColor("#2C72B8"));
    }

}
