package com.velvatro.mp3santvani;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.example.adapter.PlayerAdapter;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Downloaded tab: lists the songs of table downloaded (surl is the local file) and plays them
 * through DownloadedPlayerService. The list is read again each time the tab is shown, so songs
 * downloaded meanwhile appear.
 */
public class FragmentDownloads extends Fragment {

    public static RecyclerView recyclerView;
    public static PlayerAdapter myAdapter;
    public static ArrayList<SongItems> arrayList;
    DBHelper dbHelper;
    AutoCompleteTextView autoCompleteTextView;
    FastScroller fastScroller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_downloads, container, false);

        dbHelper = new DBHelper(getActivity());
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        arrayList = new ArrayList<>();

        autoCompleteTextView = rootView.findViewById(R.id.autoComplete_player);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                myAdapter.getFilter().filter(cs);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView_downloads);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        fastScroller = rootView.findViewById(R.id.fastscroll);

        loadDownloads();

        return rootView;
    }

    /**
     * Rebuilds the list from table downloaded. Constants.arrayList_downloadedSongList gets the same
     * items in the same order, because PlayerAdapter's "download" mode indexes it with positions
     * of this list. A fresh adapter drops any old filter result; the typed text is applied again.
     */
    public void loadDownloads() {
        arrayList.clear();
        Cursor res = dbHelper.getData("select * from downloaded");
        if (res.getCount() > 0) {
            res.moveToFirst();
            for (int i = 0; i < res.getCount(); i++) {
                String sid = res.getString(res.getColumnIndex("sid"));
                String sname = res.getString(res.getColumnIndex("sname"));
                String sartist = res.getString(res.getColumnIndex("sartist"));
                String scat = res.getString(res.getColumnIndex("scat"));
                String surl = res.getString(res.getColumnIndex("surl"));
                String ssize = res.getString(res.getColumnIndex("ssize"));
                String sduration = res.getString(res.getColumnIndex("sduration"));
                arrayList.add(new SongItems(sid, sname, sartist, scat, surl, ssize, sduration, ""));
                res.moveToNext();
            }
        }
        res.close();

        Constants.arrayList_downloadedSongList.clear();
        Constants.arrayList_downloadedSongList.addAll(arrayList);

        myAdapter = new PlayerAdapter(getActivity(), arrayList, "download");
        recyclerView.setAdapter(myAdapter);
        fastScroller.setRecyclerView(recyclerView);
        if (autoCompleteTextView.getText().length() > 0) {
            myAdapter.getFilter().filter(autoCompleteTextView.getText());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            Constants.OpenFrag = "download";
            // The pager may report the page visible before its view exists; onCreateView loads
            // the list in that case.
            if (getView() != null) {
                loadDownloads();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
