/*
 * Runs the song-list screen: it fills one shared song list, shows it in a RecyclerView, and lets a
 * long-press selection add songs to a playlist. When the page becomes visible, setUserVisibleHint
 * either starts playback through PlayerService or rebuilds the list with loadFromDatabase,
 * depending on flags in Constants. LoadAllSong, when executed, fetches songs and artists from the
 * server, replaces the list and calls writeToDatabase to save one text file per category that
 * loadFromDatabase reads back later. Selection goes through ActionMode: the adapter keeps the
 * selected rows, onDestroyActionMode stores them, and the playlist dialogs pass them to
 * addSongToPL, which writes through DBHelper.
 */
package com.velvatro.mp3santvani;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.PlayListAdapter;
import com.example.adapter.PlayerAdapter;
import com.example.items.PlayListItems;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;
import com.example.utils.JSONParser;
import com.example.utils.Methods;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the song list, loads songs from the server or from the saved or bundled text files, and
 * lets a long-press start a selection mode for adding songs to a playlist. recyclerView, myAdapter,
 * arrayList and the progress dialogs are static and are replaced each time the view is created.
 */
public class FragmentPlayer extends Fragment implements ActionMode.Callback {

    JSONArray products = null;
    public static RecyclerView recyclerView;
    public static PlayerAdapter myAdapter;
    public static ArrayList<SongItems> arrayList;
    Methods methods;
    JSONParser jParser = new JSONParser();
    public static ProgressDialog progress;
    public static ProgressDialog progress1;
    /**
     * Holds the server reply once LoadAllSong.doInBackground has run; it is null before the first
     * fetch.
     */
    JSONObject json;
    DBHelper dbHelper;
    PlayListItems playListItems;
    AutoCompleteTextView autoCompleteTextView;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Set in onDestroyActionMode and read later by the playlist dialog handlers, so it holds the
     * rows of the last finished selection.
     */
    List<Integer> selectedItemPositions;


    //all data strings
    String song_Data_santvaniall = "";
    /**
     * Each category string holds song records as LoadAllSong builds them: every record starts with
     * ";;" and joins eight fields with ",,", in the order id, name, artist, category, file path,
     * size, duration, upload date.
     */
    String song_Data_jugal = "";
    String song_Data_loksahitya = "";
    String song_Data_lokdayro = "";
    String song_Data_other = "";
    /**
     * Same layout as the song strings, but each record has four fields: id, artist name, category
     * and photo path.
     */
    String artist_Data = "";

