/*
 * Plays the video saved in shared preferences on an embedded web page and toggles a favourite flag
 * for that video. onCreateView reads the link, id and name from SharePref and loads the embed
 * address built from the link. It labels the button from the stored flag, and each click flips the
 * flag and relabels the button. onPause and onResume pass the fragment's lifecycle on to the
 * WebView.
 */
package com.caltenix.Fagment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.caltenix.Helper.SharePref;
import com.velvatro.mp3santvani.R;

/**
 * Plays the video chosen before VideoPlayer was started (prefs VIDEO_LINK, VIDEO_ID, VIDEO_NAME)
 * in the video service's embed page, with a favourite toggle. The toggle writes
 * "<VIDEO_ID>favourite", which FavouriteVideo reads.
 */
public class YoutubeVideo extends Fragment {

    WebView wvYoutube;
    TextView tvName;
    Button btnFavourite;
    SharePref sp;
    String videoLink, videoId, videoName;

    public YoutubeVideo() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_video, container, false);

        sp = new SharePref(getActivity());
        videoLink = sp.getSharedPref(sp.VIDEO_LINK);
        videoId = sp.getSharedPref(sp.VIDEO_ID);
        videoName = sp.getSharedPref(sp.VIDEO_NAME);

        tvName = view.findViewById(R.id.tv_youtube_name);
        tvName.setText(videoName);

        // The link is a watch address; the video's own id starts at index 32, as in the tiles.
        wvYoutube = view.findViewById(R.id.wv_youtube);
        // JavaScript is enabled for the embed player. Setting a WebViewClient keeps page loads
        // inside this view instead of handing them to a browser.
        wvYoutube.getSettings().setJavaScriptEnabled(true);
        wvYoutube.setWebChromeClient(new WebChromeClient());
        wvYoutube.setWebViewClient(new WebViewClient());
        wvYoutube.loadUrl("https://www.youtube.com/embed/" + videoLink.substring(32));

        btnFavourite = view.findViewById(R.id.btn_favourite);
        setFavourite();
        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An absent key reads as "NULL", which does not contain "favourite", so a video
                // that was never toggled starts unmarked. Clearing writes "NULL" instead of
                // removing the key. Example: id 42 is stored under "42favourite".
                if (sp.getSharedPref(videoId + "favourite").contains("favourite")) {
                    sp.putSharedPref(videoId + "favourite", "NULL");
                } else {
                    sp.putSharedPref(videoId + "favourite", "favourite");
                }
                setFavourite();
            }
        });

        return view;
    }

    private void setFavourite() {
        // A filled heart marks a favourite and an outline heart marks the rest. This runs at start
        // and after every click, so the label follows the stored value.
        if (sp.getSharedPref(videoId + "favourite").contains("favourite")) {
            btnFavourite.setText("\u2665 Favourite");
        } else {
            btnFavourite.setText("\u2661 Favourite");
        }
    }

    @Override
    public void onPause() {
        // Pausing the WebView along with the fragment suspends its page processing while hidden,
        // and onResume restarts it.
        wvYoutube.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvYoutube.onResume();
    }
}
