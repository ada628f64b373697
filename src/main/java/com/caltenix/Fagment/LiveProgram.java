/*
 * Builds a screen with a timed image slider, two horizontal video rows and a horizontal singer
 * row, fed by one POST that sends categoryid "15". onCreateView inflates the layout and calls
 * getOtherData if Method.checkConnection succeeds. The response listener copies the "slider",
 * "trendingvideo", "newvideo" and "singer" arrays into parallel String fields. For each non-empty
 * array it calls the matching builder, which binds those fields to an adapter. initViewPager also
 * schedules a Timer that flips the pager every three seconds, and onDestroyView cancels it.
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

public class LiveProgram extends Fragment {

    /**
     * Next page for the timed swipe; incremented by the Update runnable and reset to 0 once it
     * reaches NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Number of slider pages, taken from sliderImage in initViewPager before the timer starts.
     */
    private int NUM_PAGES = 0;
    private Timer swipeTimer;

    /**
     * Root view from onCreateView; the builder methods call findViewById on it when the response
     * arrives.
     */
    View view;
    TextView tvSinger, tvTrendingVideo, tvNewVideos;
    RecyclerView rvSinger, rvTrendingVideo, rvNewVideos;
    LinearLayout ll_dots;
    private ViewPager mPager;
    LinearLayout llOther;
    ProgressBar pbOther;

    /**
     * Parallel arrays: every array in a group gets the same length in onResponse, and position i
     * across them is one item.
     */
    String[] sliderId, sliderName, sliderImage, sliderLink;
    String[] tvsId, tvsName, tvsSinger, tvsLink;
    String[] nvId, nvName, nvSinger, nvLink;
    /**
     * Stay null when the response's singer array is empty, because setSinger then never runs.
     */
    String[] singerId, singerName, singerImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false; returning it lets the fragment manager attach it to
        // container.
        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        pbOther = view.findViewById(R.id.pb_other);

        // No request is made offline, so the rows are never built and only the toast appears.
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
     * Must run after tvsId, tvsName, tvsSinger and tvsLink are filled, since the adapter is built
     * from them here.
     */
    private void setTrendingVideo() {

        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trending and new headers both open AllVideos with "category" set to "15",
                // the same id this fragment posts.
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "15");
                startActivity(intent);
            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        // Marks the row's size as independent of its adapter's contents, avoiding relayout when
        // items change.
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(mLayoutManager1);
        rvTrendingVideo.setAdapter(new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink));
    }

    private void setNewVideos() {

        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "15");
                startActivity(intent);
            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(mLayoutManager2);
        rvNewVideos.setAdapter(new AdapterVideoList(getActivity(), nvId, nvName, nvSinger, nvLink));
    }

    /**
     * Fills the singer row from the singer arrays. Its header opens ReletedSinger with the extra
     * "categoryid" rather than "category".
     */
    private void setSinger() {

        tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReletedSinger.class);
                intent.putExtra("categoryid", "15");
                startActivity(intent);
            }
        });

        rvSinger = view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(layout);
        // The "singer" tag is passed to AdapterSinger alongside the three parallel arrays.
        rvSinger.setAdapter(new AdapterSinger(getActivity(), singerId, singerName, singerImage, "singer"));
    }

    /**
     * Creates the slider adapter from the four slider arrays, wires the dot indicator and
     * schedules the automatic swipe. It is reached only from onResponse when slider items exist.
     */
    private void initViewPager() {

        // Looked up before addBottomDots runs below, because that method clears and repopulates
        // this layout.
        ll_dots = view.findViewById(R.id.ll_dots);

        mPager = view.findViewById(R.id.viewpager);
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Redrawn for every selected page, whether the user swiped or the timer moved
                    // the pager.
                    addBottomDots(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        try {
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Matches sliderLink's length, which sizes the dots, so page and dot counts agree.
        NUM_PAGES = sliderImage.length;

        // The no-argument Handler is bound to the calling thread's looper. TimerTask.run executes
        // on the Timer's own thread, so the pager is changed only through this Handler.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Example with 2 pages: ticks show 0 and 1, leaving currentPage at 2. The reset
                // then brings the next tick back to page 0.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // currentPage++ passes the old value and then advances it. The first tick, after
                // 3000 ms, selects page 0, which is already showing.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // Runs first after 3000 ms and then at a fixed 3000 ms period until cancelled in
        // onDestroyView.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    public void getOtherData() {

        // Volley posts this callback on the main thread, so the view updates below need no further
        // thread switch.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/dayro_hd/app_api/get_other_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getOtherData", response);

                try {

                    JSONObject jsonObj = new JSONObject(response);

                    // Each getJSONArray throws JSONException if its key is absent. Then none of
                    // the sections are built, and the catch below only prints the trace.
                    JSONArray sliderArray = jsonObj.getJSONArray("slider");
                    JSONArray trendingvideoArray = jsonObj.getJSONArray("trendingvideo");
                    JSONArray newvideoArray = jsonObj.getJSONArray("newvideo");
                    JSONArray singerArray = jsonObj.getJSONArray("singer");

                    // With no slider items the slider fields stay null, initViewPager is skipped
                    // and no timer is created.
                    if (sliderArray.length() != 0) {

                        sliderId = new String[sliderArray.length()];
                        sliderImage = new String[sliderArray.length()];
                        sliderLink = new String[sliderArray.length()];
                        sliderName = new String[sliderArray.length()];

                        for (int i = 0; i < sliderArray.length(); i++) {
                            JSONObject obj = sliderArray.getJSONObject(i);
                            sliderId[i] = obj.getString("video_id");
                            sliderImage[i] = obj.getString("slider_image");
                            sliderLink[i] = obj.getString("slider_link");
                            sliderName[i] = obj.getString("video_name");
                        }

                        // All four slider arrays are filled at this point, as the adapter,
                        // NUM_PAGES and addBottomDots require.
                        initViewPager();
                    }

                    if (trendingvideoArray.length() != 0) {

                        tvsId = new String[trendingvideoArray.length()];
                        tvsLink = new String[trendingvideoArray.length()];
                        tvsName = new String[trendingvideoArray.length()];
                        tvsSinger = new String[trendingvideoArray.length()];

                        for (int i = 0; i < trendingvideoArray.length(); i++) {
                            JSONObject obj = trendingvideoArray.getJSONObject(i);
                            tvsId[i] = obj.getString("video_id");
                            tvsLink[i] = obj.getString("video_link");
                            tvsName[i] = obj.getString("video_name");
                            tvsSinger[i] = obj.getString("video_singer");
                        }

                        setTrendingVideo();
                    }

                    if (newvideoArray.length() != 0) {

                        nvId = new String[newvideoArray.length()];
                        nvLink = new String[newvideoArray.length()];
                        nvName = new String[newvideoArray.length()];
                        nvSinger = new String[newvideoArray.length()];

                        for (int i = 0; i < newvideoArray.length(); i++) {
                            JSONObject obj = newvideoArray.getJSONObject(i);
                            nvId[i] = obj.getString("video_id");
                            nvLink[i] = obj.getString("video_link");
                            nvName[i] = obj.getString("video_name");
                            nvSinger[i] = obj.getString("video_singer");
                        }

                        setNewVideos();
                    }

                    // A missing singer field makes getString throw, which abandons this loop
                    // before setSinger and leaves the row empty.
                    if (singerArray.length() != 0) {

                        singerId = new String[singerArray.length()];
                        singerName = new String[singerArray.length()];
                        singerImage = new String[singerArray.length()];

                        for (int i = 0; i < singerArray.length(); i++) {
                            JSONObject obj = singerArray.getJSONObject(i);
                            singerId[i] = obj.getString("singer_id");
                            singerName[i] = obj.getString("singer_name");
                            singerImage[i] = obj.getString("singer_image");
                        }

                        setSinger();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after a successful parse and after a caught JSONException. A network
                // error goes to the error listener instead.
                llOther.setVisibility(View.VISIBLE);
                pbOther.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                pbOther.setVisibility(View.GONE);
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }
        }) {
            // Volley uses this map as the form-encoded POST body, sending categoryid=15.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("categoryid", "15");
                Log.e("Params", "" + params);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Clears ll_dots, adds one bullet TextView per slider page in the base colour, then gives the
     * selected index the second colour. The parameter hides the currentPage field, so the timer's
     * counter is not changed.
     */
    private void addBottomDots(int currentPage) throws Exception {
        // Reads sliderLink.length, so this is only valid after the slider arrays are filled, as
        // initViewPager ensures.
        TextView[] dots = new TextView[sliderLink.length];

        // Without this each redraw would append a full set of dots to the old ones.
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#abcdef"));
            ll_dots.addView(dots[i]);
        }

        // Skips the highlight when there are no pages; otherwise only the dot at currentPage gets
        // the selected colour.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));
    }
}
