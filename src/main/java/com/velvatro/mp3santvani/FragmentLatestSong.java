/*
 * Lists songs read from the latest.txt catalogue and lets the user narrow them by typed text and
 * add a multi-row selection to a database playlist. On view creation loadFromDatabase parses the
 * text into SongItems, sorts them newest first and binds a PlayerAdapter kept in static fields. A
 * long press opens the contextual action mode, and later taps toggle rows. When the mode ends, the
 * selected positions are copied into selectedItemPositions, which the playlist dialogs read
 * afterwards. LoadAllSong rebuilds the list and latest_data from a JSON request, then chains
 * LoadData, whose completion saves latest_data and closes the progress dialog.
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the "latest" song list from latest.txt (saved by Refresh, else the bundled asset),
 * newest first, with a filter box, a search menu and a contextual action mode that adds the
 * selected rows to a playlist.
 */
public class FragmentLatestSong extends Fragment implements ActionMode.Callback {

    DBHelper dbHelper;
    SearchView searchView;
    SharedPreferences sharedPreferences;
    /**
     * Static, so every instance and the static adapter share one list; addSongToPL treats adapter
     * positions as indexes into it.
     */
    static ArrayList<SongItems> arrayList;
    PlayListItems playListItems;
    SongItems songItems;
    /**
     * Snapshot taken in onDestroyActionMode; the playlist dialogs read it only after the action
     * mode has finished.
     */
    List<Integer> selectedItemPositions;
    AutoCompleteTextView autoCompleteTextView;
    /**
     * Static so onQueryTextSubmit and LoadAllSong reach the view built by the latest onCreateView.
     */
    public static RecyclerView recyclerView;
    public static PlayerAdapter myAdapter;
    public static ProgressDialog progress1;
    FastScroller fastScroller;
    /**
     * Cleared by LoadData.onPreExecute before each save.
     */
    String song_Data_santvaniall = "", song_Data_jugal = "", song_Data_loksahitya = "", song_Data_lokdayro = "", song_Data_other = "";
    String artist_Data = "";
    /**
     * Shared progress dialog: LoadAllSong shows it, and either a failed fetch or LoadData's
     * completion dismisses it.
     */
    Dialog dialog;

