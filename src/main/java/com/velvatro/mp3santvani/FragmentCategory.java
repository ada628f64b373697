/*
 * Shows a three-column grid of twelve image tiles and turns a tap on a tile into navigation,
 * either by swapping a fragment into the R.id.ll container or by starting an activity. A tap goes
 * to clickMethod, which checks connectivity, may show an interstitial ad first through
 * showInterstitialAd, and then builds the target fragment in click or directly and hands it to
 * loadFrag. State is shared through static Constants fields (the per-category ad flags, isPush,
 * isVisible, arrayList_tab1, arrayList_allSong) and the static MainActivity toolbar and player
 * bar. The ad is requested once when the view is created, and navigation for an ad-gated tile
 * waits until that ad is closed. The nested AsyncTask fetches a song list over HTTP behind a
 * non-cancelable progress dialog and copies it into a shared list.
 */
package com.velvatro.mp3santvani;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.Activity.Bhajnavali;
import com.example.adapter.CategoryAdapter;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.JSONParser;
import com.example.utils.Methods;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCategory extends Fragment {

    /**
     * Drawable ids, one per tile; a tile's index in this list is the position clickMethod
     * receives, so the order in fillArrayList must match its switch cases.
     */
    ArrayList<Integer> arrayList;
    GridLayoutManager lLayout;
    RecyclerView recyclerView;
    CategoryAdapter myAdapter;

    /**
     * Created and loaded once per onCreateView; a tap made before loading finishes finds isLoaded
     * false, so that tap skips the ad.
     */
    InterstitialAd interstitialAd;

    Methods methods;
    /**
     * Progress dialog built in onCreateView and shown and dismissed only by LoadAllSong.
     */
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        // Needed before any tap, because every online tile checks connectivity through it.
        methods = new Methods(getActivity());
        // Requested as soon as the view is built so the ad has time to load before the first tile
        // tap.
        loadInterstitalAd();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so the user can't close it while LoadAllSong runs; only its
        // onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Copies the window's current attributes and then overrides only size and gravity, so the
        // dialog spans the screen width and sits centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "SHRUTI.TTF");
        TextView tv_load = dialog.findViewById(R.id.tv_loading);
        tv_load.setTypeface(typeface);
        tv_load.setText("નવા ભજન લોડ થઇ રહ્યા છે ક્રુપા કરી રાહ જુઓ...");

        // Filled before the adapter is built; the adapter gets this same list.
        arrayList = new ArrayList<>();
        fillArrayList();
        recyclerView = rootView.findViewById(R.id.recyclerView_category);
        myAdapter = new CategoryAdapter(getActivity(), arrayList);
        // With three columns the twelve tiles form four rows.
        lLayout = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Stable ids must be set before setAdapter, since RecyclerView refuses the change once the
        // adapter has registered observers.
        myAdapter.setHasStableIds(true);
        recyclerView.setAdapter(myAdapter);

        // Keeps this instance across configuration changes, but onCreateView still runs again,
        // rebuilding the dialog and making a new ad request.
        setRetainInstance(true);

        // Taps are caught by this intercepting listener rather than by the adapter, and the
        // reported index is the child's adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int i) {

                clickMethod(i);
            }

            @Override
            public void onLongClick(View view, int i) {

            }
        }));

        // A pending push flag opens the notes screen at once; resetting it afterwards makes this
        // happen only once per push.
        if (Constants.isPush) {
            loadFrag(new FragmentNotes(), "notes");
            Constants.isPush = false;
        }

        setHasOptionsMenu(true);
        return rootView;
    }

    public void fillArrayList() {

        arrayList.add(R.mipmap.grid0);
        arrayList.add(R.mipmap.grid1);
        arrayList.add(R.mipmap.grid2);
        arrayList.add(R.mipmap.grid3);
        arrayList.add(R.mipmap.grid4);
        arrayList.add(R.mipmap.grid5);
        arrayList.add(R.mipmap.grid6);
        arrayList.add(R.mipmap.grid7);
        arrayList.add(R.mipmap.grid8);
        arrayList.add(R.mipmap.grid9);
        arrayList.add(R.mipmap.grid10);
        arrayList.add(R.mipmap.grid11);
    }

    /**
     * Every fragment loaded is appended to Constants.arrayList_tab1 before the replace, so that
     * list grows by one per navigation. commitAllowingStateLoss lets a call from the ad-closed
     * callback go through even after state is saved, at the cost of the transaction possibly being
     * lost. The player bar is hidden only for the about_us, about_me and fb tags: tile 9 hides it,
     * tile 7 (tag gallery) shows it. getActivity() must be non-null when this runs.
     */
    public void loadFrag(Fragment f1, String name) {
        Constants.arrayList_tab1.add(f1);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.ll, f1, name);
        ft.commitAllowingStateLoss();
        if (name.equals("about_us") ||
                name.equals("about_me") || name.equals("fb")) {
            MainActivity.ll_player.setVisibility(View.GONE);
        } else {
            MainActivity.ll_player.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Tiles 0–5 need a connection and may be ad-gated, tile 6 starts an activity with no check,
     * tiles 7, 8 and 11 need a connection, and tiles 9 and 10 load offline; any other position
     * does nothing.
     */
    public void clickMethod(int position) {
        switch (position) {
            case 0:
                // New upload
                if (methods.isConnectingToInternet()) {
                    // Example: the first tap on tile 0 with isAdNew true goes through the ad; once
                    // the ad is closed the flag is false, so later taps call click("new")
                    // directly.
                    if (Constants.isAdNew) {
                        showInterstitialAd("new");
                    } else {
                        click("new");
                    }
                } else {
                    methods.showAlert(getActivity());
                }

                break;

            case 1:
                // Artist
                if (methods.isConnectingToInternet()) {
                    if (Constants.isAdArtist) {
                        showInterstitialAd("art");
                    } else {
                        click("art");
                    }
                } else {
                    methods.showAlert(getActivity());
                }

                break;

            case 2:
                // jugalbandhi
                if (methods.isConnectingToInternet()) {
                    if (Constants.isAdJugal) {
                        showInterstitialAd("jug");
                    } else {
                        click("jug");
                    }
                } else {
                    methods.showAlert(getActivity());
                }

                break;

            case 3:
                // Loksahitya
                if (methods.isConnectingToInternet()) {
                    if (Constants.isAdSahitya) {
                        showInterstitialAd("sah");
                    } else {
                        click("sah");
                    }
                } else {
                    methods.showAlert(getActivity());
                }

                break;

            case 4:
                // Dayro
                if (methods.isConnectingToInternet()) {
                    if (Constants.isAdDayro) {
                        showInterstitialAd("dayro");
                    } else {
                        click("dayro");
                    }
                } else {
                    methods.showAlert(getActivity());
                }

                break;

            case 5:
                // Anya Sahitya
                if (methods.isConnectingToInternet()) {
                    if (Constants.isAdAnya) {
                        showInterstitialAd("anya");
                    } else {
                        click("anya");
                    }
                } else {
                    methods.showAlert(getActivity());
                }

                break;

            case 6:
                // Bhajnavali
                Intent intent = new Intent(getActivity(), Bhajnavali.class);
                startActivity(intent);

                break;

            case 7:
                // Gallery
                if (methods.isConnectingToInternet()) {


                    loadFrag(new FragmentGallery(), "gallery");
                } else {
                    methods.showAlert(getActivity());
                }

                break;

            case 8:
                // Notes
                if (methods.isConnectingToInternet()) {

                    loadFrag(new FragmentNotes(), "notes");
                } else {
                    methods.showAlert(getActivity());
                }

                break;

            case 9:
                // About us
                loadFrag(new FragmentAboutUs(), "about_us");
                break;

            case 10:
                // About me
                loadFrag(new FragmentAboutMe(), "about_me");
                break;

            case 11:
                // Feedback
                if (methods.isConnectingToInternet()) {

                    loadFrag(new FragmentFeedback(), "fb");
                } else {
                    methods.showAlert(getActivity());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // isVisible is written by setUserVisibleHint, so the title is only reset when this page
        // was last marked visible; this path uses the app_name resource while setUserVisibleHint
        // sets a literal title.
        if (Constants.isVisible) {
            MainActivity.toolbar.setTitle(getActivity().getString(R.string.app_name));
        }

        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores the visibility globally so that onResume, which runs on returning from other
        // screens, knows whether to set the title.
        Constants.isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            MainActivity.toolbar.setTitle("Santvani Mp3");
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadInterstitalAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * With an ad loaded, navigation happens only in onAdClosed, and that category's flag is
     * cleared only after the ad has really been shown and closed. Without a loaded ad the target
     * opens at once and the flag stays true, so a later tap tries the ad again. Each call replaces
     * the previous listener.
     */
    private void showInterstitialAd(final String flag) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The listener is attached after show(); it reads flag to know both which Constants
            // flag to clear and which screen to open.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    switch (flag) {
                        case "new":
                            Constants.isAdNew = false;
                            click(flag);
                            break;

                        case "art":
                            Constants.isAdArtist = false;
                            click(flag);
                            break;

                        case "jug":
                            Constants.isAdJugal = false;
                            click(flag);
                            break;

                        case "sah":
                            Constants.isAdSahitya = false;
                            click(flag);
                            break;

                        case "dayro":
                            Constants.isAdDayro = false;
                            click(flag);
                            break;

                        case "anya":
                            Constants.isAdAnya = false;
                            click(flag);
                            break;

                        default:
                            break;
                    }
                    super.onAdClosed();
                }
            });
        } else {
            click(flag);
        }
    }

    /**
     * Maps a short flag to a screen: "new" opens the latest-songs fragment with latest_data set to
     * "all", and the other five open the artist-by-category fragment, differing only in the "cat"
     * argument. All five share the tag "artistcat", so the player bar stays visible. An unknown
     * flag does nothing.
     */
    private void click(String name) {
        switch (name) {
            case "new":
                FragmentLatestSong fragmentLatestSong_new = new FragmentLatestSong();
                Bundle b_new = new Bundle();
                b_new.putString("latest_data", "all");
                fragmentLatestSong_new.setArguments(b_new);
                loadFrag(fragmentLatestSong_new, "latest_data");
                break;

            case "art":
                FragmentArtistByCategory fragmentArtist_art = new FragmentArtistByCategory();
                Bundle b_artist = new Bundle();
                b_artist.putString("cat", "santvani_all_artist");
                fragmentArtist_art.setArguments(b_artist);
                loadFrag(fragmentArtist_art, "artistcat");
                break;

            case "jug":
                FragmentArtistByCategory fragmentArtist_jug = new FragmentArtistByCategory();
                Bundle b_jug = new Bundle();
                b_jug.putString("cat", "jugal_bandhi");
                fragmentArtist_jug.setArguments(b_jug);
                loadFrag(fragmentArtist_jug, "artistcat");
                break;

            case "sah":
                // Loksahitya
                FragmentArtistByCategory fragmentArtist_lok = new FragmentArtistByCategory();
                Bundle b_lok = new Bundle();
                b_lok.putString("cat", "lok_sahitya");
                fragmentArtist_lok.setArguments(b_lok);
                loadFrag(fragmentArtist_lok, "artistcat");
                break;

            case "dayro":
                // Dayro
                FragmentArtistByCategory fragmentArtist_dayro = new FragmentArtistByCategory();
                Bundle b_dayro = new Bundle();
                b_dayro.putString("cat", "lok_dayro");
                fragmentArtist_dayro.setArguments(b_dayro);
                loadFrag(fragmentArtist_dayro, "artistcat");
                break;

            case "anya":
                // Anya Sahitya
                FragmentArtistByCategory fragmentArtist_anya = new FragmentArtistByCategory();
                Bundle b_anya = new Bundle();
                b_anya.putString("cat", "anya_sahitya");
                fragmentArtist_anya.setArguments(b_anya);
                loadFrag(fragmentArtist_anya, "artistcat");
                break;

            default:
                break;
        }
    }

    /**
     * Callback contract for RecyclerTouchListener; position is the touched child's adapter
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true makes the detector's onTouchEvent return true on the up
            // event of a completed tap, and that is what onInterceptTouchEvent uses as the click
            // signal.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Looks up the child under the press point, so a long press on empty space
                    // between tiles reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every touch event passes through the detector, but onClick fires only when it
            // reports a finished single tap over a child. Returning false means events are never
            // intercepted, so scrolling and the tiles' own touch handling still work.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public class LoadAllSong extends AsyncTask<String, Integer, String> {
        /**
         * Filled on the background thread and published to the shared list only in onPostExecute
         * on the UI thread.
         */
        ArrayList<SongItems> arrayListSongs = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The dialog comes from onCreateView, so this task must not run before the view is
            // created.
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            JSONParser parser = new JSONParser();
            // Posts to the song-by-artist URL with no parameters; the execute arguments are
            // ignored.
            JSONObject json = parser.makeHttpRequest(Constants.TAG_URL_SONG_BY_ARTIST, "POST");
            try {
                // A null response or a missing root array is caught by the generic handler.
                // Parsing stops at the first bad entry and keeps what came before it: if entry 3
                // lacks "duration", entries 0–2 remain.
                JSONArray arr = json.getJSONArray(Constants.TAG_ROOT);

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    // Every field is read with getString, so any missing key throws JSONException
                    // and ends the loop.
                    String id = obj.getString("id");
                    String song_name = obj.getString("song_name");
                    String artist_name = obj.getString("artist_name");
                    String cat_name = obj.getString("category");
                    String filePath = obj.getString("filepath");
                    String size = obj.getString("size");
                    String duration = obj.getString("duration");
                    String date = obj.getString("uploaded");

                    SongItems items = new SongItems(id, song_name, artist_name, cat_name,
                            filePath, size, duration, date);

                    arrayListSongs.add(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always null; the result travels in arrayListSongs.
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // If the fragment is detached, the shared list is left untouched and the dialog stays
            // open.
            if (getActivity() != null) {
                super.onPostExecute(unused);
                // Clearing before addAll replaces the shared contents outright, so a failed or
                // empty fetch leaves the shared list empty.
                Constants.arrayList_allSong.clear();
                Constants.arrayList_allSong.addAll(arrayListSongs);
                dialog.dismiss();
            }
        }
    }

}
