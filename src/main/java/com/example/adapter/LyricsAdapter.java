/*
 * Backs a ListView of numbered text entries, each drawn in the SHRUTI.TTF asset font, and filters
 * them by typed text. filteredArrayList keeps the list given to the constructor while arrayList
 * holds what is shown. The filter replaces arrayList, and getCount, getView and getTitle all read
 * arrayList, so positions refer to the filtered rows.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.velvatro.mp3santvani.R;

import java.util.ArrayList;

public class LyricsAdapter extends BaseAdapter {

    Context context;
    private NameFilter filter;
    ArrayList<String> arrayList;
    ArrayList<String> filteredArrayList;
    /**
     * Both fields start as the caller's list, so the activity and adapter share one object until a
     * filter swaps arrayList.
     */
    public LyricsAdapter(Context context, ArrayList<String> arrayList){
        this.arrayList=arrayList;
        filteredArrayList=arrayList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row and loads the font again from assets.
        View vv = vi.inflate(R.layout.layout_lyricslist, parent, false);

        TextView textView_no=vv.findViewById(R.id.textView_lyrics_no);
        TextView textView_lyrics=vv.findViewById(R.id.textView_lyrics);
        // Numbers are 1-based positions in the shown list: after filtering, the first match is
        // labelled "1)" whatever its index in the full list.
        textView_no.setText((position+1)+")");
        //set gujarati typeface
        Typeface font = Typeface.createFromAsset(context.getAssets(), "SHRUTI.TTF");
        textView_lyrics.setTypeface(font);
        textView_lyrics.setText(arrayList.get(position));

        return vv;
    }


    /**
     * Returns the text at a filtered position; the activities use it to find the entry's index in
     * their full list.
     */
    public String getTitle(int position) {
        return arrayList.get(position);
    }

    public Filter getFilter(){
        if(filter==null)
            filter=new NameFilter();

        return filter;

    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Case-insensitive substring match against the full list: the query "Ma" keeps every
            // entry containing "ma".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (filterString != null && filterString.toString().length() > 0) {
                ArrayList<String> filterList = new ArrayList<>();

                int count = filteredArrayList.size();

                for (int i = 0; i < count; i++) {
                    if ((filteredArrayList.get(i)).toLowerCase().contains(filterString)) {

                        filterList.add(filteredArrayList.get(i));
                    }
                }
                results.values = filterList;
                results.count = filterList.size();

            } else {
                synchronized (this) {
                    // Empty text hands back the full list object, which publishResults shows
                    // again.
                    results.values = filteredArrayList;
                    results.count = filteredArrayList.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            arrayList = (ArrayList<String>) results.values;
            notifyDataSetChanged();

        }

    }
}