    /**
     * Holds records in the same ";;" and ",," format that loadFromDatabase parses. LoadAllSong
     * below and MainActivity's Refresh each reset and fill it.
     */
    static String latest_data = "";
    SharedPreferences.Editor editor;
    ActionMode actionMode;
    JSONObject json;
    Methods methods;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_downloads, container, false);
        methods = new Methods(getActivity());
        dbHelper = new DBHelper(getActivity());
        try {
            // The playlist calls in onActionItemClicked and addSongToPL need the database created
            // first; an IOException here is only logged, and the view is still built.
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only a dismiss call from the loading tasks closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "SHRUTI.TTF");
        TextView tv_loading = dialog.findViewById(R.id.tv_loading);
        tv_loading.setTypeface(type);
        tv_loading.setText("નવા ભજન લોડ થઇ રહ્યા છે ક્રુપા કરી રાહ જુઓ...");
        autoCompleteTextView = root.findViewById(R.id.autoComplete_player);
        sharedPreferences = getActivity().getSharedPreferences("lastsong", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-runs the adapter's filter on the whole text, so deleting
                // characters widens the rows again.
                myAdapter.getFilter().filter(s);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Kept static so other code can show or hide it while a stream buffers.
        progress1 = new ProgressDialog(getActivity());
        progress1.setCancelable(false);
        progress1.setMessage("Buffering...");
        progress1.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while buffering sends the STOP action to PlayerService, hides the dialog
                // and clears PlayerService.isProgressShow. The key is consumed even when the
                // dialog is not showing, and key-up events marked canceled fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
                    if (progress1.isShowing()) {
                        Intent serIntent = new Intent(getActivity(), PlayerService.class);
                        serIntent.setAction("com.prince.mp3streamer.action.STOP");
                        getActivity().startService(serIntent);
                        progress1.hide();
                        PlayerService.isProgressShow = false;
                    }
                    return true;
                }
                return false;
            }
        });

        // A fresh list on each view creation; loadFromDatabase appends to it, so rows are not
        // doubled when the view is rebuilt.
        arrayList = new ArrayList<>();
        recyclerView = root.findViewById(R.id.recyclerView_downloads);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        fastScroller = root.findViewById(R.id.fastscroll);
        fastScroller.setRecyclerView(recyclerView);
        // Both callbacks are empty, so row selection is driven only by the gesture handlers inside
        // RecyclerTouchListener.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Runs synchronously on the main thread, so the whole file is read and sorted before the
        // view is returned.
        loadFromDatabase();

        setHasOptionsMenu(true);
        return root;
    }

    /**
     * Each record needs at least eight ",,"-separated fields, or the index access throws
     * ArrayIndexOutOfBoundsException. If the file cannot be read, text stays empty and the list
     * gets no rows. Lines are rejoined with '\n', so a record's last field keeps any line break
     * that follows it.
     */
    public void loadFromDatabase() {
        StringBuilder text = new StringBuilder();
        try {
            text.delete(0, text.length());
            BufferedReader br = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "latest.txt")));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // records are separated by ";;" and fields by ",,"; the first chunk precedes the first record
        String[] myStrings = text.toString().split(";;");
        // Starts at 1 because chunk 0 is whatever precedes the first ";;". For example, "A;;B;;C"
        // splits into three chunks, and only B and C become songs.
        for (int count = 1; count < myStrings.length; count++) {
            String[] mysongs = myStrings[count].split(",,");
            String ID = mysongs[0];
            String name = mysongs[1];
            String artist = mysongs[2];
            String category = mysongs[3];
            String url = mysongs[4];
            String size = mysongs[5];
            String duration = mysongs[6];
            String date = mysongs[7];

            SongItems songItems = new SongItems(ID, name, artist, category, url, size, duration, date);
            arrayList.add(songItems);
        }
        // Sorting before the adapter is built means the first rendered frame is already in date
        // order.
        sortByDate();
        // A new adapter on every load; the "latest" tag is passed through unchanged to
        // PlayerAdapter.
        myAdapter = new PlayerAdapter(getActivity(), arrayList, "latest");
        recyclerView.setAdapter(myAdapter);
        fastScroller.setRecyclerView(recyclerView);
        myAdapter.notifyDataSetChanged();
        Log.e("array size::", "" + arrayList.size());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items other menus added, so only menu_main_d's items and its search
        // view remain.
        menu.clear();
        inflater.inflate(R.menu.menu_main_d, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_search),
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Both typing and submitting in the search view go through qtl, which filters the same
        // adapter as the text box.
        searchView.setOnQueryTextListener(qtl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_cab_recyclerviewdemoactivity, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was left unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Only menu_movetopl is handled; any other item returns false and leaves the mode open.
        switch (item.getItemId()) {

            case R.id.menu_movetopl:
                // When checkForPlaylist reports true, the user picks an existing playlist from
                // Constants.arrayList_playlist; otherwise they must first name a new one.
                if (methods.checkForPlaylist()) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.fragment_playlist);
                    dialog.setTitle("Add to Playlist");
                    PlayListAdapter adapter_playlist = new PlayListAdapter(getActivity(), Constants.arrayList_playlist);
                    ListView listView_pl = dialog.findViewById(R.id.listView_playlist);
                    TextView textView_addPlaylist = dialog.findViewById(R.id.textView_addPlaylist);
                    textView_addPlaylist.setVisibility(View.GONE);
                    listView_pl.setAdapter(adapter_playlist);
                    listView_pl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position_playlist, long id) {
                            // Each snapshot position is added to the tapped playlist in turn,
                            // followed by a single toast naming that playlist.
                            for (int jk = 0; jk < selectedItemPositions.size(); jk++) {
                                addSongToPL(selectedItemPositions.get(jk), position_playlist);
                            }
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Added to PlayList: " + Constants.arrayList_playlist.get(position_playlist).getName(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    dialog.show();
                } else {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.layout_add_playlist);
                    dialog.setTitle("Add Playlist");
                    final EditText editText_playlistName = dialog.findViewById(R.id.editText_playlistname);
                    editText_playlistName.setFocusable(true);
                    Button button_addDialog = dialog.findViewById(R.id.button_add_pl);
                    button_addDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String playlistName = editText_playlistName.getText().toString();
                            // An empty name keeps the dialog open with a toast, so no playlist is
                            // created without a name.
                            if (!playlistName.isEmpty()) {
                                String playlistId = dbHelper.addPlaylist(playlistName);
                                playListItems = new PlayListItems(playlistId, playlistName);
                                Constants.arrayList_playlist.add(playListItems);
                                for (int jk = 0; jk < selectedItemPositions.size(); jk++) {

                                    // The new playlist was appended just above, so size() - 1 is
                                    // its index; with two existing playlists it becomes index 2.
                                    addSongToPL(selectedItemPositions.get(jk), Constants.arrayList_playlist.size() - 1);
                                }
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Please enter playlist name", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();
                }
                // Finishing here runs onDestroyActionMode at once, which fills
                // selectedItemPositions before the user can tap anything in the dialog.
                mode.finish();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        // Reading the selection must come before clearSelections, or the snapshot would be empty.
        selectedItemPositions = myAdapter.getSelectedItems();
        myAdapter.clearSelections();
    }

    public void addSongToPL(int positionSong, int positionPlaylist) {
        // Copies the song's fields from arrayList into the playlist row; the date is not among the
        // values passed.
        dbHelper.addSongToPL(arrayList.get(positionSong).getID(), Constants.arrayList_playlist.get(positionPlaylist)
                        .getID(), arrayList.get(positionSong).getName(), arrayList.get(positionSong).getArtist(),
                arrayList.get(positionSong).getCategory(), arrayList.get(positionSong).getUrl(), arrayList.get(positionSong).getSize(),
                arrayList.get(positionSong).getDuration());
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Shared by the options-menu search view; both callbacks return true, so the view takes no
     * default action of its own.
     */
    SearchView.OnQueryTextListener qtl = new SearchView.OnQueryTextListener() {
        // An empty submitted query reattaches the full adapter; anything else filters. The search
        // view keeps its text and only gives up focus, so the rows stay narrowed.
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (query.equals("")) {
                recyclerView.setAdapter(myAdapter);
                myAdapter.notifyDataSetChanged();
            } else {
                myAdapter.getFilter().filter(query);
                myAdapter.notifyDataSetChanged();
            }
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filters on every change, as the text box does, so clearing the query brings back all
            // rows.
            myAdapter.getFilter().filter(newText);
            myAdapter.notifyDataSetChanged();
            if (newText.equals("")) {
            }
            return true;
        }
    };

    /**
     * Turns raw touches on the RecyclerView into tap and long-press gestures over the row under
     * the finger, and passes them to a ClickListener and to the selection logic.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }

                    // Taps change the selection only while the action mode is open; outside it a
                    // tap leaves the selection alone.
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

                    // A long press starts the contextual action mode with this fragment as its
                    // callback, unless it is open already (a new one would end it and clear the
                    // rows selected so far), then selects the pressed row.
                    if (actionMode == null)
                        actionMode = ((AppCompatActivity) getActivity()).startActionMode(FragmentLatestSong.this);
                    // The row is toggled after the mode exists, because myToggleSelection writes
                    // the mode's title.
                    int idx = recyclerView.getChildPosition(child);
                    myToggleSelection(idx);
                    super.onLongPress(e);
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // onClick fires only for touches the gesture detector reports as consumed, such as the
            // single tap handled above.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never steals the touch stream, so the list still scrolls and its
            // rows still get their own touches.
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
     * Orders by plain string comparison, with o2 before o1 for descending order. For example "9"
     * sorts before "10", since the comparison goes character by character.
     */
    public void sortByDate() {
        Collections.sort(arrayList, new Comparator<SongItems>() {
            @Override
            public int compare(SongItems o1, SongItems o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });
    }

    /**
     * Callers open actionMode before calling this. With three rows selected, the title reads "3
     * selected".
     */
    private void myToggleSelection(int idx) {
        myAdapter.toggleSelection(idx);
        String title = myAdapter.getSelectedItemCount() + " selected";
        actionMode.setTitle(title);
    }

    /**
     * Writes latest_data into latest.txt under the external cache directory, creating the
     * directory if needed. FileWriter truncates, so the file holds only the latest fetch. The
     * "Saved" toast appears only if no IOException was thrown.
     */
    public static void writeToDatabase(Context context) {
        try {
            File root = new File(context.getExternalCacheDir().getAbsolutePath());
            if (!root.exists()) {
                root.mkdirs();
            }
            File latestFile = new File(root, "latest.txt");

            FileWriter writer = new FileWriter(latestFile);
            writer.append(latest_data);
            writer.flush();
            writer.close();
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches the list from Constants.TAG_URL_LATEST in the background. The result string is
     * null on success and "error" on any exception.
     */
    public class LoadAllSong extends AsyncTask<String, Integer, String> {
        // Filled in the background; the shown list takes it over in onPostExecute, on the main
        // thread, as the adapter reads that list.
        ArrayList<SongItems> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Reset, so a second run does not append to the previous run's data.
            latest_data = "";
            dialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Any exception is logged and reported as "error", so onPostExecute keeps the list and
            // the saved file.
            json = jParser.makeHttpRequest(Constants.TAG_URL_LATEST, "POST");
            try {
                // Each element of the TAG_ROOT array must have all eight string keys, or getString
                // throws and the whole run counts as failed.
                JSONArray jsonArray = json.getJSONArray(Constants.TAG_ROOT);
                for (int i = 0; i < jsonArray.length(); i++) {
                    publishProgress(i);
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String ID = jsonObject.getString("id");
                    String name = jsonObject.getString("song_name");
                    String artist = jsonObject.getString("artist_name");
                    String category = jsonObject.getString("category");
                    String url = jsonObject.getString("filepath");
                    String size = jsonObject.getString("size");
                    String duration = jsonObject.getString("duration");
                    String date = jsonObject.getString("uploaded");

                    // Each record is prefixed with ";;", so the saved text begins with a separator
                    // and loadFromDatabase skips that first chunk.
                    latest_data = latest_data.concat(";;" + ID + ",," + name + ",," + artist + ",," + category + ",," + url + ",," + size + ",," + duration + ",," + date);
                    // Reuses the fragment's songItems field for each object before adding it to
                    // the background list.
                    songItems = new SongItems(ID, name, artist, category, url, size, duration, date);
                    loaded.add(songItems);
                    Log.e("songs", latest_data);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // After a failed fetch nothing is replaced or saved; the dialog just closes.
            if (result != null) {
                dialog.dismiss();
                return;
            }
            // The fragment may have been detached by the time the request finishes. Taking over
            // the list, sorting and reattaching happen only while it is attached, but LoadData
            // runs either way.
            if (getActivity() != null) {
                arrayList.clear();
                arrayList.addAll(loaded);
                sortByDate();
                recyclerView.setAdapter(myAdapter);
            }
            // Chaining LoadData leaves saving to disk and closing the dialog to its onPostExecute.
            new LoadData().execute();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Marks this screen as the open one whenever it becomes visible in the pager.
            Constants.OpenFrag = "latest_data";
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Set again on resume, since a resume does not go through setUserVisibleHint.
        Constants.OpenFrag = "latest_data";
        super.onResume();
    }

    /**
     * Saves the fetched catalogue once LoadAllSong succeeds: it resets the per-category strings,
     * then on the main thread writes latest_data to disk and closes the shared dialog.
     */
    public class LoadData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            song_Data_santvaniall = "";
            song_Data_jugal = "";
            song_Data_loksahitya = "";
            song_Data_lokdayro = "";
            song_Data_other = "";
            artist_Data = "";
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            ArrayList<SongItems> arrayList = new ArrayList<>();


            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            writeToDatabase(getActivity());
            dialog.dismiss();
        }
    }
}
