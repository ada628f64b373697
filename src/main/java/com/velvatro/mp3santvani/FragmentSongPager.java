/*
 * Builds a tabbed pager with one FragmentSongByArtist page per artist in the "array" argument,
 * titled with the artist names and opened at the "pos" argument. State is shared through
 * Constants. mFragmentList holds the page fragments, mFragmentList_pos tracks the selected page,
 * and arrayList_allSong holds the full song list. LoadSong fills that song list from a server JSON
 * response, while loadFromDatabase fills it from five text files. Both paths sort the list newest
 * first and then reattach the adapter at "pos". mFragmentList must be filled before the adapter is
 * set, because the adapter reads its count and pages from it.
 */
package com.velvatro.mp3santvani;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.items.ArtistItems;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.JSONParser;
import com.example.utils.Methods;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment will Show a ViewPager Within several SongByArtistFragment.
 */
public class FragmentSongPager extends Fragment {

    /**
     * Static so other classes can reach the current pager; each onCreateView replaces it.
     */
    public static ViewPager viewPager;
    private TabLayout tabLayout;
    String category;
    Methods methods;
    /**
     * Artist list whose index i matches page i in Constants.mFragmentList, because both come from
     * the same loop; it also supplies the tab titles.
     */
    ArrayList<ArtistItems> arrayList;
    ViewPagerAdapter adapter;
    Toolbar toolbar;
    ProgressBar progressBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songpager, container, false);
        progressBar = view.findViewById(R.id.progressBar_songpager);

        // A fresh list replaces any pages left from an earlier pager before new ones are added.
        Constants.mFragmentList = new ArrayList<>();
        methods = new Methods(getActivity());
        arrayList = new ArrayList<>();
        //get the Artist Item in arraylist which is Shown here
        arrayList = (ArrayList<ArtistItems>) getArguments().getSerializable("array");
        category = getArguments().getString("cat");

        //Add fragment By Artist within a ViewPager with its corresponding title
        for (int i = 0; i < arrayList.size(); i++) {
            // Each page receives its index, that artist's name and the shared category.
            Constants.mFragmentList.add(new FragmentSongByArtist().newInstance(i, arrayList.get(i).getName(), category));
        }

        viewPager = view.findViewById(R.id.viewpager_ar);
        tabLayout = view.findViewById(R.id.tabs_ar);
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager keeps the pages nested under this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        //Used To keep a Track on Which Position of fragment is showing now
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page globally so other code can tell which artist page is
                // showing.
                Constants.mFragmentList_pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //set Adapters In viewPager
        progressBar.setVisibility(View.GONE);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getArguments().getInt("pos"));
        // Set explicitly because no page-selected callback fires when "pos" equals the pager's
        // current item (0 for a newly set adapter).
        Constants.mFragmentList_pos = getArguments().getInt("pos");
        return view;
    }

    //This Method is used To Sort all songs By Date, newest first
    public void sortByDate() {
        // Comparing s2 against s1 reverses the natural order of getDate values, so the largest
        // comes first. For example, dates d1 < d2 end up ordered d2, d1.
        Collections.sort(Constants.arrayList_allSong, new Comparator<SongItems>() {
            @Override
            public int compare(SongItems s1, SongItems s2) {
                return s2.getDate().compareTo(s1.getDate());
            }
        });
    }

    /**
     * Loads all songs from the server asynchronously while showing a ProgressBar.
     */
    public class LoadSong extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // The list is cleared on the UI thread before the worker thread starts adding to it.
            Constants.arrayList_allSong.clear(); //clear the array

            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            SongItems songItems;
            // creating JSONParser object
            JSONParser jsonParser = new JSONParser();

            // getting JSON from URL by using makeHttpRequest defined in JSONParser Class
            JSONObject json = jsonParser.makeHttpRequest(Constants.TAG_URL_SONG_BY_ARTIST, "POST");
            // A null response or any other non-JSON failure reaches the Exception branch and
            // returns "error". A JSONException only prints and returns null, so items parsed
            // before the bad entry stay in the list. For example, if the third object lacks
            // "size", two items remain and no toast is shown.
            try {
                //we will get Array With a Name root in json
                JSONArray productObj = json.getJSONArray(Constants.TAG_ROOT); // JSON Array

                for (int i = 0; i < productObj.length(); i++) {
                    JSONObject c = productObj.getJSONObject(i);

                    // Storing  JSON item in a Variable

                    String artistname = c.getString("artist_name");
                    String id = c.getString("id");
                    String name = c.getString("song_name");
                    // This local variable shadows the fragment's category field; the item gets the
                    // song's own category.
                    String category = c.getString("category");
                    String url = c.getString("filepath");
                    String size = c.getString("size");
                    String duration = c.getString("duration");
                    String date = c.getString("uploaded");

                    //Adding data in SongItems Object
                    songItems = new SongItems(id, name, artistname, category, url, size, duration, date);

                    //Adding object in arraylist
                    Constants.arrayList_allSong.add(songItems);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The sort runs even after an error, on whatever partial list was loaded.
            sortByDate();
            //After loading all song we are sorting it by Date

            progressBar.setVisibility(View.GONE);
            // The null check comes first because a successful load returns null.
            if (s != null) {
                if (s.equals("error")) {
                    Toast.makeText(getActivity(), "Error connecting internet", Toast.LENGTH_SHORT).show();
                }
            }
            // Reattaching the adapter makes the pager rebuild its pages from mFragmentList after
            // the song list changes.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(getArguments().getInt("pos"));
            Constants.mFragmentList_pos = getArguments().getInt("pos");


        }
    }

    /**
     * Rebuilds the song list from five catalogue files, but only when all five exist in the
     * external cache directory. Otherwise it just clears the list and leaves the progress bar and
     * pager untouched. Each file holds records separated by ";;" and fields separated by ",,". The
     * chunk before the first ";;" is skipped, and each record needs at least eight fields. For
     * example, "x;;a,,b,,c,,d,,e,,f,,g,,h" yields one item with id "a" and date "h".
     */
    public void loadFromDatabase(String data) {
        Constants.arrayList_allSong.clear(); //clear the array


        String line;
        // getExternalCacheDir can return null when shared storage is unavailable, which makes this
        // line throw.
        File eCache = new File(getActivity().getExternalCacheDir().getAbsolutePath());
        File filealiartist = new File(eCache, "santvani_all_artist.txt");
        File fjugalbandi = new File(eCache, "jugal_bandhi.txt");
        File flok_sahitya = new File(eCache, "lok_sahitya.txt");
        File flok_dayro = new File(eCache, "lok_dayro.txt");
        File fanya_sahitya = new File(eCache, "anya_sahitya.txt");

        // Only the first file is read through its File object below; the other four are opened by
        // name through Methods.openCatalogue.
        if (filealiartist.exists() && fjugalbandi.exists() && flok_sahitya.exists() && flok_dayro.exists() && fanya_sahitya.exists()) {
            StringBuilder text = new StringBuilder();
            try {
                text.delete(0, text.length());
                BufferedReader br = new BufferedReader(new FileReader(filealiartist));


                // A '\n' is appended after each line, so that line break becomes part of whatever
                // field it falls in.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                // A read failure is swallowed and the text keeps whatever was read. If nothing was
                // read, "".split(";;") gives one empty element, so the loop below adds no items.
                br.close();
            } catch (IOException e) {
                //You'll need to add proper error handling here
            }

            String[] tempo = text.toString().split(";;");
            // Starting at 1 discards the text before the first ";;" separator.
            for (int i = 1; i < tempo.length; i++) {
                String t[] = tempo[i].split(",,");
                // A record with fewer than eight ",," fields throws ArrayIndexOutOfBoundsException
                // at one of these reads.
                String asid = t[0];
                String asname = t[1];
                String asartist = t[2];
                String ascat = t[3];
                String asurl = t[4];
                String assize = t[5];
                String asduration = t[6];
                String asdate = t[7];

                SongItems items = new SongItems(asid, asname, asartist, ascat, asurl, assize, asduration, asdate);
                Constants.arrayList_allSong.add(items);
            }
            //Songlist from the file jugal_bandhi
            try {

                // The builder is cleared so the previous file's text is not parsed again. This
                // file, like the three after it, is read from the cache checked above.
                text.delete(0, text.length());
                BufferedReader br = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "jugal_bandhi.txt")));


                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                //You'll need to add proper error handling here
            }

            // Parsed with the same ";;" / ",," layout and the same first-chunk skip as the artist
            // file.
            String jugalsong[] = text.toString().split(";;");
            for (int i = 1; i < jugalsong.length; i++) {
                String t[] = jugalsong[i].split(",,");
                String asid = t[0];
                String asname = t[1];
                String asartist = t[2];
                String ascat = t[3];
                String asurl = t[4];
                String assize = t[5];
                String asduration = t[6];
                String asdate = t[7];
                SongItems items = new SongItems(asid, asname, asartist, ascat, asurl, assize, asduration, asdate);
                Constants.arrayList_allSong.add(items);
            }
            //Songlist from the file lok_sahitya
            try {
                text.delete(0, text.length());
                BufferedReader br = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "lok_sahitya.txt")));


                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                //You'll need to add proper error handling here
            }

            // Same record layout and eight-field requirement as the files above.
            String lok_sahitya[] = text.toString().split(";;");
            for (int i = 1; i < lok_sahitya.length; i++) {
                String t[] = lok_sahitya[i].split(",,");
                String asid = t[0];
                String asname = t[1];
                String asartist = t[2];
                String ascat = t[3];
                String asurl = t[4];
                String assize = t[5];
                String asduration = t[6];
                String asdate = t[7];
                SongItems items = new SongItems(asid, asname, asartist, ascat, asurl, assize, asduration, asdate);
                Constants.arrayList_allSong.add(items);
            }
            //Read from the file lok_dayro
            try {
                text.delete(0, text.length());
                BufferedReader br = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "lok_dayro.txt")));


                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                //You'll need to add proper error handling here

            }
            // Same record layout and eight-field requirement as the files above.
            String lok_dayro[] = text.toString().split(";;");
            for (int i = 1; i < lok_dayro.length; i++) {
                String t[] = lok_dayro[i].split(",,");
                String asid = t[0];
                String asname = t[1];
                String asartist = t[2];
                String ascat = t[3];
                String asurl = t[4];
                String assize = t[5];
                String asduration = t[6];
                String asdate = t[7];
                SongItems items = new SongItems(asid, asname, asartist, ascat, asurl, assize, asduration, asdate);
                Constants.arrayList_allSong.add(items);
            }
            try {
                text.delete(0, text.length());
                BufferedReader br = new BufferedReader(new InputStreamReader(Methods.openCatalogue(getActivity(), "anya_sahitya.txt")));


                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                //You'll need to add proper error handling here

            }
            // Same record layout and eight-field requirement as the files above.
            String anya_sahitya[] = text.toString().split(";;");
            for (int i = 1; i < anya_sahitya.length; i++) {
                String t[] = anya_sahitya[i].split(",,");
                String asid = t[0];
                String asname = t[1];
                String asartist = t[2];
                String ascat = t[3];
                String asurl = t[4];
                String assize = t[5];
                String asduration = t[6];
                String asdate = t[7];
                SongItems items = new SongItems(asid, asname, asartist, ascat, asurl, assize, asduration, asdate);
                Constants.arrayList_allSong.add(items);
            }
            // Sorts the combined songs from all five files newest first before the pages are
            // rebuilt.
            sortByDate();
            sortByDate();
            progressBar.setVisibility(View.GONE);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(getArguments().getInt("pos"));
            // Set explicitly for the same reason as in onCreateView: no selection callback fires
            // when the current item does not change.
            Constants.mFragmentList_pos = getArguments().getInt("pos");


        }
    }


    /**
     * Serves the prebuilt fragments from Constants.mFragmentList by index instead of creating new
     * ones, and takes the tab titles from arrayList at the same index.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return Constants.mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return Constants.mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so a data-set change keeps the existing page
            // fragments in place.
            return super.getItemPosition(object);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return arrayList.get(position).getName();
        }
    }

}
