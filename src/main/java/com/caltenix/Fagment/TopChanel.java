/*
 * Fills a studio-oriented screen from one POST request whose JSON has slider, trendingvideo,
 * newvideo and studio arrays. After onCreateView confirms a connection, getOtherData queues the
 * request. Its listener stores each array in parallel String fields, then calls the matching setup
 * method for every non-empty one. The studio section is drawn in the layout's singer row, whose
 * labels are overwritten. The slider auto-advances through a Timer whose steps are posted to a
 * Handler, and a page listener keeps the dot row in step with the current page.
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
import com.caltenix.Activity.StudioList;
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
 * State lives in fields because the response arrives after onCreateView returns. The view field is
 * what every later findViewById goes through.
 */
public class TopChanel extends Fragment {

    View view;
    LinearLayout ll_dots,llOther;
    /**
     * Studio columns, parallel by index and filled from the studio array. They are passed to
     * AdapterSinger in studio mode.
     */
    String[] studioId,studioName,studioImage;
    /**
     * Slider columns built from the same JSON object at each index, so they share one length. The
     * page count comes from sliderImage and the dot count from sliderLink.
     */
    String[] sliderImage,sliderId,sliderLink,sliderName;
    private ViewPager mPager;
    /**
     * Next page index for the timer. Swipes by hand do not update it.
     */
    private int currentPage = 0;
    private int NUM_PAGES = 0;
    private Timer swipeTimer;

    TextView tvSinger,tvNewVideos,tvTrendingVideo;
    RecyclerView rvSinger,rvNewVideos,rvTrendingVideo;
    /**
     * Trending and new-video columns, each set parallel by index. They remain null when their JSON
     * array is empty.
     */
    String[] tvsId,tvsName,tvsSinger,tvsLink;
    String[] nvId,nvName,nvSinger,nvLink;
    ProgressBar pbOther;

    public TopChanel() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the fragment_other layout, so section views keep the same ids as on the other
        // screens that inflate it.
        view = inflater.inflate(R.layout.fragment_other, container, false);
        llOther=view.findViewById(R.id.ll_other);
        pbOther=view.findViewById(R.id.pb_other);

