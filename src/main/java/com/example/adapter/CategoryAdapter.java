/*
 * Shows one RecyclerView row per drawable resource ID in the list. Each image is loaded by
 * Picasso, scaled to the view and center-cropped, with the logo shown until it loads.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.velvatro.mp3santvani.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    public Context context;
    private ArrayList<Integer> list;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView imageView_artist;

        public MyViewHolder(View view) {
            super(view);
            imageView_artist=view.findViewById(R.id.imageView_artisto);

        }
    }


    /**
     * The list of resource IDs is kept by reference, so later changes appear only after the caller
     * notifies the adapter.
     */
    public CategoryAdapter(Context context, ArrayList<Integer> list){
        this.list = list;
        this.context = context;


    }

    @Override
    public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_options, parent, false);
        return new CategoryAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(CategoryAdapter.MyViewHolder holder, int position) {

        Picasso.with(context).load(list.get(position)).fit().centerCrop().placeholder(R.mipmap.logo).into(holder.imageView_artist);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Row positions serve as item IDs; they stay stable because this adapter never reorders or
        // filters its list.
        return position;
    }

}
