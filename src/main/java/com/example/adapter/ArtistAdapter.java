/*
 * Lists artists with a name and a picture, and filters them by name. filteredArrayList holds the
 * full list given to the constructor, while list is what the RecyclerView shows. The filter builds
 * a new list from filteredArrayList and swaps it into list, so an empty query restores every
 * artist. Each picture is looked up by the file name taken from the item's image path.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.example.items.ArtistItems;
import com.example.utils.Methods;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.velvatro.mp3santvani.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.MyViewHolder> {

    public Context context;
    private ArrayList<ArtistItems> list;
    private NameFilter filter;
    /**
     * Unfiltered source, set once from the constructor's list, so every query searches all
     * artists.
     */
    ArrayList<ArtistItems> filteredArrayList;
    Methods methods;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_name;
        public RoundedImageView imageView_artist;
        public Methods methods;

        public MyViewHolder(View view) {
            super(view);
            textView_name=view.findViewById(R.id.textView_artist_name);
            imageView_artist=view.findViewById(R.id.imageView_artist);

        }
    }


    public ArtistAdapter(Context context, ArrayList<ArtistItems> list){
        this.list = list;
        this.context = context;
        filteredArrayList=list;
        methods= new Methods(context);
    }

    @Override
    public ArtistAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_artist, parent, false);
        return new ArtistAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ArtistAdapter.MyViewHolder holder, final int position) {

        holder.textView_name.setText(list.get(position).getName());
        // File is used only to take the last path segment, e.g. "a/b/c.jpg" gives "c.jpg", which
        // names the asset.
        File f=new File(list.get(position).getImage());

        // this artist's picture ships as a drawable, the rest come from assets
        if(f.getName().contains("ravi mehta")){
            Picasso.with(context).load(R.drawable.nitinjoshi).fit().centerCrop().placeholder(R.mipmap.logo).into(holder.imageView_artist);
        }else{
            try{
                Picasso.with(context).load("file:///android_asset/artist/"+ f.getName()).fit().centerCrop().placeholder(R.mipmap.logo).into(holder.imageView_artist);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs are row positions, so an ID refers to a different artist once the filter changes the
        // list.
        return position;
    }

    /**
     * Created on first use and then reused, so repeated filter calls share one Filter.
     */
    public Filter getFilter(){
        if(filter==null)
            filter=new NameFilter();

        return filter;

    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test: the query "AN" becomes "an" and
            // matches "Sant Vani".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (filterString != null && filterString.toString().length() > 0) {
                ArrayList<ArtistItems> filterList = new ArrayList<>();

                int count = filteredArrayList.size();

                for (int i = 0; i < count; i++) {
                    if ((filteredArrayList.get(i).getName()).toLowerCase().contains(filterString)) {

                        filterList.add(filteredArrayList.get(i));
                    }
                }
                results.values = filterList;
                results.count = filterList.size();

            } else {
                // An empty query returns the full list object itself, not a copy.
                synchronized (this) {
                    results.values = filteredArrayList;
                    results.count = filteredArrayList.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; replacing list changes what
            // getItemCount and onBindViewHolder read.
            list = (ArrayList<ArtistItems>) results.values;
            notifyDataSetChanged();

        }

    }
}