        // No request means no section and no change to the spinner or the container.
        if (Method.checkConnection(getActivity())) {
            getOtherData();
        } else {
            Method.showToast(getActivity(),"No Internet !!!");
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
     * Reads the tvs fields, so it is only called once they hold the trending data.
     */
    private void setTrendingVideo(){
        tvTrendingVideo=view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), AllVideos.class);
                // The full-list screen receives category 12, the value also sent in getParams.
                intent.putExtra("category","12");
                startActivity(intent);
            }
        });
        rvTrendingVideo =view.findViewById(R.id.rv_trendingvideo);
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManagerRecent = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(mLinearLayoutManagerRecent);
        rvTrendingVideo.setAdapter(new AdapterVideoList(getActivity(),tvsId,tvsName,tvsSinger,tvsLink));
    }

    /**
     * Same pattern over the nv arrays and the new-videos row. The header also opens AllVideos with
     * category 12.
     */
    private void setNewVideos(){
        tvNewVideos=view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category","12");
                startActivity(intent);
            }
        });

        rvNewVideos =view.findViewById(R.id.rv_newvideos);
        rvNewVideos.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManagerRecent = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNewVideos.setLayoutManager(mLinearLayoutManagerRecent);
        rvNewVideos.setAdapter(new AdapterVideoList(getActivity(),nvId,nvName,nvSinger,nvLink));
    }

    /**
     * Reuses the singer row's views for studios, replacing both the header text and the tv_kalakar
     * label with fixed strings. Its click opens StudioList with no extras.
     */
    private void setStudio(){
        tvSinger=view.findViewById(R.id.tv_singer);
        tvSinger.setText("વધુ સ્ટુડિયો જુવો");

        TextView tvKalakar=view.findViewById(R.id.tv_kalakar);
        tvKalakar.setText("સ્ટુડિયો");

        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),StudioList.class);
                startActivity(intent);
            }
        });

        rvSinger =view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManagerRecent = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(mLinearLayoutManagerRecent);
        // The last argument, "studio", fills the slot that Speaker sets to "singer", so the
        // adapter treats these ids as studios.
        rvSinger.setAdapter(new AdapterSinger(getActivity(),studioId,studioName,studioImage,"studio"));

    }

    /**
     * Runs once the slider arrays exist: it binds the adapter, draws page 0's dots and schedules
     * the auto-advance.
     */
    private void initViewPager() {
        ll_dots=view.findViewById(R.id.ll_dots);
        mPager = view.findViewById(R.id.viewpager);

        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage,sliderLink,sliderName));

        // Only the dot row reacts to page changes; currentPage is left alone.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                try {
                    // A failure inside addBottomDots is printed and otherwise ignored, so paging
                    // carries on.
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
            // The opening page gets no onPageSelected call, so its dots are drawn directly.
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NUM_PAGES =sliderImage.length;

        // Bound to the thread running this method, so the Runnable below executes there, not on
        // the Timer's thread.
        final Handler handler = new Handler();

        final Runnable Update = new Runnable() {
            public void run() {
                // Example with 2 pages: ticks select 0, 1, then currentPage hits 2, resets to 0
                // and selects 0 again. Because the first tick selects the page already showing,
                // the slide first moves after about 6000 ms.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // Starts after 3000 ms and repeats every 3000 ms. onDestroyView cancels it.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

    }

    /**
     * One request feeds all four sections. Parsing and view building happen in the success
     * listener; failure only clears the spinner and shows a toast.
     */
    public void getOtherData() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://media-host.example/dayro_hd/app_api/get_studio_data.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("getOtherData", response);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response);

                    // Every array is required: a missing key throws before any section is built,
                    // and control goes straight to the catch.
                    JSONArray jSlider = jObj.getJSONArray("slider");
                    JSONArray jTrendingVideo = jObj.getJSONArray("trendingvideo");
                    JSONArray jNewVideo = jObj.getJSONArray("newvideo");
                    JSONArray jStudio = jObj.getJSONArray("studio");

                    // When the slider is empty, initViewPager is never reached, swipeTimer stays
                    // null and the slider fields stay null.
                    if(jSlider.length()!=0) {
                        sliderId = new String[jSlider.length()];
                        sliderImage = new String[jSlider.length()];
                        sliderLink = new String[jSlider.length()];
                        sliderName = new String[jSlider.length()];

                        // A missing field in any item throws, which also skips every section after
                        // this one.
                        for (int i=0;i<jSlider.length();i++){
                            JSONObject jsonObject=jSlider.getJSONObject(i);
                            sliderId[i]=jsonObject.getString("video_id");
                            sliderImage[i]=jsonObject.getString("slider_image");
                            sliderLink[i]=jsonObject.getString("slider_link");
                            sliderName[i]=jsonObject.getString("video_name");
                        }
                        initViewPager();
                    }

                    if(jTrendingVideo.length()!=0) {
                        tvsId = new String[jTrendingVideo.length()];
                        tvsLink = new String[jTrendingVideo.length()];
                        tvsName = new String[jTrendingVideo.length()];
                        tvsSinger = new String[jTrendingVideo.length()];
                        for (int i=0;i<jTrendingVideo.length();i++){
                            JSONObject jsonObject=jTrendingVideo.getJSONObject(i);
                            tvsId[i]=jsonObject.getString("video_id");
                            tvsLink[i]= jsonObject.getString("video_link");
                            tvsName[i]=jsonObject.getString("video_name");
                            tvsSinger[i]=jsonObject.getString("video_singer");
                        }
                        setTrendingVideo();
                    }


                    if(jNewVideo.length()!=0) {
                        nvId = new String[jNewVideo.length()];
                        nvLink = new String[jNewVideo.length()];
                        nvName = new String[jNewVideo.length()];
                        nvSinger = new String[jNewVideo.length()];

                        for (int i=0;i<jNewVideo.length();i++){
                            JSONObject jsonObject=jNewVideo.getJSONObject(i);
                            nvId[i]=jsonObject.getString("video_id");
                            nvLink[i] = jsonObject.getString("video_link");
                            nvName[i] = jsonObject.getString("video_name");
                            nvSinger[i] = jsonObject.getString("video_singer");
                        }
                        setNewVideos();
                    }




                    // Uses the keys studio_id, studio_name and studio_image. Only a non-empty
                    // array triggers setStudio.
                    if(jStudio.length()!=0) {

                        studioId=new String[jStudio.length()];
                        studioName=new String[jStudio.length()];
                        studioImage=new String[jStudio.length()];
                        for (int i=0;i<jStudio.length();i++){
                            JSONObject jsonObject=jStudio.getJSONObject(i);
                            studioId[i]=jsonObject.getString("studio_id");
                            studioName[i] = jsonObject.getString("studio_name");
                            studioImage[i] = jsonObject.getString("studio_image");
                        }

                        setStudio();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after both success and a JSONException, so the container is shown even
                // when some sections failed to build.
                llOther.setVisibility(View.VISIBLE);
                pbOther.setVisibility(View.GONE);

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Leaves llOther as the layout declares it. The toast takes its context from the
                // progress bar.
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                pbOther.setVisibility(View.GONE);
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends this as the form-encoded POST body. Category 12 is the same value
                // the video headers pass to AllVideos.
                params.put("categoryid","12");
                Log.e("Params",""+ params);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Clears the row and adds one bullet TextView per slider link, then highlights the one at the
     * given index. The parameter hides the field. Example: with 5 links and index 0, five dots are
     * added and the first gets the highlight colour.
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

        // Guards against indexing a zero-length array. The index is a pager position or 0.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));

    }

}