    /**
     * Reused for every song parsed in doInBackground; after a fetch it refers to the last song
     * read.
     */
    SongItems songItems;
    Dialog dialog;
    /**
     * Non-null only while the selection mode is open; onDestroyActionMode resets it, and the tap
     * and long-press handlers test it to decide whether to toggle rows.
     */
    ActionMode actionMode;
    FastScroller fastScroller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_downloads, container, false);


        methods = new Methods(getActivity());

        // A new list is made here and the adapter below is built on it, so the loaders must clear
        // and refill this same object rather than assign a new one.
        arrayList = new ArrayList<>();
        dbHelper = new DBHelper(getActivity());
        // A failure here is only printed, so the view is still built and later DBHelper calls run
        // against whatever state the database is in.
        try {
            dbHelper.createDataBase();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Loading dialog shown by LoadAllSong; it cannot be cancelled, so it stays until
        // onPostExecute dismisses it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set the width and height for the dialog
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        // The label's text is set after the bundled font, so it is drawn with that typeface.
        Typeface fontFamily = Typeface.createFromAsset(getActivity().getAssets(), "SHRUTI.TTF");
        TextView tv_loading = dialog.findViewById(R.id.tv_loading);
        tv_loading.setTypeface(fontFamily);
        tv_loading.setText("નવા ભજન લોડ થઇ રહ્યા છે ક્રુપા કરી રાહ જુઓ...");

        autoCompleteTextView = rootView.findViewById(R.id.autoComplete_player);

        sharedPreferences = getActivity().getSharedPreferences("lastsong", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Filters the adapter on every keystroke; myAdapter must already exist, which holds
        // because it is built further down before any text can be typed.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                myAdapter.getFilter().filter(cs);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


        progress = new ProgressDialog(getActivity());
        // progress1 cannot be cancelled by touch, so the key listener below is the only way for
        // the user to leave it.
        progress1 = new ProgressDialog(getActivity());
        progress1.setCancelable(false);
        progress1.setMessage("Buffering...");
        progress1.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Any back press that is not cancelled is consumed, even when progress1 is hidden;
                // only when it is showing does it also send STOP to PlayerService and clear the
                // service's progress flag.
                if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
                    if (progress1.isShowing()) {
                        getActivity().startService(new Intent(getActivity(), PlayerService.class)
                                .setAction("com.prince.mp3streamer.action.STOP"));
                        progress1.hide();
                        PlayerService.isProgressShow = false;
                    }
                    return true;
                }
                return false;
            }
        });


        recyclerView = rootView.findViewById(R.id.recyclerView_downloads);

        // The "player" string is passed to the adapter as a mode tag; the adapter is not attached
        // here but by loadFromDatabase or LoadAllSong.onPostExecute.
        myAdapter = new PlayerAdapter(getActivity(), arrayList, "player");


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // RecyclerView allows setHasStableIds only while the adapter has no observers, so it must
        // stay before the first setAdapter call.
        myAdapter.setHasStableIds(true);
        fastScroller = rootView.findViewById(R.id.fastscroll);

        // The click callbacks given here do nothing; the selection work is done inside
        // RecyclerTouchListener's gesture handlers.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Needed for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Callback pair that RecyclerTouchListener invokes with the touched row view and its adapter
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Feeds every touch on the list into a GestureDetector and turns taps and long presses into
     * row actions without taking the touch stream away from the RecyclerView.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Runs on the finger-up of a tap; while the selection mode is open the tapped row
                // is toggled, so taps add or remove rows after a long-press has started the mode.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }

                /*you can perform your action here for single tap*/
                    if (actionMode != null) {
                        int idx = recyclerView.getChildPosition(child);
                        myToggleSelection(idx);
                    }

                    // Returning true makes gestureDetector.onTouchEvent report the tap, which is
                    // what lets onInterceptTouchEvent call clickListener.onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }

                    // A long press starts the selection mode with this fragment as callback, unless
                    // it is open already (a new one would end it and clear the rows selected so
                    // far), then selects the pressed row.
                    if (actionMode == null)
                        actionMode = ((AppCompatActivity) getActivity()).startActionMode(FragmentPlayer.this);

                    // Runs after startActionMode, so actionMode is set when myToggleSelection
                    // updates its title.
                    int idx = recyclerView.getChildPosition(child);
                    myToggleSelection(idx);

                    super.onLongPress(e);
                }
            });
        }

        /**
         * Each event goes to the detector; onClick fires only on the event where the detector
         * reports a consumed gesture, such as the end of a tap.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Never intercepts, so scrolling and the rows' own click handling keep working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Returning true lets the mode start with the contextual menu inflated here.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_recyclerviewdemoactivity, menu);
        return true;
    }

    /**
     * The menu never changes while the mode is open, so false tells the framework nothing was
     * updated.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Handles the playlist action only; any other item falls to the default branch and returns
     * false.
     */
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_movetopl:
                // When methods.checkForPlaylist() is true the user picks one of the playlists in
                // Constants.arrayList_playlist; otherwise a dialog asks for a name and creates
                // one.
                if (methods.checkForPlaylist()) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.fragment_playlist);
                    dialog.setTitle("Add to Playlist");
                    PlayListAdapter mAdapter = new PlayListAdapter(getActivity(),
                            Constants.arrayList_playlist);
                    ListView lv_playlist = dialog.findViewById(R.id.listView_playlist);
                    TextView tv_addNew = dialog.findViewById(R.id.textView_addPlaylist);
                    // The add-new link in the shared playlist layout is hidden because this dialog
                    // only picks existing playlists.
                    tv_addNew.setVisibility(View.GONE);
                    lv_playlist.setAdapter(mAdapter);

                    lv_playlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // The position clicked in the dialog is an index into
                            // Constants.arrayList_playlist, the adapter's list, so it serves
                            // directly as plPos.
                            for (int i = 0; i < selectedItemPositions.size(); i++) {
                                addSongToPL(selectedItemPositions.get(i), position);
                            }
                            dialog.dismiss();
                            Toast.makeText(getActivity(),
                                    "Added to PlayList: " + Constants.arrayList_playlist.get(position).getName(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                    dialog.show();
                } else {

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.layout_add_playlist);
                    dialog.setTitle("Add Playlist");

                    final EditText editText_plname = dialog.findViewById(R.id.editText_playlistname);
                    editText_plname.setFocusable(true);
                    Button button_addPL = dialog.findViewById(R.id.button_add_pl);

                    button_addPL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = editText_plname.getText().toString();
                            // An empty name only shows a toast and keeps the dialog open; no
                            // playlist is created.
                            if (!name.isEmpty()) {
                                String id = dbHelper.addPlaylist(name);
                                playListItems = new PlayListItems(id, name);
                                // The new playlist is appended, so size() - 1 in the loop below is
                                // its index.
                                Constants.arrayList_playlist.add(playListItems);
                                for (int i = 0; i < selectedItemPositions.size(); i++) {
                                    addSongToPL(selectedItemPositions.get(i), Constants.arrayList_playlist.size() - 1);
                                }
                                dialog.dismiss();

                            } else {
                                Toast.makeText(getActivity(), "Please enter playlist name", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();
                }
                // Finishing here runs onDestroyActionMode, which stores the selected rows before
                // clearing them; the dialog handlers run later, on user input, and read that
                // stored list.
                mode.finish();
                return true;

            default:
                break;
        }
        // False for unhandled items lets other handlers process them.
        return false;
    }

    /**
     * Called when the mode ends by finish() or by the user; the selection is read before
     * clearSelections so the playlist handlers still have it.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        selectedItemPositions = myAdapter.getSelectedItems();
        myAdapter.clearSelections();
    }

    /**
     * songPos indexes this fragment's arrayList and plPos indexes Constants.arrayList_playlist;
     * an index outside either list throws IndexOutOfBoundsException.
     */
    public void addSongToPL(int songPos, int plPos) {
        // Passes the playlist id with seven fields of the song; its upload date is not among them.
        dbHelper.addSongToPL(arrayList.get(songPos).getID(),
                Constants.arrayList_playlist.get(plPos).getID(),
                arrayList.get(songPos).getName(),
                arrayList.get(songPos).getArtist(),
                arrayList.get(songPos).getCategory(),
                arrayList.get(songPos).getUrl(),
                arrayList.get(songPos).getSize(),
                arrayList.get(songPos).getDuration());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the settings menu, whatever the menu held before.
        menu.clear();
        inflater.inflate(R.menu.settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns an asset's text read in a single read call sized by available(); an IOException
     * leaves the result as the empty string.
     */
    public String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getActivity().getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (IOException e) {
        }

        return tContents;
    }


    /**
     * Sorts arrayList newest first by plain string order. String order is date order only for
     * zero-padded year-first dates, e.g. "2017-05-01" > "2017-04-30".
     */
    public void sortByDate() {
        Collections.sort(arrayList, new Comparator<SongItems>() {
            @Override
            public int compare(final SongItems object1, final SongItems object2) {
                // Comparing object2 to object1 reverses the natural order, giving descending
                // dates, e.g. "2018-01-02" sorts before "2017-12-31".
                return object2.getDate().compareTo(object1.getDate());
            }
        });
    }

    /**
     * Requires actionMode to be non-null because it sets its title; with three rows chosen the
     * title reads "3 selected".
     */
    private void myToggleSelection(int idx) {
        myAdapter.toggleSelection(idx);
        String title = myAdapter.getSelectedItemCount() + " selected";
        actionMode.setTitle(title);
    }

    /**
     * Called by the paging container when this page gains or loses visibility; all work happens
     * only when it becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            Constants.OpenFrag = "player";
            MainActivity.toolbar.setTitle("Player");
            // Reattaches the fast scroller on each show so it follows the current recyclerView.
            fastScroller.setRecyclerView(recyclerView);
            myAdapter.notifyDataSetChanged();


            // The flags are checked in this order and only the first one set is acted on, so a
            // pending play request wins over a pending reload in the same call.
            if (Constants.isClicked) {
                Constants.isClicked = false;
                getActivity().startService(new Intent(getActivity(), PlayerService.class)
                        .setAction("com.prince.mp3streamer.action.FIRST_PLAY"));
                MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);

                Constants.isPlay = true;
                Constants.isFirstPlay = false;

            } else if (Constants.isPlayerFirst) {
                // isPlayerFirst is cleared after loading, so later shows skip the reload unless
                // isRefresh is set.
                loadFromDatabase();

                Constants.isPlayerFirst = false;
            } else if(Constants.isRefresh){
                // Cleared before loading, so the reload happens once per refresh request.
                Constants.isRefresh = false;
                loadFromDatabase();
            }
        }
        // The superclass call runs in every case, after this fragment's own handling.
        super.setUserVisibleHint(isVisibleToUser);
    }


    // Loads all songs and artists from the server and caches them per category
    public class LoadAllSong extends AsyncTask<String, Integer, String> {
        // Filled in the background; the shown list takes it over in onPostExecute, on the main
        // thread, as the adapter reads that list.
        ArrayList<SongItems> loaded = new ArrayList<>();

        /**
         * Clears the category strings on the main thread before the background work starts, so a
         * second run does not append to the first run's records.
         */
        @Override
        protected void onPreExecute() {
            song_Data_santvaniall = "";
            song_Data_jugal = "";
            song_Data_loksahitya = "";
            song_Data_lokdayro = "";
            song_Data_other = "";
            artist_Data = "";
            // Shown before doInBackground, so the non-cancellable loading dialog covers the whole
            // fetch.
            dialog.show();
            super.onPreExecute();
        }

        /**
         * Returns null when both arrays were read in full and "error" on any exception; the result
         * decides in onPostExecute whether the list and files are replaced.
         */
        @Override
        protected String doInBackground(String... arg0) {
            JSONParser jParser = new JSONParser();
            // Getting JSON from URL
            json = jParser.makeHttpRequest(Constants.TAG_URL_SONG_BY_ARTIST, "POST");
            // A null reply from makeHttpRequest makes getJSONArray throw NullPointerException,
            // which the general catch below turns into "error".
            try {
                JSONArray songArray = json.getJSONArray(Constants.TAG_ROOT);
                // looping through all songs
                for (int i = 0; i < songArray.length(); i++) {
                    JSONObject c = songArray.getJSONObject(i);
                    // Storing each json item in variable
                    String id = c.getString("id");
                    String s_name = c.getString("song_name");
                    String artist_name = c.getString("artist_name");
                    String category = c.getString("category");
                    String filePath = c.getString("filepath");
                    String fSize = c.getString("size");
                    String duration = c.getString("duration");
                    String date = c.getString("uploaded");

                    songItems = new SongItems(id, s_name, artist_name, category, filePath, fSize, duration, date);
                    loaded.add(songItems);

                    // Every song goes into loaded, but only these five category names add it to a
                    // category string, so a song with another category is shown after this fetch
                    // but is missing from the saved files.
                    switch (category) {
                        case "santvani_all_artist":
                            // The leading ";;" makes each record start with the separator, e.g.
                            // ";;7,,Name,,Artist,,lok_dayro,,path,,3 MB,,4:10,,2017-05-01", which
                            // is why the reader skips the first split piece.
                            song_Data_santvaniall = song_Data_santvaniall.concat(";;"+id + ",," + s_name + ",," + artist_name + ",," + category + ",," + filePath + ",," + fSize + ",," + duration + ",," + date);

                            break;
                        case "jugal_bandhi":
                            song_Data_jugal = song_Data_jugal.concat(";;"+id + ",," + s_name + ",," + artist_name + ",," + category + ",," + filePath + ",," + fSize + ",," + duration + ",," + date);

                            break;
                        case "lok_sahitya":
                            song_Data_loksahitya = song_Data_loksahitya.concat(";;"+id + ",," + s_name + ",," + artist_name + ",," + category + ",," + filePath + ",," + fSize + ",," + duration + ",," + date);

                            break;
                        case "lok_dayro":
                            song_Data_lokdayro = song_Data_lokdayro.concat(";;"+id + ",," + s_name + ",," + artist_name + ",," + category + ",," + filePath + ",," + fSize + ",," + duration + ",," + date);

                            break;
                        case "anya_sahitya":
                            song_Data_other = song_Data_other.concat(";;"+id + ",," + s_name + ",," + artist_name + ",," + category + ",," + filePath + ",," + fSize + ",," + duration + ",," + date);

                            break;
                    }
                    // Logs the index of each parsed song under the "songs" tag.
                    Log.e("songs", "" + i);
                }

                // Read after all songs, so a reply without artist_data still fails the whole fetch
                // and nothing is replaced.
                JSONArray artistArray = json.getJSONArray("artist_data");
                for (int i = 0; i < artistArray.length(); i++) {
                    JSONObject c = artistArray.getJSONObject(i);
                    // Storing each json item in variable
                    String id = c.getString("id");
                    String artist_name = c.getString("artist_name");
                    String category = c.getString("category");
                    String filePath = c.getString("photo_path");

                    // Artist records use the same ";;" and ",," separators with four fields.
                    artist_Data = artist_Data.concat(";;"+id + ",," + artist_name + ",," + category + ",," + filePath);

                }

            } catch (JSONException e) {
                // A malformed reply returns "error" before any list or file is touched.
                e.printStackTrace();
                return "error";
            } catch (Exception e) {
                // Any other failure, including a missing reply, is treated the same as a JSON
                // error.
                e.printStackTrace();
                return "error";
            }

            // Null is the success signal tested in onPostExecute.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so the song strings and loaded are read
         * only after the background writes are complete.
         */
        @Override
        protected void onPostExecute(String result) {
            // Skips all work when the fragment is no longer attached, since writeToDatabase and
            // the toast need a context.
            if (getActivity() != null) {
                super.onPostExecute(result);
                // Only a fetch read to the end replaces the list and the files; after a failure
                // both keep what they held. The fetched songs go into the shared list before
                // writing the files and sorting, so the shared list keeps the server's order.
                if (result == null) {
                    arrayList.clear();
                    arrayList.addAll(loaded);
                    Constants.arrayList_allSong.clear();
                    Constants.arrayList_allSong.addAll(arrayList);
                    writeToDatabase();
                }
                // Sorting and reattaching run even after a failed fetch, so the screen keeps
                // showing the previous list, sorted newest first.
                sortByDate();
                recyclerView.setAdapter(myAdapter);
                dialog.dismiss();
            }
        }
    }


    /**
     * Saves the six strings built by LoadAllSong as text files in the app's external cache
     * directory, one per category plus one for artists.
     */
    public void writeToDatabase() {
        try {
            // The files go straight into the external cache directory; mkdirs creates it when
            // absent.
            File file = new File(getContext().getExternalCacheDir().getAbsolutePath());
            if (!file.exists())
                file.mkdirs();

            File myFile = new File(file, "anya_sahitya.txt");
            File myFile2 = new File(file, "santvani_all_artist.txt");
            File myFile3 = new File(file, "lok_sahitya.txt");
            File myFile4 = new File(file, "lok_dayro.txt");
            File myFile5 = new File(file, "jugal_bandhi.txt");
            File myFile6 = new File(file, "artist.txt");

            // Each FileWriter opened without the append flag truncates its file, so a save
            // replaces the previous contents rather than adding to them.
            FileWriter writer = new FileWriter(myFile);
            FileWriter writer2 = new FileWriter(myFile2);
            FileWriter writer3 = new FileWriter(myFile3);
            FileWriter writer4 = new FileWriter(myFile4);
            FileWriter writer5 = new FileWriter(myFile5);
            FileWriter writer6 = new FileWriter(myFile6);

            writer.append(song_Data_other);
            writer2.append(song_Data_santvaniall);
            writer3.append(song_Data_loksahitya);
            writer4.append(song_Data_lokdayro);
            writer5.append(song_Data_jugal);
            writer6.append(artist_Data);


            writer.flush();
            writer2.flush();
            writer3.flush();
            writer4.flush();
            writer5.flush();
            writer6.flush();


            writer.close();
            writer2.close();
            writer3.close();
            writer4.close();
            writer5.close();
            writer6.close();


            // The toast appears only when every file was written and closed without an
            // IOException.
            Toast.makeText(getContext(), "Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the song list from the five category files: the cache files Refresh wrote, else the
     * ones bundled in the app's assets. arrayList is cleared first, so each call replaces what it
     * held.
     */
    public void loadFromDatabase() {

        // Both lists are emptied before reading, so files that fail to open simply contribute no
        // songs.
        Constants.arrayList_allSong.clear();
        arrayList.clear();

        StringBuilder totalText = new StringBuilder();
        try {
            // The builder is shared by the five reads and emptied before each, so a file that
            // fails to open leaves it empty instead of repeating the previous category.
            totalText.delete(0, totalText.length());
            BufferedReader reader = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "santvani_all_artist.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                totalText.append(line);
                totalText.append('\n');
            }
            reader.close();
        } catch (IOException e) {


        }


        // Splitting on ";;" gives an empty first piece because each record starts with the
        // separator, e.g. ";;1,,A;;2,,B" splits into "", "1,,A", "2,,B".
        String[] song_data_local = totalText.toString().split(";;");

        // Starting at index 1 skips that empty piece; for an empty file the split yields one piece
        // and the loop does not run.
        for (int i = 1; i < song_data_local.length; i++) {
            // Each record must have at least eight ",," fields, otherwise reading data[7] throws
            // ArrayIndexOutOfBoundsException and stops the whole load.
            String[] data = song_data_local[i].split(",,");
            String id = data[0];
            String name = data[1];
            String artist = data[2];
            // Index 4 holds the file path and index 3 the category, matching the order in which
            // LoadAllSong writes them.
            String url = data[4];
            String category = data[3];
            String size = data[5];
            String duration = data[6];
            String date = data[7];


            SongItems songItems_play = new SongItems(id, name, artist, category, url, size, duration, date);
            arrayList.add(songItems_play);

        }


        try {
            totalText.delete(0, totalText.length());
            // Same read and parse as above, for the jugal_bandhi category; songs are appended
            // after the previous category's.
            BufferedReader reader = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "jugal_bandhi.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                totalText.append(line);
                totalText.append('\n');
            }
            reader.close();
        } catch (IOException e) {


        }


        String[] song_data_local1 = totalText.toString().split(";;");

        for (int i = 1; i < song_data_local1.length; i++) {
            String[] data = song_data_local1[i].split(",,");
            String id = data[0];
            String name = data[1];
            String artist = data[2];
            String url = data[4];
            String category = data[3];
            String size = data[5];
            String duration = data[6];
            String date = data[7];


            SongItems songItems_play = new SongItems(id, name, artist, category, url, size, duration, date);
            arrayList.add(songItems_play);

        }


        try {
            totalText.delete(0, totalText.length());
            // Same read and parse for lok_sahitya.
            BufferedReader reader = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "lok_sahitya.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                totalText.append(line);
                totalText.append('\n');
            }
            reader.close();
        } catch (IOException e) {


        }


        String[] song_data_local2 = totalText.toString().split(";;");

        for (int i = 1; i < song_data_local2.length; i++) {
            String[] data = song_data_local2[i].split(",,");
            String id = data[0];
            String name = data[1];
            String artist = data[2];
            String url = data[4];
            String category = data[3];
            String size = data[5];
            String duration = data[6];
            String date = data[7];


            SongItems songItems_play = new SongItems(id, name, artist, category, url, size, duration, date);
            arrayList.add(songItems_play);

        }

        try {
            totalText.delete(0, totalText.length());
            // Same read and parse for lok_dayro.
            BufferedReader reader = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "lok_dayro.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                totalText.append(line);
                totalText.append('\n');
            }
            reader.close();
        } catch (IOException e) {


        }


        String[] song_data_local3 = totalText.toString().split(";;");

        for (int i = 1; i < song_data_local3.length; i++) {
            String[] data = song_data_local3[i].split(",,");
            String id = data[0];
            String name = data[1];
            String artist = data[2];
            String url = data[4];
            String category = data[3];
            String size = data[5];
            String duration = data[6];
            String date = data[7];


            SongItems songItems_play = new SongItems(id, name, artist, category, url, size, duration, date);
            arrayList.add(songItems_play);

        }

        try {
            totalText.delete(0, totalText.length());
            // Same read and parse for anya_sahitya, the last of the five category files;
            // artist.txt is not read here.
            BufferedReader reader = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "anya_sahitya.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                totalText.append(line);
                totalText.append('\n');
            }
            reader.close();
        } catch (IOException e) {


        }


        String[] song_data_local4 = totalText.toString().split(";;");

        for (int i = 1; i < song_data_local4.length; i++) {
            String[] data = song_data_local4[i].split(",,");
            String id = data[0];
            String name = data[1];
            String artist = data[2];
            String url = data[4];
            String category = data[3];
            String size = data[5];
            String duration = data[6];
            String date = data[7];


            SongItems songItems_play = new SongItems(id, name, artist, category, url, size, duration, date);
            arrayList.add(songItems_play);

        }

        // The categories were appended file by file, so this sort is what merges them into one
        // newest-first list.
        sortByDate();

        // Attaching the adapter here is what first makes the list visible after a load;
        // notifyDataSetChanged redraws it when it was already attached.
        recyclerView.setAdapter(myAdapter);
        fastScroller.setRecyclerView(recyclerView);
        myAdapter.notifyDataSetChanged();
        Log.e("array size::", "" + arrayList.size());
    }


}
