/*
 * Backs a search suggestion list of video names that narrows as the user types. The constructor
 * keeps the caller's list for display and a separate copy of all items. filter clears the
 * displayed list and refills it from the copy, so the caller's own list changes too. Tapping a
 * name opens SearchVideo with that name and closes the current screen.
 */
package com.caltenix.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltenix.Activity.SearchVideo;
import com.caltenix.Model.SearchModel;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<SearchModel> searchModels = null;
    /**
     * This is the full set of items, captured once in a new list at construction, so later changes
     * to the caller's list do not reach it.
     */
    private ArrayList<SearchModel> arraylist;

    public ListViewAdapter(Context context, List<SearchModel> searchModels) {
        mContext = context;
        this.searchModels = searchModels;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(searchModels);
    }

    public class ViewHolder {
        TextView name;
    }

    @Override
    public int getCount() {
        return searchModels.size();
    }

    @Override
    public SearchModel getItem(int position) {
        return searchModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled row is passed in. A recycled row carries its
        // holder as the tag, which skips the view lookup.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_search, null);
            // Locate the TextView in adapter_search.xml
            holder.name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.name.setText(searchModels.get(position).getVideoName());

        // Listen for ListView Item Click
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchVideo.class);
                intent.putExtra("videoname",searchModels.get(position).getVideoName());
                mContext.startActivity(intent);
                ((Activity)mContext).finish();
            }
        });


        return view;
    }

    // Filter the list by name
    public void filter(String charText) {
        // Matching is a case-insensitive substring test in the default locale: "Ram" becomes "ram"
        // and keeps a name such as "Shree Rama". An empty query restores every item in its
        // original order.
        charText = charText.toLowerCase(Locale.getDefault());
        searchModels.clear();
        if (charText.length() == 0) {
            searchModels.addAll(arraylist);
        } else {
            for (SearchModel model : arraylist) {
                if (model.getVideoName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    searchModels.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }

}
