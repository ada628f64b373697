/*
 * RecyclerView adapter for rows of an image, a name and a video count, read by position from
 * parallel arrays. A tap on the image opens the screen chosen by category, with the row's name and
 * id as the "name" and "id" extras.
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

public class AdapterSingerList extends RecyclerView.Adapter<AdapterSingerList.ViewHolder>{

    private Context context;
    private String[] singerId,singerName,singerVideos,singerImage;
    String category;

    /**
     * category selects the screen opened on tap and must be non-null, because equals is called on
     * it.
     */
    public AdapterSingerList(Context context, String[] singerId, String[] singerName, String[] singerVideos, String[] singerImage,String category) {
        this.context = context;
        this.singerId = singerId;
        this.singerName = singerName;
        this.singerVideos = singerVideos;
        this.singerImage = singerImage;
        this.category = category;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_singer_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        viewHolder.tvSingerName.setText(singerName[i]);
        // The count string from singerVideos is shown as given, followed by a fixed suffix word;
        // it is not parsed as a number.
        viewHolder.tvSingerVideos.setText(singerVideos[i] + " વિડિઓ");

        // Unlike AdapterSinger, the image is loaded without resizing; on failure the nouserfound
        // drawable replaces it.
        Picasso.with(context).load(singerImage[i]).into(viewHolder.ivSingerImage, new Callback() {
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
                // The default here is SingerVideos, the reverse of AdapterSinger. "studio" opens
                // StudioVideo, "place" opens PlaceVideo, and any other value, for example
                // "singer", opens SingerVideos.
                if (category.equals("studio")) {
                    intent = new Intent(context, StudioVideo.class);
                }else if (category.equals("place")) {
                    intent = new Intent(context, PlaceVideo.class);
                }else {
                    intent = new Intent(context, SingerVideos.class);
                }
                intent.putExtra("name",singerName[i]);
                intent.putExtra("id",singerId[i]);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Row count comes from singerName; the other three arrays are read at the same index and need
     * at least as many entries.
     */
    @Override
    public int getItemCount() {
        return singerName.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSingerName,tvSingerVideos;
        CircleImageView ivSingerImage;

        public ViewHolder(View v) {
            super(v);
            tvSingerName =  v.findViewById(R.id.tv_singername);
            tvSingerVideos =  v.findViewById(R.id.tv_singervideos);
            ivSingerImage = v.findViewById(R.id.iv_singerimage);

        }
    }
}
