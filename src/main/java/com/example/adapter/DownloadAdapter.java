package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.velvatro.mp3santvani.R;

/**
 * Supplies a fixed ten rows of the layout_downloads layout to a RecyclerView. onBindViewHolder
 * sets nothing, so every row shows the layout as inflated.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.MyViewHolder> {

    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_name,textView_PostBy;
        public RoundedImageView imageView_downloaded;
        public MyViewHolder(View view) {
            super(view);

        }
    }


    public  DownloadAdapter(Context context){
        this.context = context;
    }

    @Override
    public DownloadAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_downloads, parent, false);
        return new DownloadAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DownloadAdapter.MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Constant count: the RecyclerView always lays out ten rows, whatever data exists.
        return 10;
    }


}
