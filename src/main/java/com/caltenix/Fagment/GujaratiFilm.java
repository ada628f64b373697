/*
 * Fills one screen with a paged image slider that advances itself, a trending-video list, a
 * new-video list and a singer list, all from one POST request for category id "17". The request
 * starts when the view is created, but only if a connection is present. Its callback parses four
 * JSON arrays into parallel String array fields and builds each non-empty section from them, with
 * setup order following the parse order. The slider's Timer posts page changes to a main-thread
 * Handler and is cancelled in onDestroyView.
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
 * These fields carry the parsed data from the Volley callback into the set-up methods. Any section
 * whose array was empty keeps null fields.
 */
public class GujaratiFilm extends Fragment {


    View view;
    LinearLayout llOther, ll_dots;
    ProgressBar pbOther;
    TextView tvTrendingVideo, tvNewVideos, tvSinger;
    RecyclerView rvTrendingVideo, rvNewVideos, rvSinger;
    private ViewPager mPager;
    /**
     * Next page for the auto-scroll Runnable. It is incremented after each setCurrentItem call and
     * wraps to 0 at NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Set from sliderImage.length in initViewPager and used only by the wrap-around check.
     */
    private int NUM_PAGES = 0;
    /**
     * Created only when the slider is built, so it can still be null when onDestroyView runs.
     */
    private Timer swipeTimer;
    /**
     * Each prefix forms a group of parallel arrays (slider, tvs for trending, nv for new, singer).
     * One index selects one item across the group, and all arrays in a group have the same length.
     */
    String sliderId[], tvsId[], nvId[], singerId[], sliderImage[], sliderLink[], sliderName[];
    String tvsName[], tvsLink[], tvsSinger[], nvName[], nvLink[], nvSinger[], singerName[], singerImage[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout resource and view ids as the other category fragment. Only the
        // category id differs.
        view = inflater.inflate(R.layout.fragment_other, container, false);

        llOther = view.findViewById(R.id.ll_other);
        pbOther = view.findViewById(R.id.pb_other);

        // Without a connection, a toast is shown and none of the sections are set up.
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
     * Requires the tvs arrays to be filled first. The header opens AllVideos with "category" =
     * "17", which matches the request parameter.
     */
    private void setTrendingVideo() {
        tvTrendingVideo = view.findViewById(R.id.tv_trendingvideo);

        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "17");
                startActivity(intent);

            }
        });

        rvTrendingVideo = view.findViewById(R.id.rv_trendingvideo);
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(layoutManager);
        // Arguments go in the order id, name, singer, link, which differs from the order the
        // parser fills them.
        rvTrendingVideo.setAdapter(new AdapterVideoList(getActivity(), tvsId, tvsName, tvsSinger, tvsLink));
    }

    /**
     * Mirrors setTrendingVideo but reads the nv arrays. Both headers open the same AllVideos
     * category.
     */
    private void setNewVideos() {
        tvNewVideos = view.findViewById(R.id.tv_newvideos);

        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category", "17");
                startActivity(intent);
            }
        });

        rvNewVideos = view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(layoutManager);
        rvNewVideos.setAdapter(new AdapterVideoList(getActivity(), nvId, nvName, nvSinger, nvLink));
    }

    private void setSinger() {
        tvSinger = view.findViewById(R.id.tv_singer);
        rvSinger = view.findViewById(R.id.rv_singer);
        // ReletedSinger receives the id under "categoryid", the same key the request body uses,
        // while AllVideos uses "category".
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReletedSinger.class);
                intent.putExtra("categoryid", "17");
                startActivity(intent);
            }
        });

        rvSinger.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(layoutManager);
        // The adapter receives the three singer arrays plus the literal "singer".
        rvSinger.setAdapter(new AdapterSinger(getActivity(), singerId, singerName, singerImage, "singer"));
    }

    /**
     * Runs once per successful, non-empty slider response. It wires the pager adapter, draws the
     * dots, sets NUM_PAGES and starts the auto-scroll timer.
     */
    private void initViewPager() {
        ll_dots = view.findViewById(R.id.ll_dots);


        mPager = view.findViewById(R.id.viewpager);
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage, sliderLink, sliderName));

        // Every selected page, whether swiped or timed, triggers a full rebuild of the dots.
        // Errors are printed and not rethrown.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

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
        });

        try {
            // Draws the first set of indicators with page 0 highlighted, before any page change
            // has fired.
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // sliderImage and sliderLink share one length, so the number of pages and the number of
        // dots agree.
        NUM_PAGES = sliderImage.length;
        // Auto start of viewpager
        final Handler handler = new Handler();
        // Example with 2 pages: the ticks show page 0 then page 1, leaving currentPage at 2. The
        // next tick resets it to 0 and shows page 0. The first tick repeats page 0, which is
        // already shown.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // Ticks arrive on the Timer thread, so the task only posts Update to the Handler. The
        // Handler was built on the main thread in this callback, so the ViewPager is touched on
        // the UI thread. The first run comes after 3000 ms and the next ones every 3000 ms.
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    /**
     * Queues a POST carrying categoryid "17". The response or error callback runs later and does
     * all the view work.
     */
    public void getOtherData() {

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://backend.example/dayro_hd/app_api/get_other_data.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getOtherData", response);

                try {
                    // A missing key among the four makes getJSONArray throw JSONException.
                    // Sections not yet built are then skipped.
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArraySlider = jsonObject.getJSONArray("slider");
                    JSONArray jsonArrayTrendingVideo = jsonObject.getJSONArray("trendingvideo");
                    JSONArray jsonArrayNewVideos = jsonObject.getJSONArray("newvideo");
                    JSONArray jsonArraySinger = jsonObject.getJSONArray("singer");

                    // Sections are built only for non-empty arrays. With no slides there is no
                    // pager adapter, no dots and no timer.
                    if (jsonArraySlider.length() != 0) {
                        sliderId = new String[jsonArraySlider.length()];
                        sliderImage = new String[jsonArraySlider.length()];
                        sliderLink = new String[jsonArraySlider.length()];
                        sliderName = new String[jsonArraySlider.length()];

                        for (int i = 0; i < jsonArraySlider.length(); i++) {
                            JSONObject objRel = jsonArraySlider.getJSONObject(i);
                            sliderId[i] = objRel.getString("video_id");
                            sliderImage[i] = objRel.getString("slider_image");
                            sliderLink[i] = objRel.getString("slider_link");
                            sliderName[i] = objRel.getString("video_name");
                        }

                        // Called after the loop so the adapter and dots see fully filled arrays.
                        initViewPager();
                    }

                    if (jsonArrayTrendingVideo.length() != 0) {

                        tvsId = new String[jsonArrayTrendingVideo.length()];
                        tvsLink = new String[jsonArrayTrendingVideo.length()];
                        tvsName = new String[jsonArrayTrendingVideo.length()];
                        tvsSinger = new String[jsonArrayTrendingVideo.length()];

                        for (int i = 0; i < jsonArrayTrendingVideo.length(); i++) {
                            JSONObject objRel = jsonArrayTrendingVideo.getJSONObject(i);
                            tvsId[i] = objRel.getString("video_id");
                            tvsLink[i] = objRel.getString("video_link");
                            tvsName[i] = objRel.getString("video_name");
                            tvsSinger[i] = objRel.getString("video_singer");
                        }

                        // With an empty trending array, this is skipped and the header gets no
                        // click listener.
                        setTrendingVideo();
                    }

                    if (jsonArrayNewVideos.length() != 0) {

                        nvId = new String[jsonArrayNewVideos.length()];
                        nvLink = new String[jsonArrayNewVideos.length()];
                        nvName = new String[jsonArrayNewVideos.length()];
                        nvSinger = new String[jsonArrayNewVideos.length()];

                        for (int i = 0; i < jsonArrayNewVideos.length(); i++) {
                            JSONObject objRel = jsonArrayNewVideos.getJSONObject(i);
                            nvId[i] = objRel.getString("video_id");
                            nvLink[i] = objRel.getString("video_link");
                            nvName[i] = objRel.getString("video_name");
                            nvSinger[i] = objRel.getString("video_singer");
                        }

                        setNewVideos();
                    }

                    if (jsonArraySinger.length() != 0) {

                        singerId = new String[jsonArraySinger.length()];
                        singerName = new String[jsonArraySinger.length()];
                        singerImage = new String[jsonArraySinger.length()];

                        for (int i = 0; i < jsonArraySinger.length(); i++) {
                            JSONObject objRel = jsonArraySinger.getJSONObject(i);
                            singerId[i] = objRel.getString("singer_id");
                            singerName[i] = objRel.getString("singer_name");
                            singerImage[i] = objRel.getString("singer_image");
                        }

                        // The last section set up. Any exception above it prevents this call.
                        setSinger();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside the try, so the content is revealed and the loader hidden even after a
                // JSONException.
                llOther.setVisibility(View.VISIBLE);
                pbOther.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress bar is hidden and the failure toasted. The request is not
                // repeated.
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                pbOther.setVisibility(View.GONE);
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }
        }) {


            // Volley sends this map form-encoded as the POST body. Keep "17" in step with the
            // click extras above.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("categoryid", "17");

                Log.e("Params", "" + params);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Rebuilds one indicator per slide and highlights the one at currentPage, which must be a
     * valid slide index.
     */
    private void addBottomDots(int currentPage) throws Exception {
        TextView[] dots = new TextView[sliderLink.length];
        // Old indicators are dropped so each call leaves exactly sliderLink.length dots.
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#abcdef"));

            ll_dots.addView(dots[i]);
        }
        // Skips the highlight when there are no dots, so index 0 is never read from an empty
        // array.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));
    }

}
