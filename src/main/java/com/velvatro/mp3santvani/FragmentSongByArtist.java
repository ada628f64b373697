/*
 * Shows one artist's songs for one category as a searchable list, and lets the user select several
 * rows and add them to a playlist. onCreateView reads the fragment arguments and loads the
 * category's delimited catalogue text. It keeps only that artist's records, sorts them in
 * descending date-string order and attaches the adapter. A long press starts a contextual action
 * mode, and taps then toggle rows; its menu action opens a dialog to pick or create a playlist and
 * stores each selected song through DBHelper. LoadData fetches the full catalogue over HTTP, packs
 * each category into one delimited string, and writeToDatabase saves those strings as one file per
 * category plus an artist file.
 */
package com.velvatro.mp3santvani;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own ActionMode.Callback, so the four callbacks below drive the contextual
 * bar that the long-press handler starts.
 */
public class FragmentSongByArtist extends Fragment implements ActionMode.Callback {
    public PlayerAdapter playerAdapter;
    /**
     * This is the list behind the adapter. loadFromDatabase and LoadSong refill this same object
     * in place rather than replacing it, so the adapter built in onCreateView keeps seeing the
     * current rows.
     */
    public ArrayList<SongItems> arrayList;
    public RecyclerView recyclerView;
    FastScroller fastScroller;
    /**
     * Read from the "someInt" argument, with 0 when the key is absent.
     */
    int position;
    DBHelper dbHelper;
    ActionMode actionMode;
    /**
     * Adapter positions of the selected rows, read in onDestroyActionMode and used later by the
     * playlist dialog listeners.
     */
    List<Integer> selectedItemPositions;
    AutoCompleteTextView autoCompleteTextView;
    String artistName;
    Methods methods;
    String category;

    JSONArray products = null;
    JSONParser jParser = new JSONParser();

    /**
     * These are accumulators that LoadData fills, one per category. Each holds records as
     * ;;id,,name,,artist,,category,,filepath,,size,,duration,,uploaded, and loadFromDatabase
     * splits on the same two separators, so field order must stay in step.
     */
    String song_Data_santvaniall = "";
    String song_Data_jugal = "";
    String song_Data_loksahitya = "";
    String song_Data_lokdayro = "";
    String song_Data_other = "";

    /**
     * Artist records are packed the same way, as ;;id,,artist_name,,category,,photo_path.
     */
    String artist_Data = "";

    Boolean isRefresh = false;

