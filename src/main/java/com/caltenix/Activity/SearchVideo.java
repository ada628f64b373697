/*
 * Shows every video in MainActivity's static index whose name exactly matches the "videoname"
 * extra. onCreate scans the index arrays and copies the id, name, link and singer of each match
 * into four parallel lists. setSearchVideo then turns those lists into arrays for a two-column
 * grid of AdapterFavouriteVideo tiles. The toolbar menu leads to search, home and back.
 */
package com.caltenix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.caltenix.Adapter.AdapterFavouriteVideo;
import com.caltenix.MainActivity;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;

/**
 * Grid of the video-index entries whose name equals the extra "videoname", taken from
 * MainActivity's static arrays.
 */
public class SearchVideo extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView rvSearchVideo;
    String videoName;
    /**
     * Parallel lists filled in index order, so entry i of each list belongs to the same video.
     */
    ArrayList<String> video_id, video_name, video_link, video_singer;
    private GridLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);

        videoName = getIntent().getStringExtra("videoname");

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The activity title is the searched name, which every tile below shares.
        setTitle(videoName);

        video_id = new ArrayList<String>();
        video_name = new ArrayList<String>();
        video_link = new ArrayList<String>();
        video_singer = new ArrayList<String>();

        // The four static arrays are indexed together, so i picks one video across all of them.
        // Matching uses String.equals, which is exact and case-sensitive. A name stored for two
        // singers gives two tiles, and a name that differs only in case gives none, leaving an
        // empty grid.
        for (int i = 0; i < MainActivity.video_name.length; i++) {
            if (MainActivity.video_name[i].equals(videoName)) {
                video_id.add(MainActivity.video_id[i]);
                video_name.add(MainActivity.video_name[i]);
                video_link.add(MainActivity.video_link[i]);
                video_singer.add(MainActivity.video_singer[i]);
            }
        }
        setSearchVideo();
    }

    private void setSearchVideo() {
        // The conversion keeps order, so the adapter receives aligned arrays of equal length.
        String arId[] = video_id.toArray(new String[video_id.size()]);
        String arName[] = video_name.toArray(new String[video_name.size()]);
        String arSinger[] = video_singer.toArray(new String[video_singer.size()]);
        String arLink[] = video_link.toArray(new String[video_link.size()]);

        rvSearchVideo = findViewById(R.id.rv_searchvideo);
        rvSearchVideo.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 2);
        rvSearchVideo.setLayoutManager(mLayoutManager);
        rvSearchVideo.setAdapter(new AdapterFavouriteVideo(SearchVideo.this, arId, arName, arSinger, arLink));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btn_search:
                // Search opens only while MainActivity's index is non-null; otherwise a toast asks
                // the user to wait.
                if (MainActivity.video_name != null) {
                    Intent search = new Intent(SearchVideo.this, SearchActivity.class);
                    startActivity(search);
                } else {
                    Toast.makeText(getApplicationContext(), "Wait data is loading.....", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.btn_home:
                Intent i = new Intent(SearchVideo.this, MainActivity.class);
                startActivity(i);
                finish();
                return true;
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:

        }
        return super.onOptionsItemSelected(item);
    }
}
