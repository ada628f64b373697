/*
 * Builds a home screen from one POST to a home-data endpoint. The JSON reply has five sections: a
 * slider plus trending, new and hit video lists and a singer list. Each section is copied into
 * parallel string arrays and then bound to its view. onCreateView inflates the layout and sends
 * the request only when Method reports a connection. The response listener fills the arrays and
 * then calls initViewPager and the set* methods, which read those fields, so they must run after
 * the arrays are filled. The slider auto-advances on a Timer whose ticks are posted to a Handler,
 * and onDestroyView cancels that timer.
 */
package com.caltenix.Fagment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import com.caltenix.Activity.SingerList;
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

public class Home extends Fragment {

    /**
     * Root inflated in onCreateView; every findViewById in the set* methods and initViewPager goes
     * through it, so none of them may run before onCreateView.
     */
    View view;
    private ViewPager mPager;
    /**
     * Index the timer shows on its next tick. Only the timer runnable advances it, so a manual
     * swipe does not change it and the timer carries on from its own count.
     */
    private int currentPage = 0;
    /**
     * Slide count, set from sliderImage.length in initViewPager. It stays 0 when the slider
     * section is empty, and in that case no timer is ever started.
     */
    private int NUM_PAGES = 0;
    private Timer swipeTimer;
    LinearLayout ll_dots, llHome;

    RecyclerView rvTrendingVideo, rvNewVideos, rvHitVideos, rvSinger;
    TextView tvTrendingVideo, tvNewVideos, tvHitVideos, tvSinger;

    ProgressBar pbHome;

    /**
     * Parallel arrays for the slider: index i of each array holds the same slide, and all four are
     * sized to the JSON "slider" array.
     */
    String[] sliderId;
    String[] sliderName;
    String[] sliderLink;
    String[] sliderImage;

    /**
     * Parallel arrays for the "trendingvideo" section, indexed alike. They stay null if that
     * section is empty, and setTrendingVideo is then never called.
     */
    String[] tvsId;
    String[] tvsName;
    String[] tvsLink;
    String[] tvsSinger;

    /**
     * Same layout for the "newvideo" section, read only by setNewVideos.
     */
    String[] nvId;
    String[] nvName;
    String[] nvLink;
    String[] nvSinger;

    /**
     * Same layout for the "hitvideo" section, read only by setHitVideos.
     */
    String[] hvId;
    String[] hvName;
    String[] hvLink;
    String[] hvSinger;

    /**
     * Parallel arrays for the "singer" section (id, name and image per index), read by setSinger.
     */
    String[] singerId;
    String[] singerName;
    String[] singerImage;

    public Home() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        llHome = view.findViewById(R.id.ll_home);
        pbHome = view.findViewById(R.id.pb_home);

