/*
 * Shows singers, studios or places as rows with a name, a category label and a round image, and
 * opens a matching video list screen when the image is tapped. The four parallel arrays given to
 * the constructor share one index per row. getItemCount takes its size from the id array, so the
 * other arrays must be at least that long. onBindViewHolder fills each row and wires the tap,
 * choosing both the label and the target activity from the same category string.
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

public class AdapterVideoData extends RecyclerView.Adapter<AdapterVideoData.ViewHolder> {
    private Context context;
    private String[] id;
    private String[] name;
    private String[] image;
    private String[]  category;

    public AdapterVideoData(Context context,String[] id,String[] name,String[] image,String[] category) {
        this.context = context;
        this.id=id;
        this.name=name;
        this.image=image;
        this.category=category;

    }

    @Override
    public AdapterVideoData.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video_data, viewGroup, false);
        return new AdapterVideoData.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterVideoData.ViewHolder viewHolder, final int i) {
        viewHolder.tvName.setText(name[i]);
        // The category must be non-null because equals is called on it. Only exactly "Studio" and
        // "Place" get their own labels, and any other value, including "Singer", falls to the
        // third Gujarati label.
        if(category[i].equals("Studio")){
            viewHolder.tvCategory.setText("સ્ટુડિયો");
        } else if(category[i].equals("Place")){
            viewHolder.tvCategory.setText("સ્થળ");
        } else {
            viewHolder.tvCategory.setText("કલાકાર");
        }

        // Picasso fetches the image resized to 300 by 300 pixels. If loading fails, the bundled
        // fallback drawable replaces it, so the circle is not left blank.
        Picasso.with(context)
                .load(image[i])
                .resize(300,300)
                .into(viewHolder.image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        viewHolder.image.setImageResource(R.drawable.nouserfound);
                    }
                });
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                // This mirrors the label choice above: an unknown category opens the singer
                // screen, the same as "Singer", so intent is never null when the extras are added
                // below.
                switch (category[i]) {
                    case "Singer":
                        intent = new Intent(context, SingerVideos.class);
                        break;
                    case "Studio":
                        intent = new Intent(context, StudioVideo.class);
                        break;
                    case "Place":
                        intent = new Intent(context, PlaceVideo.class);
                        break;
                    default:
                        intent = new Intent(context, SingerVideos.class);
                        break;
                }
                intent.putExtra("id",id[i]);
                intent.putExtra("name",name[i]);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return id.length;
    }
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName,tvCategory;
        CircleImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.name);
            tvCategory = itemView.findViewById(R.id.category);
            image=itemView.findViewById(R.id.image);
        }
    }
}
