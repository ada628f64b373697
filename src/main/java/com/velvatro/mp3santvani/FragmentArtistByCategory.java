/*
 * The category's artists are read into one list, which feeds a three-column grid with a text
 * filter above it. Taps come through RecyclerTouchListener to openArtist, which maps the tapped
 * row back to the full list and pushes FragmentSongPager onto the tab-0 stack in container ll.
 * onResume puts the category's title on the toolbar each time this screen is shown again.
 */
package com.velvatro.mp3santvani;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.example.adapter.ArtistAdapter;
import com.example.items.ArtistItems;
import com.example.utils.Constants;
import com.example.utils.Methods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Grid of the artists of one category (argument "cat") read from artist.txt (saved or bundled).
 * Tapping an artist opens FragmentSongPager on that artist, with one page per artist of the category.
 */
public class FragmentArtistByCategory extends Fragment {

    /**
     * The full list for the category, never filtered; openArtist indexes into it and hands it
     * whole to the pager.
     */
    ArrayList<ArtistItems> arrayList;
    RecyclerView recyclerView;
    ArtistAdapter myAdapter;
    AutoCompleteTextView autoCompleteTextView;
    String category;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_by_category, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A null category leaves the grid empty in loadArtists, but it makes the switch in
        // getCategoryName throw a NullPointerException in onResume.
        category = getArguments().getString("cat");
        arrayList = new ArrayList<>();
        // Runs before the adapter is built, so the grid has its rows at the first layout.
        loadArtists();

        recyclerView = rootView.findViewById(R.id.recyclerView_artist);
        myAdapter = new ArtistAdapter(getActivity(), arrayList);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);

        autoCompleteTextView = rootView.findViewById(R.id.autoComplete_artist);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke narrows the rows the adapter shows; openArtist rebuilds its own
                // narrowed list from the same text.
                myAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only taps act; a long press is detected but does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                openArtist(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return rootView;
    }

    /**
     * Reads artist.txt (";;id,,artist_name,,category,,photo_path" records; text before the first
     * ";;" is ignored) and keeps the artists of this category in file order.
     */
    public void loadArtists() {
        StringBuilder text = new StringBuilder();
        try {
            // Any IOException, a missing file among them, is logged and leaves the text empty; ""
            // splits to one piece, so the loop below adds nothing.
            BufferedReader br = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "artist.txt")));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with nothing between them, so a record may run across several
                // lines of the file.
                text.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For "x;;1,,Mira,,lok_dayro,,a.png;;2,,Ravi,,jugal_bandhi,,b.png" the pieces are "x" and
        // the two records; piece 0 is skipped by starting at 1.
        String[] records = text.toString().split(";;");
        for (int count = 1; count < records.length; count++) {
            String[] data = records[count].split(",,");
            // Each record needs at least three fields to be compared and four once its category
            // matches.
            if (data[2].equals(category)) {
                arrayList.add(new ArtistItems(data[0], data[1], data[2], data[3]));
            }
        }
    }

    /**
     * The tapped position counts the rows on screen, which the filter box may have narrowed. The
     * artist is taken from the same narrowed list and its index in the full list is handed on.
     */
    public void openArtist(int position) {
        String filterText = autoCompleteTextView.getText().toString().toLowerCase();
        ArrayList<ArtistItems> shown = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            // With the artists Mira, Ravi and Sonu and the text "ra", shown is Mira and Ravi; a
            // tap on row 1 picks Ravi.
            if (arrayList.get(i).getName().toLowerCase().contains(filterText)) {
                shown.add(arrayList.get(i));
            }
        }
        // A tap that matches no row of the narrowed list, such as the no-position value -1, is
        // ignored.
        if (position < 0 || position >= shown.size()) {
            return;
        }

        FragmentSongPager fragmentSongPager = new FragmentSongPager();
        Bundle bundle = new Bundle();
        bundle.putSerializable("array", arrayList);
        bundle.putString("cat", category);
        // shown holds the same objects as arrayList, so Ravi from the example is found at full
        // index 1 and the pager opens on him.
        bundle.putInt("pos", arrayList.indexOf(shown.get(position)));
        fragmentSongPager.setArguments(bundle);

        // Constants.arrayList_tab1 records the tab-0 stack; the pager is added to it as it
        // replaces this fragment.
        Constants.arrayList_tab1.add(fragmentSongPager);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.ll, fragmentSongPager, "songpager");
        // Lets the switch go ahead even after the activity has saved its state, at the cost of the
        // transaction not being restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Title shown for each category key of FragmentCategory's tiles 1 to 5.
     */
    private String getCategoryName() {
        // Any key not listed here falls back to the app name.
        switch (category) {
            case "santvani_all_artist":
                return "Artists";
            case "jugal_bandhi":
                return "Jugalbandhi";
            case "lok_sahitya":
                return "Loksahitya";
            case "lok_dayro":
                return "Dayro";
            case "anya_sahitya":
                return "Other literature";
            default:
                return getString(R.string.app_name);
        }
    }

    @Override
    public void onResume() {
        // FragmentSongByArtist shows Constants.tab1 as its title, so the artist pages keep it.
        Constants.tab1 = getCategoryName();
        // MainActivity.toolbar is a static field and must already be set when this runs.
        MainActivity.toolbar.setTitle(Constants.tab1);
        super.onResume();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns the touch stream into calls to ClickListener with the row under the finger, leaving
     * scrolling to the RecyclerView.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true only for a finished single tap makes onTouchEvent below
                    // report true once per tap, so onClick fires once per tap.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        // The position is the row's place in the list as shown, which openArtist
                        // also expects for onClick.
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Never claims the stream, so the grid still scrolls and its rows still get their
            // touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
