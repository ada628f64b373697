/*
 * Builds the same browse screen, but takes its category from the "CATEGORY" value in SharePref.
 * onCreateView skips the whole fetch when that value contains a particular text, which leaves the
 * inflated layout untouched. Otherwise one POST returns four JSON arrays. Each non-empty array is
 * copied into index-aligned string fields, and then its setup method builds a horizontal list or
 * the auto-sliding ViewPager from those fields. A Timer posts page changes through a Handler, and
 * onDestroyView cancels that timer.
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
import com.caltenix.Activity.SingerList;
import com.caltenix.Adapter.AdapterSinger;
import com.caltenix.Adapter.AdapterVideoList;
import com.caltenix.Adapter.SlidingImageAdapter;
import com.caltenix.Helper.Method;
import com.caltenix.Helper.SharePref;
import com.example.utils.AppController;
import com.velvatro.mp3santvani.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Other extends Fragment {

    /**
     * Root view kept from onCreateView. Every later findViewById, including those made from the
     * network callback, runs on it.
     */
    View view;
    LinearLayout llOther;
    ProgressBar pbOther;

    TextView tvTrendingVideo, tvNewVideos, tvSinger;
    RecyclerView rvTrendingVideo, rvNewVideos, rvSinger;

    /**
     * Each section uses parallel arrays: entry i of every array describes the same item, since all
     * are sized from one JSONArray and filled in one loop. They stay null until that section
     * arrives non-empty.
     */
    String sliderId[], sliderImage[], sliderLink[], sliderName[];
    String tvsId[], tvsName[], tvsSinger[], tvsLink[];
    String nvId[], nvName[], nvSinger[], nvLink[];
    String singerId[], singerName[], singerImage[];

    private ViewPager mPager;
    /**
     * Next page for the auto-slider. Only Update changes it, so manual swipes do not move it.
     */
    private int currentPage = 0;
    LinearLayout ll_dots;
    /**
     * Slide count from sliderImage.length. Update resets currentPage to 0 when it reaches this
     * count.
     */
    private int NUM_PAGES = 0;
    private Timer swipeTimer;

    /**
     * Read twice: once in onCreateView for the skip check, and again in getParams when the request
     * body is built.
     */
    SharePref sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_other, container, false);
        sp  = new SharePref(getActivity());
        // When the stored category contains this text, llOther and pbOther are never looked up, no
        // request is sent, and the layout stays as inflated. contains is called on whatever
        // getSharedPref returns, so that value must be non-null.
        if (!sp.getSharedPref("CATEGORY").contains("હોમ")) {
            llOther = view.findViewById(R.id.ll_other);
            pbOther = view.findViewById(R.id.pb_other);
            // The data is fetched only when Method.checkConnection returns true. Otherwise a toast
            // is shown and no listener will touch llOther or pbOther.
            if (Method.checkConnection(getActivity())) {
                getOtherData();
            } else {
                Method.showToast(getActivity(), "No Internet !!!");
            }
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

    /*-------------------TRENDING VIDEO----------------------*/
    private void setTrendingVideo() {
        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with no extras, so the opened screen receives no category from this
                // fragment. The new-videos and singer headers do the same.
                startActivity(new Intent(getActivity(), AllVideos.class));
            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        // Horizontal list fed directly from the trending arrays, which getOtherData fills before
        // calling this.
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(layoutManager);
        AdapterVideoList adapter = new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink);
        rvTrendingVideo.setAdapter(adapter);
    }

    /*-------------------NEW VIDEO----------------------*/
    private void setNewVideos() {
        tvNewVideos = view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AllVideos.class));
            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(layoutManager);
        AdapterVideoList adapter = new AdapterVideoList(getActivity(), nvId, nvName, nvSinger, nvLink);
        // Uses the new-video arrays, which are filled in the response listener just before
        // setNewVideos runs.
        rvNewVideos.setAdapter(adapter);
    }

    /*-------------------SINGER----------------------*/
    private void setSinger() {
        tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SingerList.class));
            }
        });

        rvSinger = view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(layoutManager);
        // The last argument, "singer", is passed to AdapterSinger as given.
        AdapterSinger adapter = new AdapterSinger(getActivity(), singerId, singerName, singerImage, "singer");
        rvSinger.setAdapter(adapter);
    }

    /*------------------ANIMATED VIEWPAGER--------------------*/
    private void initViewPager() {
        ll_dots = view.findViewById(R.id.ll_dots);

        mPager = view.findViewById(R.id.viewpager);
        // Slide i pairs sliderImage[i] with the matching id, link and name, because all four
        // arrays are handed over together.
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Runs for timer moves and swipes alike, so the highlighted dot follows
                    // whatever page is actually shown.
                    addBottomDots(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        try {
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Taken after the adapter and dots are set up. Update wraps currentPage against this
        // count.
        NUM_PAGES = sliderImage.length;

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Runs on the Handler's thread, not the Timer's thread, so the pager is changed from the
        // thread that created the Handler. With 4 slides the ticks select 0, 1, 2, 3; then
        // currentPage equals 4, is reset, and page 0 is selected again. The first tick re-selects
        // page 0, so the first visible move happens about 6 seconds in.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // The first run comes after 3000 ms and then repeats every 3000 ms until onDestroyView
        // cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    /*------------------------DYNAMIC CIRCLE------------------*/
    private void addBottomDots(int currentPage) throws Exception
    {
        // Rebuilds the whole strip with one dot per slider entry. The parameter shadows the
        // currentPage field, so the highlight follows the given position.
        TextView[] dots = new TextView[sliderLink.length];

        ll_dots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#abcdef"));
            ll_dots.addView(dots[i]);
        }
        // Skips highlighting when there are no slides. Any position passed in must be below
        // dots.length.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));
    }

    public void getOtherData() {
        // The callbacks arrive after the request queue finishes, and they rely on llOther and
        // pbOther having been looked up in onCreateView.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://media.example/dayro_hd/app_api/get_other_data.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getOtherData", response);
                try {
                    // If any of the four keys is missing or not an array, getJSONArray throws and
                    // no section is built. The content is still shown afterwards.
                    JSONObject reader = new JSONObject(response);

                    JSONArray sliderArray = reader.getJSONArray("slider");
                    JSONArray trendingArray = reader.getJSONArray("trendingvideo");
                    JSONArray newVideoArray = reader.getJSONArray("newvideo");
                    JSONArray singerArray = reader.getJSONArray("singer");

                    // An empty section leaves its fields null and its setup method uncalled. Since
                    // sections are handled in order, a parse error in a later section leaves the
                    // earlier ones already on screen.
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
                        initViewPager();
                    }

                    if ((trendingArray.length()) != 0) {
                        tvsId = new String[trendingArray.length()];
                        tvsLink = new String[trendingArray.length()];
                        tvsName = new String[trendingArray.length()];
                        tvsSinger = new String[trendingArray.length()];

                        for (int i = 0; i < trendingArray.length(); i++) {
                            JSONObject obj = trendingArray.getJSONObject(i);

                            tvsId[i] = obj.getString("video_id");
                            tvsLink[i] = obj.getString("video_link");
                            tvsName[i] = obj.getString("video_name");
                            tvsSinger[i] = obj.getString("video_singer");
                        }
                        setTrendingVideo();
                    }

                    if ((newVideoArray.length()) != 0) {
                        nvId = new String[newVideoArray.length()];
                        nvLink = new String[newVideoArray.length()];
                        nvName = new String[newVideoArray.length()];
                        nvSinger = new String[newVideoArray.length()];

                        for (int i = 0; i < newVideoArray.length(); i++) {
                            JSONObject obj = newVideoArray.getJSONObject(i);

                            nvId[i] = obj.getString("video_id");
                            nvLink[i] = obj.getString("video_link");
                            nvName[i] = obj.getString("video_name");
                            nvSinger[i] = obj.getString("video_singer");
                        }
                        setNewVideos();
                    }

                    if ((singerArray.length()) != 0) {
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
                // Runs after success or a parse failure, but not after a network error. In that
                // case the content stays hidden.
                llOther.setVisibility(View.VISIBLE);
                pbOther.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                // Hides only the progress bar and shows a toast using pbOther's context.
                pbOther.setVisibility(View.GONE);
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the POST body, so it sends the value stored at that
                // moment. That can differ from the value checked in onCreateView if the preference
                // changed in between.
                params.put("categoryid", sp.getSharedPref("CATEGORY"));
                Log.e("Params", "" + params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
