/*
 * Shows the about screen inside MainActivity: it inflates fragment_aboutme, turns on the action
 * bar's up arrow, and on each resume sets the shared tab title and the toolbar title.
 */
package com.velvatro.mp3santvani;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.utils.Constants;

public class FragmentAboutMe extends Fragment {



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aboutme, container, false);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout layoutAboutMe = view.findViewById(R.id.ll_aboutme);

        layoutAboutMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        // Set on every resume, so coming back from another screen restores this title;
        // MainActivity's static toolbar must already exist.
        Constants.tab1="About Me";
        MainActivity.toolbar.setTitle(Constants.tab1);
        super.onResume();
    }
}