        // With no connection nothing is requested, so the progress bar and the content keep their
        // inflated state and only a toast is shown.
        if (Method.checkConnection(getActivity())) {
            getHomeData();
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
     * Wires the trending header to open AllVideos and fills a horizontal list from the tvs arrays.
     * It is called only from the response listener, after those arrays are filled.
     */
    private void setTrendingVideo() {

        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AllVideos.class);
                // The literal string "null" goes in as the category extra, the same value the
                // hit-videos header passes.
                i.putExtra("category","null");
                startActivity(i);
            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        rvTrendingVideo.setHasFixedSize(true);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(linearLayoutManager);

        // The adapter takes its arguments as id, name, singer, link, an order different from the
        // id, link, name, singer order in which the arrays are filled.
        RecyclerView.Adapter adapter = new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink);
        rvTrendingVideo.setAdapter(adapter);

    }

    /**
     * Same wiring as setTrendingVideo, but for the nv arrays, and its header passes category "2".
     */
    private void setNewVideos() {

        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AllVideos.class);
                i.putExtra("category","2");
                startActivity(i);
            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(linearLayoutManager);

        RecyclerView.Adapter adapter = new AdapterVideoList(getActivity(), nvId, nvName, nvSinger, nvLink);
        rvNewVideos.setAdapter(adapter);

    }

    /**
     * Same wiring for the hit-videos section, read from the hv arrays.
     */
    private void setHitVideos() {

        tvHitVideos = view.findViewById(R.id.tv_hitvideos);
        tvHitVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AllVideos.class);
                i.putExtra("category","null");
                startActivity(i);
            }
        });

        rvHitVideos = view.findViewById(R.id.rv_hitvideos);
        rvHitVideos.setHasFixedSize(true);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvHitVideos.setLayoutManager(linearLayoutManager);

        RecyclerView.Adapter adapter = new AdapterVideoList(getActivity(), hvId, hvName, hvSinger, hvLink);
        rvHitVideos.setAdapter(adapter);

    }

    /**
     * The header opens SingerList with no extras. The list uses AdapterSinger with the fixed type
     * argument "singer".
     */
    private void setSinger() {

        tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SingerList.class);
                startActivity(i);
            }
        });

        rvSinger = view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(linearLayoutManager);

        RecyclerView.Adapter adapter = new AdapterSinger(getActivity(), singerId, singerName, singerImage,"singer");
        rvSinger.setAdapter(adapter);

    }

    /**
     * Binds the slider arrays to the pager, keeps the dot row in step with the selected page and
     * starts the auto-advance timer. It needs sliderImage and sliderLink filled, and it runs on
     * the thread that delivers the response, which the Handler below binds to.
     */
    private void initViewPager() {

        ll_dots = view.findViewById(R.id.ll_dots);
        mPager = view.findViewById(R.id.viewpager);

        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));

        ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                // A failure while redrawing the dots is logged and swallowed so paging keeps
                // working.
                try {
                    addBottomDots(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        mPager.setOnPageChangeListener(viewPagerPageChangeListener);
        // Draws the dot row for the first page before any page change is reported.
        try {
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NUM_PAGES = sliderImage.length;

        // Auto-advance the slider every 3 seconds, wrapping back to the first page
        final Handler handler = new Handler();
        // Runs on the Handler's thread. With 3 slides, the ticks show pages 0, 1 and 2;
        // currentPage then reaches 3, is reset to 0, and the cycle repeats. The first tick selects
        // page 0, which is already showing.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // The TimerTask runs on the Timer's own thread, so it only posts Update to the Handler
        // rather than touching the ViewPager. The first tick comes after 3000 ms and the rest
        // every 3000 ms. Each call makes a new Timer, and swipeTimer holds the latest one for
        // onDestroyView.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    /**
     * Posts one request and does all parsing and view binding in its listener. The listener uses
     * llHome, pbHome and view, which onCreateView sets before calling this.
     */
    public void getHomeData(){

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.media-host.example/app_api/get_home_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("getHomeData", response);
                        try {
                            // All five arrays are fetched before any section is bound, so a
                            // missing key throws here and nothing is bound. A later getString
                            // failure keeps the sections bound so far and skips the rest.
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArraySlider = jsonObject.getJSONArray("slider");
                            JSONArray jsonArrayTrendingVideo = jsonObject.getJSONArray("trendingvideo");
                            JSONArray jsonArrayNewVideo = jsonObject.getJSONArray("newvideo");
                            JSONArray jsonArrayHitVideo = jsonObject.getJSONArray("hitvideo");
                            JSONArray jsonArraySinger = jsonObject.getJSONArray("singer");

                            // An empty section leaves its arrays as they were and its view
                            // unbound. For the slider this means no pager adapter and no timer;
                            // for the lists it means no adapter and no header click listener.
                            if(jsonArraySlider.length()!=0){

                                sliderId=new String[jsonArraySlider.length()];
                                sliderImage=new String[jsonArraySlider.length()];
                                sliderLink=new String[jsonArraySlider.length()];
                                sliderName=new String[jsonArraySlider.length()];

                                for (int i = 0; i < jsonArraySlider.length(); i++) {

                                    JSONObject jObject = jsonArraySlider.getJSONObject(i);
                                    sliderId[i] = jObject.getString("video_id");
                                    sliderImage[i] = jObject.getString("slider_image");
                                    sliderLink[i] = jObject.getString("slider_link");
                                    sliderName[i] = jObject.getString("video_name");

                                }

                                // Called only here, once all four slider arrays hold one entry per
                                // slide.
                                initViewPager();

                            }

                            if(jsonArrayTrendingVideo.length()!=0){

                                tvsId=new String[jsonArrayTrendingVideo.length()];
                                tvsLink=new String[jsonArrayTrendingVideo.length()];
                                tvsName=new String[jsonArrayTrendingVideo.length()];
                                tvsSinger=new String[jsonArrayTrendingVideo.length()];

                                for (int i = 0; i < jsonArrayTrendingVideo.length(); i++) {

                                    JSONObject jObject = jsonArrayTrendingVideo.getJSONObject(i);

                                    tvsId[i] = jObject.getString("video_id");
                                    tvsLink[i] = jObject.getString("video_link");
                                    tvsName[i] = jObject.getString("video_name");
                                    tvsSinger[i] = jObject.getString("video_singer");

                                }

                                setTrendingVideo();

                            }

                            if(jsonArrayNewVideo.length()!=0){

                                nvId=new String[jsonArrayNewVideo.length()];
                                nvLink=new String[jsonArrayNewVideo.length()];
                                nvName=new String[jsonArrayNewVideo.length()];
                                nvSinger=new String[jsonArrayNewVideo.length()];

                                for (int i = 0; i < jsonArrayNewVideo.length(); i++) {

                                    JSONObject jObject = jsonArrayNewVideo.getJSONObject(i);

                                    nvId[i] = jObject.getString("video_id");
                                    nvLink[i] = jObject.getString("video_link");
                                    nvName[i] = jObject.getString("video_name");
                                    nvSinger[i] = jObject.getString("video_singer");

                                }

                                setNewVideos();

                            }

                            if(jsonArrayHitVideo.length()!=0){

                                hvId=new String[jsonArrayHitVideo.length()];
                                hvLink=new String[jsonArrayHitVideo.length()];
                                hvName=new String[jsonArrayHitVideo.length()];
                                hvSinger=new String[jsonArrayHitVideo.length()];

                                for (int i = 0; i < jsonArrayHitVideo.length(); i++) {
                                    JSONObject jObject = jsonArrayHitVideo.getJSONObject(i);

                                    hvId[i] = jObject.getString("video_id");
                                    hvLink[i] = jObject.getString("video_link");
                                    hvName[i] = jObject.getString("video_name");
                                    hvSinger[i] = jObject.getString("video_singer");

                                }

                                setHitVideos();

                            }

                            if(jsonArraySinger.length()!=0){

                                singerId=new String[jsonArraySinger.length()];
                                singerName=new String[jsonArraySinger.length()];
                                singerImage=new String[jsonArraySinger.length()];

                                for (int i = 0; i < jsonArraySinger.length(); i++) {

                                    JSONObject jObject = jsonArraySinger.getJSONObject(i);

                                    singerId[i] = jObject.getString("singer_id");
                                    singerName[i] = jObject.getString("singer_name");
                                    singerImage[i] = jObject.getString("singer_image");

                                }

                                setSinger();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs whether parsing succeeded or the catch above was taken, so the
                        // content is shown either way.
                        llHome.setVisibility(View.VISIBLE);
                        pbHome.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress bar is hidden and the failure toasted. The
                // content stays as inflated.
                VolleyLog.d("getHomeData", "Error: " + error.getMessage());
                pbHome.setVisibility(View.GONE);
                Method.showToast(pbHome.getContext(), "Internal error!!!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body, and categoryid "1" is the only
                // parameter.
                Map<String, String> params = new HashMap<>();
                params.put("categoryid","1");
                Log.e("Params",""+params);
                return params;
            }

        };

        // Queued on AppController's queue. Volley calls onResponse or onErrorResponse later, after
        // this method has returned.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * The parameter shadows the currentPage field, so the highlight follows the page passed in,
     * not the timer's counter. Each call rebuilds the whole row: it removes all dots, adds one
     * TextView per slide in a shared colour, then recolours the one at currentPage. The row is
     * sized from sliderLink.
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

        // The length check skips highlighting when there are no slides. With 4 slides and
        // currentPage 2, the third dot gets the second colour.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));

    }

}