    PlayListItems playListItems;

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_cab_recyclerviewdemoactivity, menu);

        // Returning true lets the mode start; false would cancel it.
        return true;
    }

    // Called each time the action mode is shown. Always called after onCreateActionMode, but
    // may be called multiple times if the mode is invalidated.
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false; // Return false if nothing is done
    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // This is the only action handled here; any other item returns false so it is handled
            // elsewhere.
            case R.id.menu_movetopl:

                // checkForPlaylist chooses between picking an existing playlist and creating a new
                // one. In both branches mode.finish() below runs onDestroyActionMode, which fills
                // selectedItemPositions before the user can tap anything in the dialog.
                if (methods.checkForPlaylist()) {
                    // custom dialog
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.fragment_playlist);
                    dialog.setTitle("Add to Playlist");

                    // Starts from the dialog's own window attributes, then makes it full width,
                    // content height and centred; the create branch repeats this.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    PlayListAdapter dataAdapter = new PlayListAdapter(getActivity(), Constants.arrayList_playlist);
                    ListView lv_Playlist = dialog.findViewById(R.id.listView_playlist);
                    TextView textView = dialog.findViewById(R.id.textView_addPlaylist);
                    // The picker only lists existing playlists, so its add-playlist label is
                    // hidden.
                    textView.setVisibility(View.GONE);
                    lv_Playlist.setAdapter(dataAdapter);

                    lv_Playlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Here position is the tapped playlist's index and shadows the field.
                            // Each selected song row is added to that one playlist.
                            for (int i = 0; i < selectedItemPositions.size(); i++) {
                                addSongToPL(selectedItemPositions.get(i), position);
                            }
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Added to PlayList: " + Constants.arrayList_playlist.get(position).getName(), Toast.LENGTH_SHORT).show();

                        }

                    });
                    dialog.show();

                } else {

                    // custom dialog
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.layout_add_playlist);
                    dialog.setTitle("Add Playlist");

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    final EditText editText = dialog.findViewById(R.id.editText_playlistname);

                    editText.setFocusable(true);

                    Button button = dialog.findViewById(R.id.button_add_pl);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String name = editText.getText().toString();
                            // An empty name shows a toast and leaves the dialog open, so the user
                            // can retry.
                            if (!name.isEmpty()) {


                                // addPlaylist returns the new playlist id for the in-memory entry.
                                // Appending that entry makes it the last element, hence size() - 1
                                // below; for example, with 2 playlists the new one sits at index
                                // 2.
                                String id = dbHelper.addPlaylist(name);
                                playListItems = new PlayListItems(id, name);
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

                // Action picked, so close the CAB
                mode.finish();
                return true;
            default:
                return false;
        }
    }

    // Called when the user exits the action mode
    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Nulling the field lets the next long press start a fresh mode. The selected positions
        // are read before clearSelections runs.
        actionMode = null;
        selectedItemPositions = playerAdapter.getSelectedItems();
        playerAdapter.clearSelections();
    }

    /**
     * position indexes arrayList and pl_position indexes Constants.arrayList_playlist. The song's
     * fields go to DBHelper with the playlist id, and an index outside either list throws
     * IndexOutOfBoundsException.
     */
    public void addSongToPL(int position, int pl_position) {

        dbHelper.addSongToPL(arrayList.get(position).getID(),
                Constants.arrayList_playlist.get(pl_position).getID(),
                arrayList.get(position).getName(),
                arrayList.get(position).getArtist(),
                arrayList.get(position).getCategory(),
                arrayList.get(position).getUrl(),
                arrayList.get(position).getSize(),
                arrayList.get(position).getDuration());
    }

    /**
     * This instance method builds a separate fragment. The keys "someInt", "art" and "cat" are the
     * ones onCreateView reads back, so renaming one side breaks the other.
     */
    public FragmentSongByArtist newInstance(int index, String art, String cat) {
        FragmentSongByArtist f = new FragmentSongByArtist();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("someInt", index);
        args.putString("art", art);
        args.putString("cat", cat);
        f.setArguments(args);
        return f;
    }

    /**
     * Flips one row's selection in the adapter and retitles the bar with the new count, e.g. "3
     * selected". actionMode must be non-null here; the tap path checks for that first and the
     * long-press path starts the mode first.
     */
    private void myToggleSelection(int idx) {
        playerAdapter.toggleSelection(idx);
        String title = playerAdapter.getSelectedItemCount() + " selected";
        actionMode.setTitle(title);
    }

    //recyclerview touch class
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        /**
         * Turns raw touch events into taps and long presses through a GestureDetector. The
         * callbacks use the RecyclerView passed here to find the row under the finger.
         */
        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }

                    // Taps toggle selection only while the action mode is open; outside it a tap
                    // goes no further here.
                    if (actionMode != null) {

                        int idx = recyclerView.getChildPosition(child);
                        myToggleSelection(idx);
                    }

                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }

                    // Start the CAB using the ActionMode.Callback defined above, unless it is open
                    // already: a new one would end it and clear the rows selected so far.
                    if (actionMode == null)
                        actionMode = ((AppCompatActivity) getActivity()).startActionMode(FragmentSongByArtist.this);
                    int idx = recyclerView.getChildPosition(child);
                    myToggleSelection(idx);
                    super.onLongPress(e);
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event passes through the detector. onClick fires only when the detector
            // reports a handled gesture, such as the single tap that onSingleTapUp answers with
            // true.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false means the listener never takes over the gesture, so the RecyclerView
            // keeps scrolling and its children still get events.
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
     * Row callbacks that receive the position resolved by getChildPosition.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_song_by_artist, container, false);

        methods = new Methods(getActivity());
        dbHelper = new DBHelper(getActivity());
        try {
            // A failure here is only printed, and later DBHelper calls run regardless.
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The fragment needs its arguments set, as newInstance does; without them getArguments()
        // returns null and this line throws.
        category = getArguments().getString("cat");
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        position = getArguments().getInt("someInt", 0);
        artistName = getArguments().getString("art");

        // Each page has its own arrayList, made on every view creation. The adapter below is
        // built over this list, so it must be created after this line.
        arrayList = new ArrayList<>();
        autoCompleteTextView = v.findViewById(R.id.autoComplete);

        recyclerView = v.findViewById(R.id.recyclerView_song_byartist);
        playerAdapter = new PlayerAdapter(getActivity(), arrayList, "list");
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        fastScroller = v.findViewById(R.id.fastscroll_songbyartist);

        // Each text change filters the adapter by the typed text and then calls the adapter's
        // update.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                playerAdapter.getFilter().filter(s);
                playerAdapter.update();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Any runtime failure while parsing the catalogue lands here, such as a record with fewer
        // than eight fields throwing on arrayRecord[7]. The page then shows a toast instead of
        // crashing.
        try {
            loadFromDatabase(category);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Cant connect to server, try again", Toast.LENGTH_SHORT).show();
        }

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {

            @Override
            public void onClick(View view, int position) {
                // A plain tap only checks connectivity and warns when the device is offline.
                if (!methods.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return v;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Clearing after super removes every item from the menu, so this page shows no options
        // items.
        menu.clear();
    }

    // Escapes a value for use inside a single-quoted SQL literal
    private static String sqlEscape(Object value) {
        // Doubles each single quote, so it's becomes it''s, which keeps the value inside its
        // quoted literal. A null value becomes the text null through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    public void writeToDatabase(SongItems songItems) {
        // Looks for a row with this song id and the fixed pid 'a'. The insert below runs only when
        // none is found, so calling this again for the same song adds no duplicate.
        Cursor cursor = dbHelper.getData("select * from songs where sid='" + sqlEscape(songItems.getID()) + "' and pid='a'");
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            // Every column is written as a quoted, escaped text literal, and pid is always 'a'.
            String sql = "insert into songs (sid,pid,sname,sartist,scat,surl,ssize,sduration,suploaded)values(" +
                    "'" + sqlEscape(songItems.getID()) + "'," +
                    "'" + "a" + "'," +
                    "'" + sqlEscape(songItems.getName()) + "'," +
                    "'" + sqlEscape(songItems.getArtist()) + "'," +
                    "'" + sqlEscape(songItems.getCategory()) + "'," +
                    "'" + sqlEscape(songItems.getUrl()) + "'," +
                    "'" + sqlEscape(songItems.getSize()) + "'," +
                    "'" + sqlEscape(songItems.getDuration()) + "'," +
                    "'" + sqlEscape(songItems.getDate()) + "'" +
                    ")";

            dbHelper.dml(sql);
        }
    }

    /**
     * This loader takes songs from the in-memory Constants.arrayList_allSong by exact artist name
     * instead of reading a catalogue file.
     */
    public class LoadSong extends AsyncTask<String, String, String> {
        // Filled in the background; the page's list takes it over in onPostExecute, on the main
        // thread, as the adapter attached in onCreateView reads that list.
        ArrayList<SongItems> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {


                int i = 0;
                for (i = 0; i < Constants.arrayList_allSong.size(); i++) {

                    // The match uses exact equals, so any difference in case or spacing leaves a
                    // song out.
                    if (artistName.equals(Constants.arrayList_allSong.get(i).getArtist())) {
                        loaded.add(Constants.arrayList_allSong.get(i));
                    }

                }


                return null;
            } catch (Exception e) {
                // On failure the method returns "error", and onPostExecute shows a toast for it.
                // The page list is still replaced with whatever was collected before the failure.
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null && result.equals("error")) {
                Toast.makeText(getActivity(), "Error connecting internet", Toast.LENGTH_SHORT).show();
            }
            arrayList.clear();
            arrayList.addAll(loaded);
            sortByDate();
            // The adapter and fast scroller are attached only after the list is refilled.
            recyclerView.setAdapter(playerAdapter);
            fastScroller.setRecyclerView(recyclerView);
        }
    }

    public class LoadData extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {

            // Clearing the accumulators makes a second run start over instead of appending to the
            // previous fetch.
            song_Data_santvaniall = "";
            song_Data_jugal = "";
            song_Data_loksahitya = "";
            song_Data_lokdayro = "";
            song_Data_other = "";
            artist_Data = "";
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            // Fetches the whole catalogue with one POST. The response needs the song array under
            // Constants.TAG_ROOT and the artists under artist_data, otherwise a JSONException
            // returns "error"; a null response also ends in "error" through the generic catch.
            JSONObject json = new JSONParser().makeHttpRequest(Constants.TAG_URL_SONG_BY_ARTIST, "POST");
            String id = "";
            String song_name = "";
            String artist_name = "";
            String category = "";
            String filepath = "";
            String size = "";
            String duration = "";
            String uploaded = "";
            String actualCategory = "";
            try {
                JSONArray productMainObj = json.getJSONArray(Constants.TAG_ROOT);

                for (int i = 0; i < productMainObj.length(); i++) {
                    JSONObject objJson = productMainObj.getJSONObject(i);
                    publishProgress(i);
                    id = objJson.getString("id");
                    song_name = objJson.getString("song_name");
                    artist_name = objJson.getString("artist_name");
                    actualCategory = objJson.getString("category");
                    filepath = objJson.getString("filepath");
                    size = objJson.getString("size");
                    duration = objJson.getString("duration");
                    uploaded = objJson.getString("uploaded");

                    // Sends each record to the accumulator for its category, and records of any
                    // other category are dropped. For example, a song with id 7 in lok_dayro
                    // appends ;;7,,name,,artist,,lok_dayro,,filepath,,size,,duration,,uploaded to
                    // song_Data_lokdayro.
                    switch (actualCategory) {
                        case "santvani_all_artist":
                            song_Data_santvaniall = song_Data_santvaniall.concat(";;" + id + ",," + song_name + ",," + artist_name + ",," + actualCategory + ",," + filepath + ",," + size + ",," + duration + ",," + uploaded);
                            break;
                        case "jugal_bandhi":
                            song_Data_jugal = song_Data_jugal.concat(";;" + id + ",," + song_name + ",," + artist_name + ",," + actualCategory + ",," + filepath + ",," + size + ",," + duration + ",," + uploaded);
                            break;
                        case "lok_sahitya":
                            song_Data_loksahitya = song_Data_loksahitya.concat(";;" + id + ",," + song_name + ",," + artist_name + ",," + actualCategory + ",," + filepath + ",," + size + ",," + duration + ",," + uploaded);
                            break;
                        case "lok_dayro":
                            song_Data_lokdayro = song_Data_lokdayro.concat(";;" + id + ",," + song_name + ",," + artist_name + ",," + actualCategory + ",," + filepath + ",," + size + ",," + duration + ",," + uploaded);
                            break;
                        case "anya_sahitya":
                            song_Data_other = song_Data_other.concat(";;" + id + ",," + song_name + ",," + artist_name + ",," + actualCategory + ",," + filepath + ",," + size + ",," + duration + ",," + uploaded);
                            break;
                        default:
                            break;
                    }

                    Log.e("songs", "" + i);
                }

                JSONArray artistMainObj = json.getJSONArray("artist_data");

                for (int k = 0; k < artistMainObj.length(); k++) {

                    JSONObject objJson = artistMainObj.getJSONObject(k);

                    id = objJson.getString("id");
                    artist_name = objJson.getString("artist_name");
                    category = objJson.getString("category");
                    String imageArtist = objJson.getString("photo_path");


                    // Artist records are packed in the format described at the artist_Data field,
                    // but in their own accumulator.
                    artist_Data = artist_Data.concat(";;" + id + ",," + artist_name + ",," + category + ",," + imageArtist);

                    Log.e("artist", "" + k);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }

            // A null result means success, and onPostExecute treats it that way.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // writeToDatabase uses getContext(), which is null once the fragment is detached, so
            // writing is skipped if the task outlives the fragment. A failed fetch writes nothing,
            // so the saved files keep their songs.
            if (getActivity() != null && result == null) {
                super.onPostExecute(result);
                writeToDatabase();
            }
        }
    }

    /**
     * Compares b to a, so the list ends up in descending string order of dates. That order matches
     * time order only if every date string has the same fixed-width layout.
     */
    public void sortByDate() {
        Collections.sort(arrayList, new Comparator<SongItems>() {
            @Override
            public int compare(SongItems a, SongItems b) {
                return b.getDate().compareTo(a.getDate());
            }
        });
    }

    /**
     * Rebuilds arrayList from the catalogue text for the page's category, keeping only this
     * artist's records. It then sorts the list and attaches the adapter and fast scroller. It runs
     * on the calling thread, which is the main thread when onCreateView calls it.
     */
    public void loadFromDatabase(String cat) {
        arrayList.clear();
        StringBuilder text = new StringBuilder();
        try {
            // This reads the field category, not the parameter cat. If the file is missing, the
            // IOException is swallowed, text stays empty and the list ends up empty.
            BufferedReader br = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), category+".txt")));
            String line;

            while ((line = br.readLine()) != null) {
                // Lines are joined back with '\n', so the final record's date field keeps a
                // trailing newline.
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {

        }

        // Each piece from this split is one record, with its fields separated by ,, in the order
        // LoadData wrote them.
        String[] entry = text.toString().split(";;");

        for (int i = 0; i < entry.length; i++) {
            // The substring test is only a quick pre-filter, and the exact check on field 2
            // rejects partial matches. For example, artist Das passes the contains test on a
            // record by Dasji but fails the equals check.
            if(entry[i].contains(category)&&entry[i].contains(artistName)){
                String[] arrayRecord = entry[i].split(",,");
                String artist = arrayRecord[2];
                if(artist.equals(artistName)){
                    String id = arrayRecord[0];
                    String name = arrayRecord[1];
                    // This local shadows the category field only inside the if block.
                    String category = arrayRecord[3];
                    String url = arrayRecord[4];
                    String size = arrayRecord[5];
                    String duration = arrayRecord[6];
                    String date = arrayRecord[7];

                    SongItems songItems = new SongItems(id, name, artist, category, url, size, duration, date);

                    arrayList.add(songItems);
                }
            }

        }


        sortByDate();
        // Setting the adapter after the list is filled shows the loaded rows, and the fast
        // scroller is bound afterwards to the RecyclerView that now has them.
        recyclerView.setAdapter(playerAdapter);
        fastScroller.setRecyclerView(recyclerView);
    }

    @Override
    public void onResume() {

        // Sets the shared toolbar's title to Constants.tab1 each time this page resumes.
        MainActivity.toolbar.setTitle(Constants.tab1);
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            // Records this page in a shared static when it becomes visible; nothing is reset when
            // it is hidden.
            Constants.OpenFrag = "sba";
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    public void update() {
        // Redraws every row from the current contents of arrayList.
        playerAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the six accumulators to files in the external cache directory, one per category plus
     * artist.txt. FileWriter truncates, so each call replaces the previous contents. The file
     * names equal the category keys in LoadData's switch, and loadFromDatabase looks up
     * category+".txt".
     */
    public void writeToDatabase() {
        try {
            File folder = new File(getContext().getExternalCacheDir().getAbsolutePath());
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file_1 = new File(folder, "anya_sahitya.txt");
            File file_2 = new File(folder, "santvani_all_artist.txt");
            File file_3 = new File(folder, "lok_sahitya.txt");
            File file_4 = new File(folder, "lok_dayro.txt");
            File file_5 = new File(folder, "jugal_bandhi.txt");
            File file_6 = new File(folder, "artist.txt");

            FileWriter writer_1 = new FileWriter(file_1);
            FileWriter writer_2 = new FileWriter(file_2);
            FileWriter writer_3 = new FileWriter(file_3);
            FileWriter writer_4 = new FileWriter(file_4);
            FileWriter writer_5 = new FileWriter(file_5);
            FileWriter writer_6 = new FileWriter(file_6);

            writer_1.append(song_Data_other);
            writer_2.append(song_Data_santvaniall);
            writer_3.append(song_Data_loksahitya);
            writer_4.append(song_Data_lokdayro);
            writer_5.append(song_Data_jugal);
            writer_6.append(artist_Data);

            writer_1.flush();
            writer_2.flush();
            writer_3.flush();
            writer_4.flush();
            writer_5.flush();
            writer_6.flush();

            writer_1.close();
            writer_2.close();
            writer_3.close();
            writer_4.close();
            writer_5.close();
            writer_6.close();

            // The toast appears only after all six writers close. An IOException skips it and is
            // only printed.
            Toast.makeText(getContext(), "Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
