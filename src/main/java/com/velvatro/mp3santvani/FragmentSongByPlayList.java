/*
 * Shows the songs of one saved playlist and lets the user search, play or remove them. A
 * background task reads the playlist's rows from the local database into the static arrayList. It
 * then attaches myAdapter, which was built over that same list. Typing in the search box filters
 * the adapter. Tapping a row while online copies the list and the tapped song's index into
 * Constants and switches MainActivity's pager to page 1. dbHelper and the "pid" argument must be
 * ready before the task starts, which is why onCreateView sets them first.
 */
package com.velvatro.mp3santvani;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.SongPlayListAdapter;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;
import com.example.utils.Methods;

import java.io.IOException;
import java.util.ArrayList;

public class FragmentSongByPlayList extends Fragment {
    /**
     * These are static so other classes can reach the current playlist screen's list view, adapter
     * and songs. Each onCreateView replaces them, so they always refer to the most recently
     * created instance.
     */
    public static ListView listView;
    public static SongPlayListAdapter myAdapter;
    AutoCompleteTextView autoCompleteTextView;
    public static ArrayList<SongItems> arrayList;
    SongItems songItems;
    DBHelper dbHelper;
    /**
     * Playlist id taken from the "pid" argument. It selects the database rows and is also handed
     * to the adapter.
     */
    String pid;
    String playlist_name;
    ProgressDialog progressDialog;
    Methods methods;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_by_playlist, container, false);
        dbHelper = new DBHelper(getActivity());
        // A failure here is only printed; setup continues and the query below still runs through
        // dbHelper.
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        methods = new Methods(getActivity());


        // Requires arguments carrying "pid" and "pname"; a fragment created without arguments gets
        // null from getArguments() and throws here.
        pid = getArguments().getString("pid");
        playlist_name = getArguments().getString("pname");
        arrayList = new ArrayList<SongItems>();
        listView = view.findViewById(R.id.listView_song_byplaylist);
        // The adapter wraps the same list object that LoadSong fills. Rows added in the background
        // therefore appear once onPostExecute attaches the adapter.
        myAdapter = new SongPlayListAdapter(getActivity(), arrayList, pid);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (methods.isConnectingToInternet()) {
                    Constants.isClicked = true;
                    // The play index is looked up from the tapped row's displayed song name
                    // through getPos, not taken from the click position.
                    Constants.currentPlayPosition = myAdapter.getPos(((TextView) view.findViewById(R.id.textView_song_name)).getText().toString());
                    // The reference is shared, not copied, so later changes to arrayList are also
                    // seen through Constants.
                    Constants.arrayList_currentSongList = arrayList;

                    // The page switch happens only after all three Constants fields are set.
                    MainActivity.viewPager.setCurrentItem(1);
                } else {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // This catch only sees exceptions thrown while starting the task; an exception inside
        // doInBackground happens on the worker thread and never reaches it.
        try {
            new LoadSong().execute();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error occured, try again", Toast.LENGTH_SHORT).show();
        }

        autoCompleteTextView = view.findViewById(R.id.autoComplete);

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filter.filter runs asynchronously, so the notify that follows redraws before the
                // new filter result is published.
                myAdapter.getFilter().filter(charSequence);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for Done still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    myAdapter.getFilter().filter(textView.getText().toString());
                    myAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });


        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            MainActivity.toolbar.setTitle(playlist_name);

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public class LoadSong extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is stored in a fragment field so that onPostExecute can dismiss the same
            // instance.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Quotes in the id are doubled so it stays inside the SQL string literal
            Cursor res = dbHelper.getData("select * from songs where pid = '" + String.valueOf(pid).replace("'", "''") + "'");
            // With zero matching rows the loop is skipped, the list stays empty and the cursor is
            // still closed below.
            if (res.getCount() > 0) {
                res.moveToFirst();
                // The loop walks the cursor by count, advancing with moveToNext once per row after
                // reading its eight columns.
                for (int i = 0; i < res.getCount(); i++) {
                    String sid = res.getString(res.getColumnIndex("sid"));
                    String sname = res.getString(res.getColumnIndex("sname"));
                    String sartist = res.getString(res.getColumnIndex("sartist"));
                    String scat = res.getString(res.getColumnIndex("scat"));
                    String surl = res.getString(res.getColumnIndex("surl"));
                    String ssize = res.getString(res.getColumnIndex("ssize"));
                    String sduration = res.getString(res.getColumnIndex("sduration"));
                    String suploaded = res.getString(res.getColumnIndex("suploaded"));
                    // The songItems field is overwritten on every row; only the list keeps all the
                    // items.
                    songItems = new SongItems(sid, sname, sartist, scat, surl, ssize, sduration, suploaded);
                    //we will Load Song list into ArrayList
                    arrayList.add(songItems);
                    res.moveToNext();
                }

            }
            res.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The adapter is attached only after the list is fully filled, so the list view never
            // reads it while the worker thread is still adding to it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            //Call adapter class and set it on ListView
            listView.setAdapter(myAdapter);

        }
    }


    /**
     * A simpler adapter that shows only song names and offers a popup menu whose delete item
     * removes a song from this playlist.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<SongItems> list;


        public CustomAdapter(Context context, ArrayList<SongItems> arrayList) {

            // Keeps the caller's list rather than a copy, so the removal in the delete handler
            // changes that caller's list too.
            list = arrayList;
            this.context = context;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row view; convertView is not reused.
            View rowView = inflater.inflate(R.layout.layout_songlist, null);
            TextView textName = rowView.findViewById(R.id.textView_songname);
            ImageView imgOption = rowView.findViewById(R.id.imageView_song_option);
            textName.setText(list.get(position).getName());
            imgOption.setVisibility(View.VISIBLE);
            imgOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PopupMenu popup = new PopupMenu(context, view, Gravity.BOTTOM);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.item_popup_delete) {
                                // The database row is deleted first, then the in-memory item. For
                                // example, deleting position 0 of three songs leaves the other two
                                // at positions 0 and 1, and notifyDataSetChanged rebuilds the rows
                                // so their captured positions match again.
                                dbHelper.deleteSong(list.get(position).getID(), pid);
                                list.remove(position);
                                notifyDataSetChanged();
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });


            return rowView;
        }
    }

}
