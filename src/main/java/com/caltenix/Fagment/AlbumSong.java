/*
 * Fragment screen that fills four sections from one server reply: an image slider that pages by
 * itself with dots under it, two horizontal video lists and a horizontal singer list. It sends a
 * single form request with a fixed category value once its view is inflated and a connection check
 * passes. The response listener parses each JSON array into parallel String array fields and then
 * calls that section's setup method, which reads those fields to build its adapter, so a section's
 * arrays must be filled before its setup runs. The slider's timer, a main-thread Handler and the
 * currentPage counter form the auto-scroll loop, and onDestroyView stops that timer.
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

public class AlbumSong extends Fragment {


    /**
     * Root view inflated in onCreateView; every setup method finds its children through it, so
     * none of them can run before onCreateView has set it.
     */
    View view;
    RecyclerView rvTrendingVideo, rvNewVideos, rvSinger;
    LinearLayout llOther;
    ProgressBar pbOther;
    /**
     * Parallel slider arrays: index i of each holds the same JSON slider entry, and their shared
     * length sets both the pager's page count and the number of dots.
     */
    String sliderId[], sliderImage[], sliderLink[], sliderName[];
    /**
     * Trending video arrays, parallel by index, filled in the response handler just before
     * setTrendingVideo reads them.
     */
    String tvsId[], tvsLink[], tvsName[], tvsSinger[];
    String nvId[], nvName[], nvSinger[], nvLink[];
    String singerId[], singerName[], singerImage[];
    private ViewPager mPager;
    /**
     * Index of the next page the timer will select; each tick post-increments it, and it wraps to
     * 0 on reaching NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Set from sliderImage.length in initViewPager; it stays 0 until a non-empty slider array
     * arrives.
     */
    private int NUM_PAGES = 0;
    /**
     * Created only when slider data arrives, so it can still be null when onDestroyView runs,
     * hence the null check there.
     */
    private Timer swipeTimer;
    LinearLayout ll_dots;
    TextView tvTrendingVideo, tvNewVideos, tvSinger;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        pbOther = view.findViewById(R.id.pb_other);

        // With no connection no request is sent, so no section is filled and llOther and the
        // progress bar keep the visibility the layout gives them.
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


    private void setTrendingVideo() {

        // Called only from the response handler, after the tvs arrays are filled; the header opens
        // AllVideos with the same category value that getOtherData posts.
        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "3");
                startActivity(intent);

            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        // Fixed size tells RecyclerView that its own dimensions do not change when adapter
        // contents change, so it can skip relayout of the parent.
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(mLayoutManager);
        // Arguments go as id, name, singer, link, which differs from the order the fields are
        // declared in; keep the adapter's parameter order when editing.
        AdapterVideoList adpTrendingVideo = new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink);
        rvTrendingVideo.setAdapter(adpTrendingVideo);

    }

    private void setNewVideos() {

        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                // This header sends the same extra key and value as the trending header, so both
                // open the same AllVideos listing.
                intent.putExtra("category", "3");
                startActivity(intent);

            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(mLayoutManager);
        AdapterVideoList adpNewVideos = new AdapterVideoList(getActivity(), nvId, nvName, nvSinger, nvLink);
        rvNewVideos.setAdapter(adpNewVideos);

    }

    private void setSinger() {

        tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), ReletedSinger.class);
                // Unlike the video headers, this extra is keyed "categoryid", matching the key
                // used in the request parameters.
                intent.putExtra("categoryid", "3");
                startActivity(intent);

            }
        });
        rvSinger = view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(mLayoutManager);
        // The trailing "singer" string is handed to AdapterSinger as is.
        AdapterSinger adpSinger = new AdapterSinger(getActivity(), singerId, singerName, singerImage, "singer");
        rvSinger.setAdapter(adpSinger);

    }

    private void initViewPager() {

        ll_dots = view.findViewById(R.id.ll_dots);
        mPager = view.findViewById(R.id.viewpager);
        // The adapter receives all four slider arrays, so they must be filled first; the response
        // handler ensures this by calling initViewPager only after its loop.
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    // Each page change, by swipe or by timer, rebuilds the dots; the try/catch
                    // keeps any exception from addBottomDots inside this callback.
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

        /************set timer for auto scroll sliding image**********************/
        try {
            // Draws the dots once with the first page marked, since no page-change event fires for
            // the initial page.
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NUM_PAGES = sliderImage.length;

        // The Handler is created on the thread running initViewPager, which is the main thread
        // because Volley delivers responses there; the TimerTask runs on the timer's own thread,
        // so it only posts Update and the pager is moved on the main thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wrap-around: with NUM_PAGES = 3 the ticks select pages 0, 1, 2, then currentPage
                // reaches 3, is reset to 0 and page 0 is selected again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // The first tick selects page 0, which is already showing, so the first visible
                // slide comes on the second tick, about 6 seconds after setup.
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer = new Timer();
        // The first run waits 3000 ms and later runs repeat every 3000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

    }


    // getOtherData() with trending, new video and remaining data
    public void getOtherData() {

        // POST request whose form body comes from getParams below; both listeners run on the main
        // thread, so they can change views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://media-host.example/dayro_hd/app_api/get_other_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the whole raw response at error level.
                        Log.e("getOtherData", response);
                        try {

                            // .........................Reading Other data values by json ....................

                            JSONObject mainjson = new JSONObject(response);

                            // getJSONArray throws JSONException if any of these four keys is
                            // missing, and then no section is filled.
                            JSONArray jsonSlider = mainjson.getJSONArray("slider");
                            JSONArray jsonTrendingVideo = mainjson.getJSONArray("trendingvideo");
                            JSONArray jsonNewVideo = mainjson.getJSONArray("newvideo");
                            JSONArray jsonSinger = mainjson.getJSONArray("singer");

                            // An empty array leaves this section's arrays null and skips its
                            // setup, so the pager never gets an adapter or timer; the three list
                            // sections below follow the same rule.
                            if (jsonSlider.length() != 0) {

                                sliderId = new String[jsonSlider.length()];
                                sliderImage = new String[jsonSlider.length()];
                                sliderLink = new String[jsonSlider.length()];
                                sliderName = new String[jsonSlider.length()];

                                for (int i = 0; i < jsonSlider.length(); i++) {
                                    JSONObject c = jsonSlider.getJSONObject(i);

                                    // getString throws on a missing field, which ends parsing at
                                    // that entry: sections already set up stay, and the later ones
                                    // are skipped.
                                    sliderId[i] = c.getString("video_id");
                                    sliderImage[i] = c.getString("slider_image");
                                    sliderLink[i] = c.getString("slider_link");
                                    sliderName[i] = c.getString("video_name");

                                }

                                initViewPager();
                            }


                            if (jsonTrendingVideo.length() != 0) {

                                tvsId = new String[jsonTrendingVideo.length()];
                                tvsLink = new String[jsonTrendingVideo.length()];
                                tvsName = new String[jsonTrendingVideo.length()];
                                tvsSinger = new String[jsonTrendingVideo.length()];

                                for (int i = 0; i < jsonTrendingVideo.length(); i++) {
                                    JSONObject c = jsonTrendingVideo.getJSONObject(i);

                                    tvsId[i] = c.getString("video_id");
                                    tvsLink[i] = c.getString("video_link");
                                    tvsName[i] = c.getString("video_name");
                                    tvsSinger[i] = c.getString("video_singer");
                                }

                                setTrendingVideo();
                            }


                            if (jsonNewVideo.length() != 0) {

                                nvId = new String[jsonNewVideo.length()];
                                nvLink = new String[jsonNewVideo.length()];
                                nvName = new String[jsonNewVideo.length()];
                                nvSinger = new String[jsonNewVideo.length()];

                                for (int i = 0; i < jsonNewVideo.length(); i++) {
                                    JSONObject c = jsonNewVideo.getJSONObject(i);

                                    nvId[i] = c.getString("video_id");
                                    nvLink[i] = c.getString("video_link");
                                    nvName[i] = c.getString("video_name");
                                    nvSinger[i] = c.getString("video_singer");
                                }

                                setNewVideos();
                            }


                            if (jsonSinger.length() != 0) {

                                singerId = new String[jsonSinger.length()];
                                singerName = new String[jsonSinger.length()];
                                singerImage = new String[jsonSinger.length()];

                                for (int i = 0; i < jsonSinger.length(); i++) {
                                    JSONObject c = jsonSinger.getJSONObject(i);

                                    singerId[i] = c.getString("singer_id");
                                    singerName[i] = c.getString("singer_name");
                                    singerImage[i] = c.getString("singer_image");
                                }

                                setSinger();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // These two lines are outside the try, so the content is shown and the
                        // spinner hidden even when parsing stopped part way.
                        llOther.setVisibility(View.VISIBLE);
                        pbOther.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress bar is hidden and the failure toasted. llOther keeps its visibility.
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                pbOther.setVisibility(View.GONE);
                // The toast takes its context from the progress bar rather than from
                // getActivity().
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Same category value as in the header intents above.
                params.put("categoryid", "3");
                Log.e("Params", "" + params);
                return params;
            }
        };
        // Queued on the app-wide queue from AppController; the call returns at once and results
        // arrive through the listeners above.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The parameter shadows the currentPage field, so here it means the page passed in, not the
     * timer's counter. The dots are rebuilt on every call: all removed, one TextView per slider
     * entry added in the base color, then the one at the given index recolored; with 4 entries and
     * page 2, the third dot gets the highlight color.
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
        // The length check keeps an empty array from being indexed; the index itself is used as
        // given, and both callers catch any exception.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));
    }

}
