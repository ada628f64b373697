/*
 * Backs a ListView of one playlist's songs and turns row taps into commands for the streaming
 * player and the download service. Two lists are kept: filteredArrayList holds the full playlist,
 * while list holds the rows on screen and is replaced by the name filter; getPos maps a shown song
 * back to its index in the full list, which becomes the play queue in Constants. Play state lives
 * in shared Constants fields, and setCurrentID redraws the rows so the one whose ID matches
 * current_play_id shows Pause. Downloads start DownloadService from an AsyncTask and then record
 * the song in the downloaded table.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.items.PlayListItems;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;
import com.example.utils.Methods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velvatro.mp3santvani.DownloadService;
import com.velvatro.mp3santvani.DownloadedPlayerService;
import com.velvatro.mp3santvani.MainActivity;
import com.velvatro.mp3santvani.PlayerService;
import com.velvatro.mp3santvani.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint({"ViewHolder", "InflateParams"})
public class SongPlayListAdapter extends BaseAdapter {

    // Rows currently shown; it starts as the same list object as filteredArrayList and is replaced
    // by each filter result.
    private ArrayList<SongItems> list;
    private NameFilter filter;
    // Full playlist, used as the play queue and as the source that every filter search runs over.
    ArrayList<SongItems> filteredArrayList;
    int pos;
    PlayListItems playListItems;
    // Playlist ID passed to deleteSong when a row is removed from the popup menu.
    String pid;
    DBHelper dbHelper;
    InterstitialAd interstitialAd;
    private Context context;
    private LinearLayout linearLayout_song;
    // Set again for each row in getView, from whether that song's URL contains CATALOG_URL.
    private Boolean isOnline = false;
    Methods methods;

    // Built once in initIntents; the play and pause pair for PlayerService is sent when the tapped
    // row is already the queued song.
    Intent intent_play,intent_pause,intent_dplay,intent_dpause;

    // The database is prepared first, and an IOException is only printed, so the adapter is still
    // built. The first interstitial is requested here so a load is under way before showAd is
    // first called.
    public SongPlayListAdapter(Context context, ArrayList<SongItems> list, String pid) {
        this.list = list;
        this.context = context;
        this.pid = pid;
        this.dbHelper = new DBHelper(this.context);

        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        methods = new Methods(this.context);
        initIntents();
        filteredArrayList = list;
        loadAd();

    }

    // Counts the shown list, so after filtering this is the number of matches, not the size of the
    // playlist.
    public int getCount() {
        return list.size();

    }

    // Reads the ID of the queued song at currentPlayPosition, then redraws every row so getView
    // can move the Pause state to the row with that ID.
    private void setCurrentID() {
        Constants.current_play_id = Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getID();

        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // pos indexes the shown list; playlistID indexes Constants.arrayList_playlist, and that
    // entry's ID is stored together with the song's fields.
    public void addSongToPL(int pos, int playlistID) {
        dbHelper.addSongToPL(list.get(pos).getID(),
                Constants.arrayList_playlist.get(playlistID).getID(),
                list.get(pos).getName(),
                list.get(pos).getArtist(),
                list.get(pos).getCategory(),
                list.get(pos).getUrl(),
                list.get(pos).getSize(),
                list.get(pos).getDuration());
    }

    // Creates a fresh interstitial and requests an ad for it; each call replaces the object held
    // before.
    private void loadAd()
    {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // Shows the loaded ad, then at once requests the next one so that a later fifth tap has an ad
    // to show.
    private void showAd()
    {
        interstitialAd.show();
        loadAd();
    }
    // Inflates a new row on each call, then sets its play state, text and click handlers. The
    // handlers capture position, so each acts on the row index it was built for.
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutinflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View listViewItem = layoutinflater.inflate(R.layout.layout_downloads, parent, false);
        linearLayout_song = listViewItem.findViewById(R.id.ll_song);
        ImageView imageView_play_adapter = listViewItem.findViewById(R.id.imageView_play_adapter);
        ImageView imageView_addtopl = listViewItem.findViewById(R.id.imageView_addTopl);
        imageView_addtopl.setVisibility(View.GONE);

        ImageView imageView_more = listViewItem.findViewById(R.id.imageView_more);

        TextView textView_song_name = listViewItem.findViewById(R.id.textView_song_name);
        TextView textView_song_singer = listViewItem.findViewById(R.id.textView_song_singer);
        TextView textView_song_duration = listViewItem.findViewById(R.id.textView_song_duration);
        TextView textView_song_size = listViewItem.findViewById(R.id.textView_song_size);

        final AppCompatButton button_play = listViewItem.findViewById(R.id.button_song_play);
        Button button_download = listViewItem.findViewById(R.id.button_song_download);
        Button button_share = listViewItem.findViewById(R.id.button_song_share);
        LinearLayout ll_download = listViewItem.findViewById(R.id.ll_download);
        LinearLayout ll_share = listViewItem.findViewById(R.id.ll_share);

        // Only the row whose ID matches current_play_id can show Pause, and only while either the
        // streaming or the downloaded player is playing; every other row is reset to Play.
        if(Constants.current_play_id.equals(list.get(position).getID()))
        {
            if (Constants.isPlay || Constants.isDownloadPlay) {
                button_play.setText("Pause");
                button_play.setSupportBackgroundTintList(ContextCompat.getColorStateList(context,R.color.red));
                imageView_play_adapter.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pause_black));

            } else
            {
                button_play.setText("Play");
                button_play.setSupportBackgroundTintList(ContextCompat.getColorStateList(context,R.color.btn_default));

                imageView_play_adapter.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.play_icon));
            }
            Log.e("---inside",Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
        }else
        {
            button_play.setText("Play");
            button_play.setSupportBackgroundTintList(ContextCompat.getColorStateList(context,R.color.btn_default));

            imageView_play_adapter.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.play_icon));
            Log.e("---outside",filteredArrayList.get(position).getName());
        }


        // Songs whose URL contains CATALOG_URL count as online; for the others the download area
        // is hidden but keeps its space, as INVISIBLE still takes room in the layout.
        if (list.get(position).getUrl().contains(Constants.CATALOG_URL)) {
            isOnline = true;
        } else {
            isOnline = false;
            ll_download.setVisibility(View.INVISIBLE);

        }
        // Index of this song in the full list, found by name; it is the queue position used when
        // this row is played, even while the list is filtered. For example, a song shown at row 0
        // after filtering may sit at index 7 in the full list, so reali is 7.
        final int reali = getPos(list.get(position).getName());

        // pos always holds the last row built, not the row the user taps. The download click sets
        // it again just before making the task, which takes that row's song at once.
        pos = position;

        textView_song_name.setText(list.get(position).getName());
        textView_song_singer.setText(list.get(position).getArtist());
        textView_song_duration.setText(list.get(position).getDuration());
        // Size is kept as text; kbTomb turns 5242880 into 5.00, shown as 5.00 mb.
        textView_song_size.setText(kbTomb(list.get(position).getSize()) + " mb");
        imageView_more.setVisibility(View.VISIBLE);
        imageView_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view, Gravity.BOTTOM);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.item_popup_delete) {
                            // Removes the song from this playlist in the database, then from the
                            // shown list, and redraws so the rows after it move up.
                            dbHelper.deleteSong(list.get(position).getID(), pid);
                            list.remove(position);
                            notifyDataSetChanged();
                            Log.e("playlist", "delete");
                        }
                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        });

        button_play.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Constants.playedPage = "playlist";


                // Every fifth play tap across the app shows an interstitial, for example when
                // play_count reaches 5, 10 or 15.
                Constants.play_count++;
                if (Constants.play_count%5 == 0)
                {
                    showAd();
                }
                Constants.isOnlinePlayer = true;
                // With no connection only an alert is shown, but setCurrentID still runs
                // afterwards.
                if (methods.isConnectingToInternet()) {


                    // First play since startup: the full list becomes the queue at this song's
                    // index, and PlayerService is started with FIRST_PLAY.
                    if (Constants.isFirstPlay) {
                        Constants.currentPlayPosition = reali;
                        Constants.arrayList_currentSongList = filteredArrayList;
                        Intent intent = new Intent(context, PlayerService.class);
                        intent.setAction("com.prince.mp3streamer.action.FIRST_PLAY");
                        context.startService(intent);

                        Constants.isFirstPlay = false;
                        Constants.isPlay = true;
                        MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);

                    } else if (Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getID().equals(list.get(position).getID())) {
                        // The tapped song is already the queued one, so the tap toggles between
                        // pause and play, and the button in MainActivity is switched to match.
                        if (Constants.isPlay) {

                            Constants.isPlay = false;
                            context.startService(intent_pause);
                            MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
                        } else {
                            context.startService(intent_play);
                            MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                            Constants.isPlay = true;
                        }
                        // The queue is reset to the full list, and the index with it, as the song
                        // may have been started from another list.
                        Constants.arrayList_currentSongList = filteredArrayList;
                        Constants.currentPlayPosition = reali;

                    } else {

                        // A different song: it becomes the queue position and the service starts
                        // it afresh with FIRST_PLAY.
                        Constants.currentPlayPosition = reali;
                        Constants.arrayList_currentSongList = filteredArrayList;
                        context.startService(new Intent(context, PlayerService.class).setAction("com.prince.mp3streamer.action.FIRST_PLAY"));
                        MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                        Constants.isPlay = true;

                    }
                } else {
                    methods.showAlert(context);
                }
                // Runs after every branch so the highlighted row follows the new current song.
                setCurrentID();
            }
        });


        button_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (methods.isConnectingToInternet()) {
                    // The task takes the song at pos when it is made, so pos must point at this row
                    // first.
                    pos = position;
                    try {
                        // An exception thrown while making or starting the task shows a short
                        // retry toast instead of ending the click.
                        new DownloadFileFromURL().execute(list.get(position).getUrl());
                    } catch (Exception e) {
                        Toast.makeText(context, "Cant connect to server, try again", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    methods.showAlert(context);
                }
            }
        });



        button_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                {
                    // Builds a plain-text share with the song's name and artist plus an app link,
                    // offered through a chooser.
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    if (isOnline) {
                        i.putExtra(android.content.Intent.EXTRA_TEXT, "Song:" + list.get(position).getName() + ",\n\nSinger:" + list.get(position).getArtist() + "\n\n" + "App: Santvani MP3" + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n" + "www.media-site.example");
                    } else {
                        i.putExtra(android.content.Intent.EXTRA_TEXT, "Song:" + list.get(position).getName() + ",\n\nSinger:" + list.get(position).getArtist() + "\n\n" + "App: Santvani MP3" + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n" + "www.media-site.example");

                    }
                    context.startActivity(Intent.createChooser(i, "Share Via"));
                }
            }
        });
        return listViewItem;

    }

    // Parses the size text as a float and divides by 1024 twice, keeping two decimals in a US
    // locale so the separator is always a dot; 3145728 gives 3.00. Text that is not a number makes
    // Float.parseFloat throw NumberFormatException.
    public String kbTomb(String kb) {
        float mb = Float.parseFloat(kb) / 1024 / 1024;
        return String.format(Locale.US, "%.2f", mb);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String sqlEscape(String value) {
        // For example, O'Brien becomes O''Brien; a null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    // Records a song in the downloaded table with a local path built from the external storage
    // root, downloadPath and the song name. Each value is escaped before it is placed between
    // quotes in the insert.
    public void writeToDatabase(SongItems song) {
        String sid = sqlEscape(song.getID());

        String sname = sqlEscape(song.getName());
        String sartist = sqlEscape(song.getArtist());
        String scat = sqlEscape(song.getCategory());
        String surl = sqlEscape(Environment.getExternalStorageDirectory() + "/" + Constants.downloadPath + "/" + song.getName());
        String ssize = sqlEscape(song.getSize());
        String sduration = sqlEscape(song.getDuration());

        String INSERT_DOWNLOAD = "insert into downloaded (sid,sname,sartist,scat,surl,ssize,sduration) values(" + "'" + sid + "','" + sname + "','" + sartist + "','" + scat + "','" + surl + "','" + ssize + "','" + sduration + "')";
        dbHelper.dml(INSERT_DOWNLOAD);
    }


    // Builds four reusable intents: play and pause actions for PlayerService, and the same two
    // actions for DownloadedPlayerService.
    public void initIntents() {
        intent_play = new Intent(context, PlayerService.class);
        intent_play.setAction("com.prince.mp3streamer.action.PLAY");

        intent_pause = new Intent(context, PlayerService.class);
        intent_pause.setAction("com.prince.mp3streamer.action.PAUSE");

        intent_dplay = new Intent(context, DownloadedPlayerService.class);
        intent_dplay.setAction("com.prince.mp3streamer.action.PLAY");

        intent_dpause = new Intent(context, DownloadedPlayerService.class);
        intent_dpause.setAction("com.prince.mp3streamer.action.PAUSE");
    }

    // Linear search of the full list by exact name. The first match wins, so of two songs with the
    // same name the earlier index is returned, and a name that is not found yields 0.
    public int getPos(String name)
    {
        int pos = 0;

        for(int i=0;i<filteredArrayList.size();i++)
        {
            if(name.equals(filteredArrayList.get(i).getName()))
            {
                pos = i;
                break;
            }
        }
        return pos;
    }
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        // The tapped row's song; later rows built move pos, not this.
        private final SongItems song = list.get(pos);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {

            // Only asks DownloadService to start, passing the URL and the song's name, ID and
            // size; it returns straight away, and the download itself is left to the service.
            String url = f_url[0];

            context.startService(new Intent(context, DownloadService.class).setAction("com.prince.mp3streamer.action.DOWNLOAD_START").putExtra("url", url).putExtra("name", song.getName()).putExtra("sid", song.getID()).putExtra("size", song.getSize()));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs once the start request has been sent, so the song is recorded as downloaded
            // without waiting for the file to arrive.
            writeToDatabase(song);
        }

    }

    // Reports whether any file in the download folder has exactly this row's song name, the same
    // name writeToDatabase uses for the local path.
    private Boolean checkSongAvailibilty(int position)
    {
        File directory = new File(Environment.getExternalStorageDirectory()
                + File.separator + Constants.downloadPath + "/");
        File[] files = directory.listFiles();

        Boolean isDownloaded = false;

        for (int i = 0; i < files.length; i++) {

            if(files[i].getName().equals(list.get(position).getName()))
            {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    // Creates the filter on first use and returns that same one on every later call.
    public Filter getFilter() {
        if (filter == null)
            filter = new NameFilter();
        return filter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case, since both the query and each name are lowercased: the query
            // raga matches a song named Morning Raga.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList< SongItems > filteredItems = new ArrayList< SongItems >();

                // Searches the full list, not the shown one, so each new query starts from every
                // song instead of narrowing the previous result.
                for ( int i = 0, l = filteredArrayList.size(); i < l; i++) {
                    SongItems m = filteredArrayList.get(i);
                    if (m.getName().toLowerCase().contains(constraint))
                        filteredItems.add(m);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query gives back the full list, which restores every row.
                synchronized (this) {
                    result.values = filteredArrayList;
                    result.count = filteredArrayList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the results and leaves the full list as it was, so the
            // queue positions from getPos stay in step with the queue.
            list = (ArrayList<SongItems>) results.values;
            notifyDataSetChanged();
        }
    }


}
