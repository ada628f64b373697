/*
 * Builds a category screen from one POST carrying categoryid "14". The JSON reply holds four
 * sections: a slider, trending videos, new videos and singers. Each section is copied into
 * parallel string arrays and then bound to its view. onCreateView inflates the layout and sends
 * the request only when Method reports a connection. The response listener fills the arrays and
 * then calls initViewPager and the set* methods, which read those fields and so depend on that
 * order. The slider advances on a Timer whose ticks are posted to a Handler, and onDestroyView
 * cancels it.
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

public class Katha extends Fragment {

    /**
     * Root inflated in onCreateView. All later findViewById calls go through it, so the binding
     * methods need onCreateView to have run.
     */
    View view;
    private ViewPager mPager;
    /**
     * Next page the timer will select. Only the timer runnable moves it, so a manual swipe is not
     * reflected here.
     */
    private int currentPage = 0;
    /**
     * Slide count from sliderImage.length. It stays 0 if the slider section is empty, in which
     * case no timer runs.
     */
    private int NUM_PAGES = 0;
    private Timer swipeTimer;
    LinearLayout ll_dots, llOther;

    RecyclerView rvTrendingVideo, rvNewVideos, rvSinger;
    TextView tvTrendingVideo, tvNewVideos, tvSinger;

    ProgressBar pbOther;

    /**
     * Parallel slider arrays: index i of each one describes the same slide, and all are sized to
     * the "slider" JSON array.
     */
    String[] sliderId;
    String[] sliderName;
    String[] sliderLink;
    String[] sliderImage;

    /**
     * Parallel arrays for "trendingvideo". They stay null when that section is empty, and
     * setTrendingVideo is then skipped.
     */
    String[] tvsId;
    String[] tvsName;
    String[] tvsLink;
    String[] tvsSinger;

    /**
     * Parallel arrays for "newvideo", read by setNewVideos.
     */
    String[] nvId;
    String[] nvName;
    String[] nvLink;
    String[] nvSinger;

    /**
     * Parallel arrays for "singer" (id, name, image per index), read by setSinger.
     */
    String[] singerId;
    String[] singerName;
    String[] singerImage;

    public Katha() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        pbOther = view.findViewById(R.id.pb_other);

        // Without a connection no request is made. The progress bar and content keep their
        // inflated state, and a toast is shown.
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
     * Makes the trending header open AllVideos and fills a horizontal list from the tvs arrays. It
     * is called only after the response filled them.
     */
    private void setTrendingVideo() {

        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AllVideos.class);
                // Category "14" matches the categoryid posted in getOtherData; the new-videos
                // header passes the same value.
                i.putExtra("category","14");
                startActivity(i);
            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        rvTrendingVideo.setHasFixedSize(true);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(linearLayoutManager);

        // The adapter takes id, name, singer, link, which is not the id, link, name, singer order
        // used to fill the arrays.
        RecyclerView.Adapter adapter = new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink);
        rvTrendingVideo.setAdapter(adapter);

    }

    /**
     * Same wiring as setTrendingVideo, but for the nv arrays.
     */
    private void setNewVideos() {

        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AllVideos.class);
                i.putExtra("category","14");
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
     * The singer header opens ReletedSinger with categoryid "14", the value posted for this
     * screen. The list itself uses AdapterSinger with the type argument "singer".
     */
    private void setSinger() {

        tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ReletedSinger.class);
                // The extra key here is "categoryid", not the "category" key the video headers
                // use.
                i.putExtra("categoryid","14");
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
     * Binds the slider to the pager, keeps the dots in step with the selected page and starts the
     * timer. It needs sliderImage and sliderLink filled, and it runs on the response-delivery
     * thread, which the Handler below binds to.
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

                // Dot redraw errors are logged and ignored so page changes still go through.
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
        // Draws the dots for page 0 before any page change is reported.
        try {
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NUM_PAGES = sliderImage.length;

        // Auto-advance the slider every 3 seconds, wrapping back to the first page
        final Handler handler = new Handler();
        // Runs on the Handler's thread. For 2 slides the ticks select 0, 1, then currentPage hits
        // 2, resets to 0, and the cycle repeats.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // The task runs on the Timer thread and only posts Update, so the ViewPager is touched
        // only on the Handler's thread. It first fires after 3000 ms and then every 3000 ms.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    /**
     * Sends the POST and, in the listener, parses and binds each section. It depends on llOther,
     * pbOther and view, which are set in onCreateView before this call.
     */
    public void getOtherData(){

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.media-host.example/app_api/get_other_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("getOtherData", response);
                        try {
                            // All four arrays are read before any section is bound, so a missing
                            // key throws here and nothing is bound. A getString failure inside a
                            // later loop keeps the sections already bound and skips the rest.
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArraySlider = jsonObject.getJSONArray("slider");
                            JSONArray jsonArrayTrendingVideo = jsonObject.getJSONArray("trendingvideo");
                            JSONArray jsonArrayNewVideo = jsonObject.getJSONArray("newvideo");
                            JSONArray jsonArraySinger = jsonObject.getJSONArray("singer");

                            // An empty section leaves its arrays and views untouched. For the
                            // slider that means no pager adapter and no timer; for the lists, no
                            // adapter and no header listener.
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

                        // Runs after both success and a caught JSONException, so the content is
                        // shown either way.
                        llOther.setVisibility(View.VISIBLE);
                        pbOther.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress bar is hidden and the failure toasted.
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                pbOther.setVisibility(View.GONE);
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these into the POST body; categoryid "14" is the only field.
                Map<String, String> params = new HashMap<>();
                params.put("categoryid","14");
                Log.e("Params",""+params);
                return params;
            }

        };

        // Queued on AppController's queue. The listeners fire later, after this method returns.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * The parameter shadows the currentPage field, so the highlight follows the page passed in,
     * not the timer counter. It clears the row, adds one TextView per slide (counted from
     * sliderLink) in a shared colour, then recolours the one at currentPage.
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

        // Skips highlighting when there are no slides. With 3 slides and currentPage 0, the first
        // dot gets the second colour.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));

    }

}
