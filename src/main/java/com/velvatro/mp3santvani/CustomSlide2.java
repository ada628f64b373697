/*
 * Inflates the second intro slide's layout as the view of a slide fragment from the intro library.
 */
package com.velvatro.mp3santvani;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Second intro slide (downloads and playlists), shown by IntroActivity.
 */
public class CustomSlide2 extends SlideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager; the container only
        // supplies layout parameters.
        return inflater.inflate(R.layout.fragment_custom_slide2, container, false);
    }
}
