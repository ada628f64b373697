/*
 * Binds two parallel lists to RecyclerView rows. Each row shows the name at its position and the
 * image resource at the same position, loaded by Picasso with the logo as placeholder. The row
 * count comes from the name list alone, so the image list must be at least as long.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.velvatro.mp3santvani.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.MyViewHolder>  {

    public Context context;
    ArrayList<String> list_name;
    /**
     * Drawable resource IDs, paired with list_name by index.
     */
    private ArrayList<Integer> list_image;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public RoundedImageView imageView_artist;

        public MyViewHolder(View view) {
            super(view);
            imageView_artist = view.findViewById(R.id.imageView_about_artist);
            textView=view.findViewById(R.id.textView_about_artist);

        }
    }


    public AboutUsAdapter(Context context, ArrayList<String> list_name,ArrayList<Integer> list_image) {
        this.list_image =list_image;
        this.list_name=list_name;
        this.context = context;

    }

    @Override
    public AboutUsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_aboutus, parent, false);
        return new AboutUsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AboutUsAdapter.MyViewHolder holder, int position) {

        holder.textView.setText(list_name.get(position));
        // fit() scales the image to the view's measured size, and centerInside keeps the whole
        // picture visible without cropping.
        Picasso.with(context).load(list_image.get(position)).fit().centerInside().placeholder(R.mipmap.logo).into(holder.imageView_artist);

    }

    @Override
    public int getItemCount() {
        return list_name.size();
    }


}
