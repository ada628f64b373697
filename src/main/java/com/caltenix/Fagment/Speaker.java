/*
 * Builds a media home screen from one POST request that returns four JSON arrays: a slider,
 * trending videos, new videos and singers. onCreateView inflates the layout and, when a connection
 * exists, calls getOtherData. The response listener copies each array into parallel String fields
 * and, for each non-empty array, calls the setup method that binds that section's views and
 * adapter. The slider then advances on its own: a Timer posts steps through a Handler, and every
 * page change redraws the dot row. Each setup method reads the arrays from fields, so they must be
 * filled before it is called.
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
 * Keeps the inflated root and all parsed data in fields, because the network callback fills them
 * after onCreateView has returned, and the setup methods read them from there.
 */
public class Speaker extends Fragment{

    View view;
    LinearLayout ll_dots,llOther;
    /**
     * Parallel slider columns. Index i of each array comes from the same JSON object, so all four
     * share one length. sliderImage sets the page count and sliderLink sets the dot count.
     */
    String[] sliderImage,sliderId,sliderLink,sliderName;
    private ViewPager mPager;
    /**
     * Index of the page the next timer tick will select. Only the timer's Runnable writes it, so a
     * manual swipe does not change where the next tick jumps to.
     */
    private int currentPage = 0;
    private int NUM_PAGES = 0;
    private Timer swipeTimer;

    TextView tvSinger,tvNewVideos,tvTrendingVideo;
    RecyclerView rvSinger,rvNewVideos,rvTrendingVideo;
    /**
     * Trending-video columns, parallel by index and handed as they are to AdapterVideoList. They
     * stay null until a non-empty trendingvideo array arrives.
     */
    String[] tvsId,tvsName,tvsSinger,tvsLink;
    String[] nvId,nvName,nvSinger,nvLink;
    /**
     * Singer columns filled from the singer array. They are null until the response arrives.
     */
    String[] singerId,singerName,singerImage;
    ProgressBar pbOther;

    public Speaker() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_other holds every section. The views inside it are looked up later, once data
        // has come back, through the view field.
        view = inflater.inflate(R.layout.fragment_other, container, false);
        llOther=view.findViewById(R.id.ll_other);
        pbOther=view.findViewById(R.id.pb_other);

