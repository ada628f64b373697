/*
 * Shows six fixed collection titles in a simple list and opens a screen for the tapped row. Rows 4
 * and 5 start their own list screens. Rows 0 to 3 start TextDetail at entry 0, with a category of
 * the row number plus one. Each intent carries the row's title as "title", and the Up button goes
 * back.
 */
package com.example.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvatro.mp3santvani.R;

import java.util.ArrayList;

/**
 * Menu of the text collections. Rows 0 to 3 open TextDetail at the first entry of categories 1
 * to 4 (Next/Previous walk the entries); gazal and itihas open their own list screens.
 */
public class Bhajnavali extends AppCompatActivity {

    ListView listView;
    ArrayList<String> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bhajnavali);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Bhajanavali");

        // Row order drives the dispatch below, so reordering these lines changes which screen or
        // category each row opens.
        arrayList = new ArrayList<>();
        arrayList.add("ગુજરાતી ભજનાવલી");
        arrayList.add("हिंदी भजनावली");
        arrayList.add("દુહા-છંદ");
        arrayList.add("दोहा-छंद");
        arrayList.add("ગુજરાતી ગઝલ");
        arrayList.add("ગુજરાતી ઇતિહાસ");

        listView = findViewById(R.id.listView_bhajnavali);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayList));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (position == 4) {
                    intent = new Intent(Bhajnavali.this, GujaratiGazal.class);
                } else if (position == 5) {
                    intent = new Intent(Bhajnavali.this, GujaratiItihas.class);
                } else {
                    // TextDetail categories: 1 Gujarati bhajnavali, 2 Hindi bhajnavali,
                    // 3 Gujarati duha-chand, 4 Hindi duha-chand.
                    intent = new Intent(Bhajnavali.this, TextDetail.class);
                    intent.putExtra("position", 0);
                    // Example: a tap on row 2 sends category 3 with position 0, which is the first
                    // entry of that category.
                    intent.putExtra("category", position + 1);
                }
                intent.putExtra("title", arrayList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up item is handled here; every other item goes to the superclass.
        int i = item.getItemId();
        if (i != android.R.id.home) {
            return super.onOptionsItemSelected(item);

        }
        onBackPressed();
        return true;
    }
}
