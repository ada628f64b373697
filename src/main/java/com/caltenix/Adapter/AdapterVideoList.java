/*
 * Lists videos as rows with a title, a singer and a YouTube thumbnail. Tapping the thumbnail plays
 * the video, and a menu icon offers watch-later and share. The four arrays from the constructor
 * are indexed in parallel by position, and the row count comes from the name array. Playback is
 * set up by writing the chosen link, id and name into SharePref before starting VideoPlayer. The
 * watch-later mark is also kept in SharePref, under the video id plus the suffix watchlater.
 */
package com.caltenix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenix.Activity.VideoPlayer;
import com.caltenix.Helper.SharePref;
import com.velvatro.mp3santvani.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AdapterVideoList extends RecyclerView.Adapter<AdapterVideoList.ViewHolder> {

    private Context context;
    private String[] videoId;
    private String[] videoName;
    private String[] videoSinger;
    private String[] videoThum;
    /**
     * This is recreated on every bind, so the listeners of all rows use whichever instance was
     * built last; each instance is built on the same context.
     */
    SharePref sp;


    public AdapterVideoList(Context context, String[] videoId,String[] videoName,String[] videoSinger,String[] videoThum) {
        this.context = context;
        this.videoId=videoId;
        this.videoName=videoName;
        this.videoSinger=videoSinger;
        this.videoThum=videoThum;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video_list, viewGroup, false);
        return new AdapterVideoList.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        sp = new SharePref(context);
        holder.tvVideoName.setText(videoName[position]);
        holder.tvVideoSinger.setText(videoSinger[position]);
        // The thumbnail id is everything after the first 32 characters of the link, so each link
        // must be at least 32 characters long or substring throws. A 43-character link yields an
        // 11-character id. Picasso errors are ignored here, leaving the view as it was.
        String imgUrl ="https://img.youtube.com/vi/"+videoThum[position].substring(32)+"/0.jpg";
        Picasso.with(context)
                .load(imgUrl)
                .into(holder.ivVideoThum, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

        holder.ivVideoThum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The three values are written before the activity starts, so they are in place
                // when VideoPlayer opens. The link stored here is the same string the thumbnail id
                // was cut from.
                sp.putSharedPref("VIDEO_LINK",videoThum[position]);
                sp.putSharedPref("VIDEO_ID",videoId[position]);
                sp.putSharedPref("VIDEO_NAME",videoName[position]);
                context.startActivity(new Intent(context, VideoPlayer.class));

            }
        });

        holder.ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stored value containing NULL means the video is not marked, so the menu with
                // the add option is shown; any other value shows the menu with the remove option.
                // Both menus handle the same share item.
                if(sp.getSharedPref(videoId[position]+"watchlater").contains("NULL")) {
                    PopupMenu popup = new PopupMenu(context, view);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.menu_video_option, popup.getMenu());

                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.watch_later:
                                    // This marks the video, so the next tap on the menu icon finds
                                    // a value without NULL and shows the remove menu.
                                    sp.putSharedPref(videoId[position] + "watchlater", "watchlater");
                                    return true;
                                case R.id.share:
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    // The shared text is the title, the video link on the next
                                    // line, then a fixed Gujarati line and a Play Store link built
                                    // from this app's package name.
                                    intent.putExtra(Intent.EXTRA_TEXT, videoName[position] + "\n" + videoThum[position] + "\n\nવધુ વિડિઓ જોવા માટે આ એપ ડાઉનલોડ કરો\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                                    intent.setType("text/plain");
                                    context.startActivity(intent);
                                    return true;
                            }
                            // Any other menu item is also reported as handled.
                            return true;
                        }
                    });
                    //displaying the popup
                    popup.show();
                } else {
                    PopupMenu popup = new PopupMenu(context, view);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.menu_video_option1, popup.getMenu());

                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.rwatch_later:
                                    // Writing NULL back, rather than deleting the key, makes the
                                    // check above treat the video as unmarked again.
                                    sp.putSharedPref(videoId[position] + "watchlater", "NULL");
                                    return true;
                                case R.id.share:
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT, videoName[position] + "\n" + videoThum[position] + "\n\nવધુ વિડિઓ જોવા માટે આ એપ ડાઉનલોડ કરો\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                                    intent.setType("text/plain");
                                    context.startActivity(intent);
                                    return true;
                            }
                            return true;
                        }
                    });

                    //displaying the popup
                    popup.show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // This uses the name array's length, so the id, singer and link arrays must be at least as
        // long.
        return videoName.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvVideoName,tvVideoSinger;
        ImageView ivVideoThum,ivMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVideoName = itemView.findViewById(R.id.tv_videoname);
            tvVideoSinger = itemView.findViewById(R.id.tv_videosinger);
            ivVideoThum=itemView.findViewById(R.id.iv_videothum);
            ivMenu=itemView.findViewById(R.id.iv_menu);
        }
    }
}