        // With no connection no request is sent, so no section is built, and nothing here shows
        // llOther or hides pbOther.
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
     * Must run after the tvs arrays are filled, since the adapter receives those arrays when it is
     * constructed.
     */
    private void setTrendingVideo(){
        tvTrendingVideo=view.findViewById(R.id.tv_trendingvideo);
        tvTrendingVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), AllVideos.class);
                // The header opens AllVideos with category 18, the same value getParams sends.
                intent.putExtra("category","18");
                startActivity(intent);
            }
        });

        rvTrendingVideo =view.findViewById(R.id.rv_trendingvideo);
        // Tells RecyclerView that adapter changes do not alter the list's own size, so it can skip
        // a full relayout when items change.
        rvTrendingVideo.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManagerRecent = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTrendingVideo.setLayoutManager(mLinearLayoutManagerRecent);
        rvTrendingVideo.setAdapter(new AdapterVideoList(getActivity(),tvsId,tvsName,tvsSinger,tvsLink));
    }

    /**
     * Same wiring as setTrendingVideo, but over the nv arrays and the new-videos row. Its header
     * leads to the same AllVideos screen with category 18.
     */
    private void setNewVideos(){
        tvNewVideos=view.findViewById(R.id.tv_newvideos);
        tvNewVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), AllVideos.class);
                intent.putExtra("category","18");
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
     * Singer row. Its header uses the extra key categoryid rather than category, and the adapter's
     * last argument marks the items as "singer".
     */
    private void setSinger(){
        tvSinger=view.findViewById(R.id.tv_singer);
        tvSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), ReletedSinger.class);
                intent.putExtra("categoryid","18");
                startActivity(intent);
            }
        });

        rvSinger =view.findViewById(R.id.rv_singer);
        rvSinger.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManagerRecent = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSinger.setLayoutManager(mLinearLayoutManagerRecent);
        rvSinger.setAdapter(new AdapterSinger(getActivity(),singerId,singerName,singerImage,"singer"));

    }

    /**
     * Called only after the slider arrays are filled. It binds the pager, draws the dots for page
     * 0 and then starts the auto-advance Timer.
     */
    private void initViewPager() {
        ll_dots=view.findViewById(R.id.ll_dots);
        mPager = view.findViewById(R.id.viewpager);

        mPager.setAdapter(new SlidingImageAdapter(getActivity(), sliderId, sliderImage,sliderLink,sliderName));

        // The listener only redraws the dots and never writes currentPage, which stays under the
        // timer's control.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(final int position) {
                try {
                    // addBottomDots declares Exception, so every caller must catch it. On failure
                    // the stack trace is printed and the dot row is left as the failed call left
                    // it.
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
            // onPageSelected only reports later page changes, so the first page's dots are drawn
            // here.
            addBottomDots(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NUM_PAGES =sliderImage.length;

        // A Handler created here is bound to the thread that runs initViewPager, which is the
        // thread delivering the response. Steps posted from the Timer thread therefore run there,
        // not on the Timer's own thread.
        final Handler handler = new Handler();

        final Runnable Update = new Runnable() {
            public void run() {
                // The index wraps before it is used. With 3 pages, ticks select 0, 1, 2; then
                // currentPage reaches 3, is reset, and 0 is selected again. The first tick selects
                // page 0, which is already on screen, so the first visible move comes on the
                // second tick.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // First tick after 3000 ms, then every 3000 ms. The Timer is kept in a field so that
        // onDestroyView can cancel it.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

    }

    /**
     * Sends a single POST for all four sections through AppController's request queue. The
     * response listener parses the data and builds the sections; the error listener only hides the
     * spinner and shows a toast.
     */
    public void getOtherData() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://media-host.example/dayro_hd/app_api/get_other_data.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("getOtherData", response);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response);

                    // All four arrays are fetched before any section is built. If any key is
                    // missing, getJSONArray throws and no section is built, although llOther is
                    // still made visible below.
                    JSONArray jSlider = jObj.getJSONArray("slider");
                    JSONArray jTrendingVideo = jObj.getJSONArray("trendingvideo");
                    JSONArray jNewVideo = jObj.getJSONArray("newvideo");
                    JSONArray jSinger = jObj.getJSONArray("singer");

                    // An empty slider array leaves the slider fields null and skips initViewPager,
                    // so no Timer exists. The null check in onDestroyView covers that case.
                    if(jSlider.length()!=0) {
                        sliderId = new String[jSlider.length()];
                        sliderImage = new String[jSlider.length()];
                        sliderLink = new String[jSlider.length()];
                        sliderName = new String[jSlider.length()];

                        // getString throws on a missing key and ends parsing there. Sections
                        // already built stay on screen, and the later ones are skipped.
                        for (int i=0;i<jSlider.length();i++){
                            JSONObject jsonObject=jSlider.getJSONObject(i);
                            sliderId[i]=jsonObject.getString("video_id");
                            sliderImage[i]=jsonObject.getString("slider_image");
                            sliderLink[i]=jsonObject.getString("slider_link");
                            sliderName[i]=jsonObject.getString("video_name");
                        }
                        initViewPager();
                    }

                    // Each remaining section follows the same steps: size its arrays, fill them by
                    // index, then call its setup method.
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




                    if(jSinger.length()!=0) {

                        singerId=new String[jSinger.length()];
                        singerName=new String[jSinger.length()];
                        singerImage=new String[jSinger.length()];
                        for (int i=0;i<jSinger.length();i++){
                            JSONObject jsonObject=jSinger.getJSONObject(i);
                            singerId[i]=jsonObject.getString("singer_id");
                            singerName[i] = jsonObject.getString("singer_name");
                            singerImage[i] = jsonObject.getString("singer_image");
                        }

                        setSinger();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try whether parsing succeeded or not. It reveals whatever
                // sections were built and hides the spinner.
                llOther.setVisibility(View.VISIBLE);
                pbOther.setVisibility(View.GONE);

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner is hidden. llOther keeps the visibility set in the
                // layout, and the request is not retried.
                VolleyLog.d("getOtherData", "Error: " + error.getMessage());
                pbOther.setVisibility(View.GONE);
                Method.showToast(pbOther.getContext(), "Internal error!!!");
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("categoryid","18");
                Log.e("Params",""+ params);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Rebuilds the dot row from scratch on each call: it removes all children, adds one bullet
     * TextView per slider link in the base colour, and then recolours the one at currentPage. The
     * parameter hides the field of the same name. Example: with 4 slides and currentPage 2, four
     * dots are added and the third is highlighted.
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

        // The length check keeps an empty slider from indexing into a zero-length array. The index
        // comes from the pager position or 0.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#2C72B8"));

    }

}
