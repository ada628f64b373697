/*
 * Displays one text from one of six string arrays and lets the user step through that array or
 * share the current entry. The caller passes a category number from 1 to 6 and an entry index, and
 * onCreate loads the matching array into arrayList. The next and previous buttons share the
 * postion field and wrap around at either end. Share reads the same field, so it sends the entry
 * currently on screen.
 */
package com.example.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvatro.mp3santvani.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TextDetail extends AppCompatActivity {

    Button button_next,button_previous,button_share;
    /**
     * Index into arrayList of the entry on screen; the navigation buttons change it and share
     * reads it.
     */
    int postion=0,category=0;
    ArrayList<String> arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        // A default of 1 applies only when that extra is missing from the intent.
        postion=getIntent().getIntExtra("position",1);
        category=getIntent().getIntExtra("category",1);

        arrayList=new ArrayList<>();
        button_next=findViewById(R.id.button_lyrics_next);
        button_previous=findViewById(R.id.button_lyrics_previous);
        button_share=findViewById(R.id.button_lyrics_share);
        final TextView textView=findViewById(R.id.textView_lyricsss);

        //set gujarati typeface
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "SHRUTI.TTF");
        textView.setTypeface(font);

        // Category numbers must match what the list screens send, such as 5 from GujaratiGazal and
        // 6 from GujaratiItihas; any other value leaves arrayList empty.
        if(category==1) {
            arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.gujarati_bhajnavali_desc)));
        }
        else if(category==2) {
            arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.hindi_bhajnavali_desc)));
        }else if(category==3) {
            arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.duha_chand_gujarati_desc)));
        }
        else if(category==4) {
            arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.duha_chand_hindi_desc)));
        }
        else if(category==5) {
            arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.gujarati_gazal_desc)));
        }
        else if(category==6) {
            arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.gujarati_itihas_desc)));
        }

        textView.setText(arrayList.get(postion));

        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrayList.size()>0){
                    // Wraps forward: with 10 entries, next from index 9 goes back to 0 and shows a
                    // toast.
                    if(postion!=arrayList.size()-1){
                        postion=postion+1;
                    }else{
                        postion=0;
                        Toast.makeText(getApplicationContext(),"loading from first",Toast.LENGTH_SHORT).show();
                    }

                    textView.setText(arrayList.get(postion));
                    // The screen title follows the entry, replacing the title passed in at launch.
                    setTitle(arrayList.get(postion));
                }
            }
        });

        button_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(arrayList.size()>0){
                    // Wraps backward: from index 0 with 10 entries it jumps to index 9 and shows a
                    // toast.
                    if(postion!=0){
                        postion=postion-1;
                    }else{
                        postion=arrayList.size()-1;
                        Toast.makeText(getApplicationContext(),"loading from last",Toast.LENGTH_SHORT).show();
                    }

                    textView.setText(arrayList.get(postion));
                    setTitle(arrayList.get(postion));
                }
            }
        });

        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String subject = "Subject Here";
                share.putExtra(Intent.EXTRA_SUBJECT, subject);

                String app_text = "Application:";
                String app_link = "http://play.google.com/store/apps/details?id=";
                String full = app_link+getApplicationContext().getPackageName();
                String next_line="\n";
                String site_txt = "Website: ";
                String web_link = "\n www.songbook.example";
                // The shared text is the entry, a newline, the label and store page address built
                // from this app's package name, a blank line, then the website label and address.
                String name=arrayList.get(postion)+"\n";
                share.putExtra(Intent.EXTRA_TEXT,
                        name=name+app_text+full+next_line+next_line+
                                site_txt+web_link);

                // The chooser asks the user which app receives the text rather than using a saved
                // default.
                startActivity(Intent.createChooser(share, "Share Via"));
            }
        });

        //for show Ads
        AdView adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        if (i != android.R.id.home) {
            return super.onOptionsItemSelected(item);

        }
        onBackPressed();
        return true;
    }


}
