/*
 * Adapts a list of playlists to a ListView, one row per playlist. A row layout is inflated only
 * when no recycled view is offered, and the playlist's name is written into it. The adapter keeps
 * the list it was given, reads its size and entries on each call, and uses the row position as the
 * item id.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.items.PlayListItems;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;

/**
 * ListView adapter for the "Add to Playlist" dialog: one row per playlist showing its name. Row
 * positions are indexes into the given list.
 */
public class PlayListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PlayListItems> list;

    public PlayListAdapter(Context context, ArrayList<PlayListItems> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the name is set on every call to overwrite the previous playlist's
        // text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_playlist_row, parent, false);
        }
        TextView textView_name = convertView.findViewById(R.id.textView_playlist_name);
        textView_name.setText(list.get(position).getName());
        return convertView;
    }
}
