/*
 * Lists every name from MainActivity's static video index and narrows the list as the user types.
 * onCreate wraps each name in a SearchModel and hands the list to ListViewAdapter. Each text
 * change is forwarded to the adapter's filter, and the adapter handles taps. The menu here offers
 * only home and back.
 */
package com.caltenix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.caltenix.Adapter.ListViewAdapter;
import com.caltenix.MainActivity;
import com.caltenix.Model.SearchModel;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;

/**
 * Lists every name of the video index; typing narrows the list. A tap opens SearchVideo and
 * finishes this screen (ListViewAdapter).
 */
public class SearchActivity extends AppCompatActivity {

    Toolbar mToolbar;
    ListView lvSearch;
    EditText etSearch;
    ListViewAdapter adapter;
    /**
     * Built once in onCreate with one entry per index name, in index order, with duplicates kept.
     */
    ArrayList<SearchModel> arraylist = new ArrayList<SearchModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lvSearch = findViewById(R.id.lv_search);
        etSearch = findViewById(R.id.et_search);

        // This reads MainActivity.video_name directly, so the index must be loaded before this
        // screen starts. The other screens' search buttons check that it is non-null first.
        for (int i = 0; i < MainActivity.video_name.length; i++) {
            arraylist.add(new SearchModel(MainActivity.video_name[i]));
        }

        adapter = new ListViewAdapter(this, arraylist);
        lvSearch.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed on every change, deletions included.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        // This is the search screen already.
        menu.findItem(R.id.btn_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home starts MainActivity and finishes this screen.
            case R.id.btn_home:
                Intent i = new Intent(SearchActivity.this, MainActivity.class);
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
