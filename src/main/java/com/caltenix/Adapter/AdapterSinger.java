/*
 * RecyclerView adapter for rows of a round image and a name, read from the parallel singerId,
 * singerName and singerImage arrays. Tapping an image opens a video list screen chosen by type and
 * passes the row's name and id as the "name" and "id" extras.
 */
package com.caltenix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltenix.Activity.PlaceVideo;
import com.caltenix.Activity.SingerVideos;
import com.caltenix.Activity.StudioVideo;
import com.velvatro.mp3santvani.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterSinger extends RecyclerView.Adapter<AdapterSinger.ViewHolder>{

    private Context context;
    private String[] singerId,singerName,singerImage;
    String type;

    /**
     * type picks the screen opened on tap and must not be null, since equals is called on it.
     */
    public AdapterSinger(Context context , String[] singerId,String[] singerName,String[] singerImage,String type){
        this.context = context;
        this.singerId = singerId;
        this.singerName = singerName;
        this.singerImage = singerImage;
        this.type = type;
    }

    @Override
    public AdapterSinger.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_singer, parent, false);
        return new AdapterSinger.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterSinger.ViewHolder viewHolder, final int i) {
        viewHolder.tvSingerName.setText(singerName[i]);

        // Images are scaled to 300 by 300 pixels before display; if loading fails, the nouserfound
        // drawable is shown instead.
        Picasso.with(context).load(singerImage[i]).resize(300,300).into(viewHolder.ivSingerImage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                viewHolder.ivSingerImage.setImageResource(R.drawable.nouserfound);
            }
        });

        viewHolder.ivSingerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // "singer" opens SingerVideos and "place" opens PlaceVideo. Any other value, for
                // example "studio", falls through to StudioVideo.
                if (type.equals("singer")) {
                    intent = new Intent(context, SingerVideos.class);
                }else if (type.equals("place")) {
                    intent = new Intent(context, PlaceVideo.class);
                }else {
                    intent = new Intent(context, StudioVideo.class);
                }
                intent.putExtra("name",singerName[i]);
                intent.putExtra("id",singerId[i]);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Counts rows by singerName, so singerId and singerImage need at least as many entries.
     */
    @Override
    public int getItemCount() {
        return singerName.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSingerName;
        CircleImageView ivSingerImage;

        public ViewHolder(View v) {
            super(v);
            tvSingerName =  v.findViewById(R.id.tv_singername);
            ivSingerImage = v.findViewById(R.id.iv_singerimage);

        }
    }
}
