/*
 * RecyclerView adapter for a grid of video cards, built from four parallel arrays indexed by
 * position. Each card shows the name and singer and loads a YouTube thumbnail derived from the
 * video link. A thumbnail tap stores the chosen video in SharePref and opens VideoPlayer. A popup
 * menu shares the video or toggles its watch-later mark, the SharePref value under videoId +
 * "watchlater" set to "watchlater" or "NULL", which WatchLaterVideo reads to pick its videos.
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

public class AdapterFavouriteVideo extends RecyclerView.Adapter<AdapterFavouriteVideo.ViewHolder>{

    private Context context;
    private String[] videoId,videoName,videoSinger,videoThum;
    SharePref sp;


    /**
     * The arrays are kept as given and read at the same position. getItemCount uses videoName, so
     * the other three must be at least as long.
     */
    public AdapterFavouriteVideo(Context context, String[] videoId, String[] videoName,
                                 String[] videoSinger, String[] videoThum) {
        this.context = context;
        this.videoId = videoId;
        this.videoName = videoName;
        this.videoSinger = videoSinger;
        this.videoThum = videoThum;
    }

    @Override
    public AdapterFavouriteVideo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_favourite_video, parent, false);
        return new AdapterFavouriteVideo.ViewHolder(v);
    }



    @Override
    public void onBindViewHolder(final AdapterFavouriteVideo.ViewHolder holder, final int position) {
        // sp is re-created on each bind and reached by the listeners below through the field, not
        // captured per row.
        sp = new SharePref(context);
        holder.tvVideoName.setText(videoName[position]);
        holder.tvVideoSinger.setText(videoSinger[position]);
        // The video link is expected to be a YouTube URL whose id starts at index 32
        String url = "https://img.youtube.com/vi/" + videoThum[position].substring(32) + "/0.jpg";

        // For a 43-character link, substring(32) keeps the last 11 characters as the id in the
        // thumbnail URL; a link shorter than 32 characters makes substring throw. Both callbacks
        // are empty, so a failed load leaves the view as it was.
        Picasso.with(context).load(url).into(holder.ivVideoThum, new Callback() {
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
                // All three values are written before startActivity, so they are already stored
                // when VideoPlayer starts.
                sp.putSharedPref(sp.VIDEO_LINK,videoThum[position]);
                sp.putSharedPref(sp.VIDEO_ID,videoId[position]);
                sp.putSharedPref(sp.VIDEO_NAME,videoName[position]);
                context.startActivity(new Intent(context, VideoPlayer.class));
            }
        });

        holder.ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stored value containing "NULL" counts as not marked and gets the add menu. Any
                // other value, including one that contains neither word, gets the remove menu.
                if (sp.getSharedPref(videoId[position]+"watchlater").contains("NULL")) {
                    PopupMenu popup = new PopupMenu(context, view);
                    popup.getMenuInflater().inflate(R.menu.menu_video_option, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {

                                case R.id.watch_later:
                                    // notifyDataSetChanged rebinds the rows but leaves the arrays
                                    // untouched, so the card stays listed and only the menu
                                    // offered next time changes.
                                    sp.putSharedPref(videoId[position]+"watchlater","watchlater");
                                    notifyDataSetChanged();
                                    break;

                                case R.id.share:

                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    // The shared text is the video name, its link, then a fixed
                                    // text line with a Play Store link built from this app's
                                    // package name.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, videoName[position] +"\n"+videoThum[position]+
                                            "\n\nવધુ વિડિઓ જોવા માટે આ એપ ડાઉનલોડ કરો\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                                    shareIntent.setType("text/plain");
                                    context.startActivity(shareIntent);
                                    break;
                            }
                            // Returns true for every item, including any the switch does not
                            // handle.
                            return true;
                        }
                    });
                    popup.show();
                }else {
                    PopupMenu popup = new PopupMenu(context, view);
                    popup.getMenuInflater().inflate(R.menu.menu_video_option1, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {

                                case R.id.rwatch_later:
                                    // Writing "NULL" unmarks the video. The card stays in this
                                    // adapter's arrays, so it leaves WatchLaterVideo's grid only
                                    // when that screen rebuilds its lists.
                                    sp.putSharedPref(videoId[position]+"watchlater","NULL");
                                    notifyDataSetChanged();
                                    break;

                                case R.id.share:

                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, videoName[position] +"\n"+videoThum[position]+
                                            "\n\nવધુ વિડિઓ જોવા માટે આ એપ ડાઉનલોડ કરો\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                                    shareIntent.setType("text/plain");
                                    context.startActivity(shareIntent);
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return videoName.length;
    }


    /**
     * Holds the four views of adapter_favourite_video so onBindViewHolder does not look them up on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVideoName,tvVideoSinger;
        ImageView ivVideoThum,ivMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVideoName = itemView.findViewById(R.id.tv_videoname);
            tvVideoSinger = itemView.findViewById(R.id.tv_videosinger);
            ivVideoThum = itemView.findViewById(R.id.iv_videothum);
            ivMenu = itemView.findViewById(R.id.iv_menu);
        }
    }
}
