/*
 * Shows the gazal texts from the gujarati_gazal_desc string array as a numbered list that can be
 * narrowed by typing. The full array stays in arrayList, and LyricsAdapter's filter swaps in a
 * smaller list only for display. A tap turns the shown title back into its index in the full list.
 * It then opens TextDetail with that index, the title and category 5, so TextDetail reloads the
 * same array.
 */
package com.example.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.example.adapter.LyricsAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;
import java.util.Arrays;

public class GujaratiGazal extends AppCompatActivity {

    /**
     * Full, never-filtered list of entries; every index sent to TextDetail refers to this list.
     */
    ArrayList<String> arrayList;
    AutoCompleteTextView autoCompleteTextView;
    ListView listView;
    LyricsAdapter lyricsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gujarati_gazal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        autoCompleteTextView=findViewById(R.id.autoComplete_lyrics);

        //set gujarati typeface
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "SHRUTI.TTF");
        autoCompleteTextView.setTypeface(font);

        arrayList=new ArrayList<>();
        arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.gujarati_gazal_desc)));

        listView=findViewById(R.id.listView_lyricslist);
        // The adapter keeps this list as its unfiltered source, so it has to be filled before this
        // call.
        lyricsAdapter=new LyricsAdapter(this,arrayList);
        listView.setAdapter(lyricsAdapter);

        //open the selected entry in the detail screen
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // position counts rows of the filtered list, so it is mapped back through the
                // title. After typing, row 0 may be entry 7 of the full list, and getPos returns
                // 7.
                int pos=getPos(lyricsAdapter.getTitle(position));
                Log.e("details",arrayList.get(pos)+"");
                Intent intent1=new Intent(GujaratiGazal.this,TextDetail.class);
                intent1.putExtra("position",pos);
                intent1.putExtra("title",arrayList.get(pos));
                // 5 selects gujarati_gazal_desc in TextDetail; both numbers must stay in step or a
                // different text opens.
                intent1.putExtra("category",5);
                startActivity(intent1);
            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Filtering runs off the UI thread and publishes later, when the adapter notifies
               // again; empty text brings back the full list.
               lyricsAdapter.getFilter().filter(s);
                lyricsAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //for show Ads
        AdView adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Linear search for the first entry equal to o. It returns 0 when nothing matches, and with
     * duplicate titles the first copy is returned.
     */
    private int getPos(String o) {
        int i;
        int pos=0;
        for(i=0;i<arrayList.size();i++){
            if(arrayList.get(i).equals(o)){
                pos=i;
                break;
            }
        }
        return pos;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        // Only the action bar's up arrow is handled here, acting like Back; any other item gets
        // the default handling.
        if (i != android.R.id.home) {
            return super.onOptionsItemSelected(item);

        }
        onBackPressed();
        return true;
    }


}
