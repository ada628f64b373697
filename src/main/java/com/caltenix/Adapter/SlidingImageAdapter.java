/*
 * Pages through a slider of YouTube thumbnails, each opening the video player when tapped. The
 * four arrays are indexed in parallel, and the page count comes from the id array. Each page is a
 * freshly inflated view that is itself the key handed back to the pager. isViewFromObject and
 * destroyItem rely on that key.
 */
package com.caltenix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltenix.Activity.VideoPlayer;
import com.caltenix.Helper.SharePref;
import com.velvatro.mp3santvani.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SlidingImageAdapter extends android.support.v4.view.PagerAdapter {


    private String[] sliderId;
    private String[] silderImage;
    private String[] sliderLink;
    private String[] sliderName;
    private Context context;
    SharePref sp;


    public SlidingImageAdapter(Context context,String[] sliderId,String[] silderImage,String[] sliderLink,String[] sliderName) {
        this.context = context;
        this.sliderId=sliderId;
        this.silderImage=silderImage;
        this.sliderLink=sliderLink;
        this.sliderName=sliderName;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((View) object);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return sliderId.length;
    }

    @NonNull
    @Override
    public Object  instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_slider, container, false);
        sp = new SharePref(context);
        final ImageView imageView = view.findViewById(R.id.image);

        String link=sliderLink[position];
        // Only a 43-character link has its id taken from character 32 onward, giving 11
        // characters. Any other length leaves the id empty instead of calling substring on a short
        // string, and a failed load shows the fallback drawable.
        String youtubeId = link.length() == 43 ? link.substring(32) : "";
        String imgUrl ="https://img.youtube.com/vi/"+youtubeId+"/0.jpg";

        Picasso.with(context)
                .load(imgUrl)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        imageView.setImageResource(R.drawable.nouserfound);
                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the same hand-off as in the video list: the link, id and name go into
                // SharePref before VideoPlayer starts.
                sp.putSharedPref("VIDEO_LINK",sliderLink[position]);
                sp.putSharedPref("VIDEO_ID",sliderId[position]);
                sp.putSharedPref("VIDEO_NAME",sliderName[position]);
                context.startActivity(new Intent(context, VideoPlayer.class));

            }
        });
        // The view is attached here and returned as the page key, and destroyItem later removes
        // this same object.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState below ignores its input, so pages are always rebuilt
        // from the arrays.
        return null;
    }

    @Override
    public void restoreState(Parcelable arg, ClassLoader loader) {

    }

}
