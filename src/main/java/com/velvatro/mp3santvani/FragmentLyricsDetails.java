/*
 * Shows one text at a time from the gujarati_bhajnavali_desc string array, in reversed order,
 * starting at the "pos" argument and drawn in the bundled SHRUTI font. Next and previous step
 * through the list and wrap around at either end with a toast. Share sends the current text plus
 * two extra lines through a chooser.
 */
package com.velvatro.mp3santvani;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FragmentLyricsDetails extends Fragment {

    TextView textView;
    Button button_next,button_previous,button_share;
    ArrayList<String> arrayList;
    /**
     * Index into the reversed list; each button updates it before setting the text.
     */
    int pos=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_lyricsdetails, container, false);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        button_next=root.findViewById(R.id.button_lyrics_next);
        button_previous=root.findViewById(R.id.button_lyrics_previous);
        button_share=root.findViewById(R.id.button_lyrics_share);
        textView=root.findViewById(R.id.textView_lyricsss);
        arrayList=new ArrayList<>();

        // getArguments() must be non-null here. The index counts from the reversed end, so with
        // ten entries pos 0 shows the resource's last entry.
        pos=getArguments().getInt("pos",0);

        fillarray();
        Typeface typeface= Typeface.createFromAsset(getActivity().getAssets(), "SHRUTI.TTF");
        textView.setTypeface(typeface);
        // pos must be below the array length, or get throws before any button is wired.
        textView.setText(arrayList.get(pos));
        Log.e("details","" + arrayList.get(pos));
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrayList.size()>0)
                {
                    // On the last index, next wraps to 0. With five entries, pressing next at
                    // index 4 shows index 0 and toasts.
                    if(pos!=arrayList.size()-1)
                    {
                        pos=pos+1;
                        textView.setText(arrayList.get(pos));
                    }else {
                        pos=0;
                        textView.setText(arrayList.get(pos));
                        Toast.makeText(getActivity(),"loading from first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        button_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrayList.size()>0)
                {
                    // On index 0, previous wraps to the last index; with five entries that is 4.
                    if(pos!=0)
                    {
                        pos=pos-1;
                        textView.setText(arrayList.get(pos));
                    }else {
                        pos=arrayList.size()-1;
                        textView.setText(arrayList.get(pos));
                        Toast.makeText(getActivity(),"loading from last", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The share text is the current entry followed by a store line built from the
                // app's package name and a fixed site line.
                String shareBody = arrayList.get(pos)+"\n" +
                "App: http://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "\n" +
                "www.songbook.example";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getActivity().startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
        });
        setHasOptionsMenu(true);
        return root;
    }
    public void fillarray()
    {
        arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.gujarati_bhajnavali_desc)));
        // Reversing after the load is what makes the argument positions and the button order run
        // backwards through the resource.
        Collections.reverse(arrayList);
    }
}
