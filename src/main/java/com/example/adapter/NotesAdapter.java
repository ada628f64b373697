/*
 * Shows a list of NotesItems in a RecyclerView. Each row is inflated from layout_notes, its holder
 * looks up the three text views once, and binding copies the item's description, date and title
 * into them. The list reference is stored as given, not copied, so rows show whatever the caller's
 * list holds when they are bound.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.items.NotesItems;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.MyViewHolder> {

    public NotesAdapter(Context context, ArrayList<NotesItems> list) {
        this.list = list;
        this.context = context;
    }

    private ArrayList<NotesItems> list;

    public Context context;


    public NotesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_notes, parent, false);
        return new NotesAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView_desc.setText(list.get(position).getDesc());
        holder.textView_date.setText(list.get(position).getDate());
        holder.textView_title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Finds the description, date and title views once per inflated row, so onBindViewHolder only
     * sets text on recycled rows and never searches the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_desc, textView_date, textView_title;

        public MyViewHolder(View v) {
            super(v);
            textView_desc = v.findViewById(R.id.textView_note_desc);
            textView_date = v.findViewById(R.id.textView_note_date);
            textView_title = v.findViewById(R.id.textView_note_title);
        }
    }
}
