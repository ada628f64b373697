/*
 * Builds a screen with an auto-advancing image slider, two horizontal video rows and a horizontal
 * place row, all filled from one POST request that sends categoryid "2". onCreateView inflates the
 * layout and calls getOtherData when Method.checkConnection passes. The response listener parses
 * four JSON arrays into parallel String arrays held in fields. For each non-empty array it then
 * calls initViewPager, setTrendingVideo, setNewVideos or setPlace, which read those fields and so
 * must run after they are filled. initViewPager starts a Timer that advances the pager every three
 * seconds, and onDestroyView cancels it.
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
import com.caltenix.Activity.PlaceList;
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

public class Letest extends Fragment {

    /**
     * Index of the next page the auto-swipe will show; initViewPager's Update runnable reads it,
     * moves past it and wraps it.
     */
    private int currentPage = 0;
    /**
     * Slider page count, set once the slider arrays exist; Update wraps currentPage back to 0 when
     * the two are equal.
     */
    private int NUM_PAGES = 0;
    private Timer swipeTimer;

    /**
     * Root of the inflated layout; every set* method looks its widgets up from here, so it must be
     * assigned before the request's response arrives.
     */
    View view;
    TextView tvSinger, tvTrendingVideo, tvNewVideos;
    RecyclerView rvSinger, rvTrendingVideo, rvNewVideos;
    LinearLayout ll_dots;
    private ViewPager mPager;
    LinearLayout llOther;
    ProgressBar pbOther;

    /**
     * Each group holds parallel arrays of one length, sized from one JSON array, so index i in
     * every array of a group describes the same item.
     */
    String[] sliderId, sliderName, sliderImage, sliderLink;
    String[] tvsId, tvsName, tvsSinger, tvsLink;
    String[] nvId, nvName, nvSinger, nvLink;
    /**
     * Remain null when the response's place array is empty, because setPlace is then never called.
     */
    String[] placeId, placeName, placeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, as onCreateView requires; the fragment manager adds the
        // returned view to container.
        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        pbOther = view.findViewById(R.id.pb_other);

        // Without a connection no request is sent, so the lists stay empty and only the toast is
        // shown.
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
     * Binds the trending row to tvsId, tvsName, tvsSinger and tvsLink, so it must run only after
     * onResponse has filled them.
     */
    private void setTrendingVideo() {

        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the trending and new headers open AllVideos with the same "category" extra,
                // "2", matching the request's categoryid.
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "2");
                startActivity(intent);
            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        // Tells the RecyclerView that adapter changes won't alter its own size, which lets it skip
        // a relayout.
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
                intent.putExtra("category", "2");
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
     * Reuses the layout's singer row to show places, rewriting its two labels and pointing its
     * header at PlaceList.
     */
    private void setPlace() {

        tvSinger = view.findViewById(R.id.tv_singer);
        TextView tv_kalakar = view.findViewById(R.id.tv_kalakar);
        // These literal labels replace the layout's own text for this screen only.
        tvSinger.setText("વધુ સ્થળ જૂવો");
        tv_kalakar.setText("સ્થળ");
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PlaceList.class);
                startActivity(intent);
            }
        });

        rvSinger = view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(layout);
        // The final "place" argument is passed to AdapterSinger, presumably to select how it
        // treats these items.
        rvSinger.setAdapter(new AdapterSinger(getActivity(), placeId, placeName, placeImage, "place"));
    }

    /**
     * Sets up the slider from the slider arrays, draws the dot indicator and starts the auto-swipe
     * timer. It is called once per successful response that has slider items.
     */
    private void initViewPager() {

        // ll_dots must be found before addBottomDots runs below, since that method clears and
        // refills it.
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
                    // Redraws every dot on each page change, so the highlight follows both manual
                    // swipes and timer swipes.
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

        // sliderImage has the same length as sliderLink, which addBottomDots uses, so the pager
        // and the dots count the same pages.
        NUM_PAGES = sliderImage.length;

        // A Handler built with no arguments binds to the calling thread's looper. Posting to it
        // moves each page change off the Timer's background thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With NUM_PAGES 3, successive ticks show pages 0, 1 and 2, leaving currentPage at
                // 3. The next tick resets it to 0 and shows page 0 again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // The post-increment shows currentPage and then advances it. The first tick, after
                // 3000 ms, therefore re-selects page 0.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // The first run comes after a 3000 ms delay, then repeats every 3000 ms until
        // onDestroyView cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    public void getOtherData() {

        // Volley delivers this listener on the main thread, which is why it can touch views
        // directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/dayro_hd/app_api/get_place_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getOtherData", response);

                try {

                    JSONObject jsonObj = new JSONObject(response);

                    // getJSONArray throws JSONException if a key is missing. All four keys are
                    // therefore required, and a failure skips every section after it while keeping
                    // those already built.
                    JSONArray sliderArray = jsonObj.getJSONArray("slider");
                    JSONArray trendingvideoArray = jsonObj.getJSONArray("trendingvideo");
                    JSONArray newvideoArray = jsonObj.getJSONArray("newvideo");
                    JSONArray placeArray = jsonObj.getJSONArray("place");

                    // An empty slider array leaves the slider fields null and skips initViewPager,
                    // so no timer is started.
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

                        // Called after all four slider arrays are filled, because the adapter, the
                        // dots and NUM_PAGES all read them.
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

                    // getString throws if an item lacks a field, which abandons the remaining
                    // items and leaves the row without an adapter.
                    if (placeArray.length() != 0) {

                        placeId = new String[placeArray.length()];
                        placeName = new String[placeArray.length()];
                        placeImage = new String[placeArray.length()];

                        for (int i = 0; i < placeArray.length(); i++) {
                            JSONObject obj = placeArray.getJSONObject(i);
                            placeId[i] = obj.getString("place_id");
                            placeName[i] = obj.getString("place_name");
                            placeImage[i] = obj.getString("place_image");
                        }

                        setPlace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both a successful parse and a parse failure. On a network error only
                // the error listener runs, which hides the progress bar and toasts.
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
            // Volley calls this to build the form-encoded POST body; the server receives
            // categoryid=2.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("categoryid", "2");
                Log.e("Params", "" + params);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Rebuilds the indicator as one bullet TextView per slider page, all in the base colour, then
     * recolours the dot at the given index. The parameter shadows the currentPage field, so the
     * auto-swipe counter is left untouched.
     */
    private void addBottomDots(int currentPage) throws Exception {
        // Sized from sliderLink, so this requires the slider arrays to have been filled;
        // initViewPager only calls it after that.
        TextView[] dots = new TextView[sliderLink.length];

        // Clearing first keeps the dot count equal to the page count on every redraw instead of
        // appending more dots.
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#abcdef"));
            ll_dots.addView(dots[i]);
        }

        // The guard skips highlighting when there are no pages; otherwise the selected position
        // gets the second colour.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));
    }
}
