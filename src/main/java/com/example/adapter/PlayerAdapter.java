/*
 * Binds a list of songs to RecyclerView rows, each with play or pause, download, share,
 * add-to-playlist and, for downloaded songs, a delete menu. A play tap writes the queue, position
 * and play flags into static fields of Constants and starts PlayerService or
 * DownloadedPlayerService with an action intent. setCurrentID then records the playing song's ID
 * and rebinds every row, so only that row shows Pause. The from string given at construction picks
 * online or downloaded behaviour for every click. NameFilter narrows the shown list while the full
 * list stays in filteredArrayList, and getPos maps a song back to its index in that full list by
 * name.
 */
package com.example.adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.items.PlayListItems;
import com.example.items.SongItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;
import com.example.utils.Methods;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velvatro.mp3santvani.DownloadedPlayerService;
import com.velvatro.mp3santvani.MainActivity;
import com.velvatro.mp3santvani.PlayerService;
import com.velvatro.mp3santvani.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements SectionTitleProvider so the fast scroller's bubble can show a label taken from the
 * row's song name.
 */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.MyViewHolder> implements SectionTitleProvider {

    /**
     * list holds the rows on screen and is replaced by each filter result; filteredArrayList holds
     * the full list passed to the constructor and is never reassigned, so queue positions and
     * searches always refer to it.
     */
    private ArrayList<SongItems> list, filteredArrayList;
    public Context context;
    private NameFilter filter;
    private Methods methods;
    private DBHelper dbHelper;
    private PlayListItems playListItems;
    /**
     * Keys are shown row positions. Only selected positions are stored, because toggleSelection
     * deletes a key rather than storing false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Source of the list: "player", "list" and "latest" select the online path in the play and
     * download clicks, and "download" shows the delete menu; any other value falls to the
     * downloaded-player branch of the play click.
     */
    String from;
    private InterstitialAd interstitialAd;
    /**
     * Row index of the last bind. The download click sets it again just before making the task,
     * which takes that row's song at once.
     */
    private int pos;
    private Intent intent_play, intent_pause, intent_dplay, intent_dpause;
    /**
     * Set by each play tap to tell setCurrentID which queue and position to read the current ID
     * from.
     */
    private Boolean isDownload = false;

    public PlayerAdapter(Context context, ArrayList<SongItems> list, String from) {
        this.list = list;
        this.context = context;
        this.from = from;

        dbHelper = new DBHelper(context);
        try {
            // An IOException from createDataBase is only printed, so the adapter is still built.
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        methods = new Methods(context);
        initIntents();

        // Both fields start as the same ArrayList object, so until a filter publishes a new list,
        // a change made through either one is seen through the other.
        this.filteredArrayList = this.list;

        // Loads the first interstitial up front so one is loading before the fourth play tap.
        loadAd();
    }

    @Override
    public PlayerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the source; per-source differences are only
        // visibility changes made in onBindViewHolder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_downloads, parent, false);

        return new PlayerAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // reali is the index of this row's song in the full list, found by name at bind time. With
        // a filter on, it differs from the shown position; for example, a song at index 7 of the
        // full list shown as row 0 gives reali 7. The play click uses reali as the queue position.
        final int reali = getPos(list.get(position).getName());

        pos = position;

        Log.e("---adapter", list.get(position).getArtist());

        // The row is drawn as current only when its ID equals Constants.current_play_id, and it
        // shows Pause only while one of the two players is flagged as playing. Every other row is
        // reset to Play, which matters because holders are reused between rows.
        if (Constants.current_play_id.equals(list.get(position).getID())) { //current song

            if (Constants.isPlay || Constants.isDownloadPlay) {
                holder.button_song_play.setText("Pause");
                holder.button_song_play.setSupportBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red));
                holder.imageView_play.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pause_black));
            } else {
                holder.button_song_play.setText("Play");
                holder.button_song_play.setSupportBackgroundTintList(ContextCompat.getColorStateList(context, R.color.btn_default));
                holder.imageView_play.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.play_icon));
            }
            Log.e("---inside", Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getName());
        } else {
            holder.button_song_play.setText("Play");
            holder.button_song_play.setSupportBackgroundTintList(ContextCompat.getColorStateList(context, R.color.btn_default));
            holder.imageView_play.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.play_icon));
            Log.e("---outside", filteredArrayList.get(position).getName());
        }

        // The highlight follows the row position kept in selectedItems, not the song, so a filter
        // or delete that shifts rows leaves the highlight on whatever song now sits at that
        // position.
        if (selectedItems.get(position)) {
            holder.linearLayout.setBackgroundResource(R.drawable.bg_parent_rounded_corner_blue);
        } else holder.itemView.setBackgroundResource(R.drawable.bg_parent_rounded_corner);

        holder.textView_songname.setText(list.get(position).getName());
        holder.textView_song_singer.setText(list.get(position).getArtist());
        holder.textView_song_duration.setText(list.get(position).getDuration());
        holder.textView_song_size.setText(kbTomb(list.get(position).getSize()) + " mb");

        // Downloaded rows hide the share and download blocks and show the more-options menu that
        // holds Delete instead.
        if (from.equals("download")) {
            holder.ll_share.setVisibility(View.INVISIBLE);
            holder.ll_download.setVisibility(View.INVISIBLE);

            holder.imageView_more.setVisibility(View.VISIBLE);

            holder.imageView_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v, Gravity.BOTTOM);

                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.item_popup_delete) {
                                // Removes the database row, then the file, then the list entry.
                                // The adapter position is read before list.remove, so all three
                                // steps refer to the same song. The full list and the downloaded
                                // player's queue lose it too, so a cleared filter does not bring
                                // it back and rows still index the queue; the queue's index moves
                                // back when the song deleted is at or before it.
                                dbHelper.dml("delete from downloaded where sid='" + escapeSql(list.get(holder.getAdapterPosition()).getID()) + "'");

                                File file = new File(list.get(holder.getAdapterPosition()).getUrl());
                                file.delete();
                                SongItems song = list.remove(holder.getAdapterPosition());
                                // Without a filter, list and filteredArrayList are the same
                                // object, so this second remove finds nothing and returns false;
                                // with a filter on, it takes the song out of the full list.
                                filteredArrayList.remove(song);
                                int queued = Constants.arrayList_downloadedSongList.indexOf(song);
                                // Example: with the queue index at 3, deleting the song at index 1
                                // gives 2, so the same song stays current, while deleting index 5
                                // leaves 3. The greater-than-zero check keeps index 0 from
                                // becoming -1 when the first song is deleted.
                                if (queued >= 0 && queued <= Constants.downloadPlayPosition && Constants.downloadPlayPosition > 0) Constants.downloadPlayPosition--;
                                Constants.arrayList_downloadedSongList.remove(song);
                                notifyDataSetChanged();

                            }
                            return true;
                        }

                    });
                    popup.show();
                }

            });
        }

        holder.button_song_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the source screen before any branch runs, so it is set even when the
                // online branch stops at the no-connection alert.
                Constants.playedPage = from;

                // show an interstitial on every fourth play
                Constants.play_count++;
                if (Constants.play_count % 4 == 0) showAd();

                // Online sources stream through PlayerService. A missing connection shows the
                // alert and starts nothing, but setCurrentID below still runs and rebinds from the
                // existing queue.
                if (from.equals("player") || from.equals("list") || from.equals("latest")) {
                    isDownload = false;
                    Constants.isOnlinePlayer = true;

                    if (methods.isConnectingToInternet()) {

                        // First play of the session: the queue becomes the full list and the
                        // position becomes reali, both written to Constants before startService
                        // sends FIRST_PLAY. The queue is the same object as filteredArrayList, not
                        // a copy, so later changes to the full list show up in the queue.
                        if (Constants.isFirstPlay) {
                            Constants.currentPlayPosition = reali;
                            Constants.arrayList_currentSongList = filteredArrayList;

                            Intent intent = new Intent(context, PlayerService.class);
                            intent.setAction("com.prince.mp3streamer.action.FIRST_PLAY");
                            context.startService(intent);

                            Constants.isFirstPlay = false;
                            Constants.isPlay = true;
                            MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);

                        } else if (Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getID()
                                .equals(list.get(holder.getAdapterPosition()).getID())) {
                            //PlayerService,Play,pause Action
                            if (Constants.isPlay) {
                                // Tapping the song that is already current toggles it. PAUSE or
                                // PLAY goes to PlayerService, the main play button icon flips, and
                                // isPlay records the new state for the next bind.
                                Constants.isPlay = false;
                                context.startService(intent_pause);
                                MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
                            } else {
                                context.startService(intent_play);
                                MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                                Constants.isPlay = true;
                            }

                            // The queue and position are set again after the toggle, so if the
                            // current queue came from another list holding the same song ID, this
                            // adapter's full list becomes the queue.
                            Constants.arrayList_currentSongList = filteredArrayList;
                            Constants.currentPlayPosition = reali;

                        } else {
                            // A different song: the queue and position are replaced, the same
                            // FIRST_PLAY action as the first play is sent, and isPlay is set true.
                            Constants.currentPlayPosition = reali;
                            Constants.arrayList_currentSongList = filteredArrayList;

                            Intent intent = new Intent(context, PlayerService.class);
                            intent.setAction("com.prince.mp3streamer.action.FIRST_PLAY");
                            context.startService(intent);

                            MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                            Constants.isPlay = true;
                        }

                    } else {
                        methods.showAlert(context);
                    }

                } else {
                    // Every other source plays from the downloaded queue, which this branch never
                    // assigns. reali indexes filteredArrayList but is stored as
                    // downloadPlayPosition, so the two lists must hold the same songs in the same
                    // order for the tapped song to be the one played.
                    isDownload = true;
                    Constants.isOnlinePlayer = false;

                    if (Constants.isDownloadFirstPlay) {
                        Constants.downloadPlayPosition = reali;

                        Intent intent = new Intent(context, DownloadedPlayerService.class);
                        intent.setAction("com.prince.mp3streamer.action.FIRST_PLAY");
                        context.startService(intent);

                        Constants.isDownloadFirstPlay = false;
                        Constants.isDownloadPlay = true;

                        MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);

                    } else if (Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getID()
                            .equals(list.get(holder.getAdapterPosition()).getID())) {

                        // The same downloaded song tapped again: pause or play is sent to
                        // DownloadedPlayerService, and isDownloadPlay flips to match.
                        if (Constants.isDownloadPlay) {
                            Constants.isDownloadPlay = false;
                            context.startService(intent_dpause);
                            MainActivity.button_playpause.setBackgroundResource(R.drawable.play_icon);
                        } else {
                            context.startService(intent_dplay);
                            MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);
                            Constants.isDownloadPlay = true;
                        }
                    } else {
                        // Another downloaded song is started with FIRST_PLAY at position reali;
                        // isDownloadFirstPlay is not touched and stays false after the first
                        // downloaded play.
                        Constants.downloadPlayPosition = reali;

                        context.startService(new Intent(context, DownloadedPlayerService.class).setAction("com.prince.mp3streamer.action.FIRST_PLAY"));
                        MainActivity.button_playpause.setBackgroundResource(R.mipmap.pauseicon);

                        Constants.isDownloadPlay = true;
                    }
                }

                // Runs after every play tap in every branch and reads the queue chosen by
                // isDownload, so it depends on the position the branch above has just written.
                setCurrentID();
            }
        });

        holder.button_song_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads work only for online sources; on any other source this click does
                // nothing.
                if (from.equals("player") || from.equals("list") || from.equals("latest")) {
                    if (methods.isConnectingToInternet()) {
                        // The task takes the song at the field pos when it is made, so the
                        // position is stored just before.
                        pos = holder.getAdapterPosition();
                        // The catch covers only failures on this thread while the task is made or
                        // started; exceptions inside doInBackground happen on the worker thread
                        // and never reach it.
                        try {
                            new DownloadFileFromURL().execute(list.get(holder.getAdapterPosition()).getUrl());
                        } catch (Exception e) {
                            Toast.makeText(context, "Cant connect to server, try again", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        methods.showAlert(context);
                    }
                }
            }
        });

        holder.button_song_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text carries the song name, the artist and a store link built from
                // the package name, and the chooser lets the user pick the target app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");

                if (from.equals("player")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "Song:" + list.get(holder.getAdapterPosition()).getName()
                            + ",\n\nSinger:" + list.get(holder.getAdapterPosition()).getArtist()
                            + "\n\nApp: Santvani MP3\n"
                            + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n"
                            + "www.songs-app.example");
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, "Song:" + list.get(holder.getAdapterPosition()).getName()
                            + ",\n\nSinger:" + list.get(holder.getAdapterPosition()).getArtist()
                            + "\n\nApp: Santvani MP3\n"
                            + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n"
                            + "www.songs-app.example");
                }

                context.startActivity(Intent.createChooser(intent, "Share Via"));
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkForPlaylist is true, a dialog lists the playlists and also offers a
                // link to create a new one; otherwise the new-playlist dialog opens straight away.
                if (methods.checkForPlaylist()) {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.fragment_playlist);
                    dialog.setTitle("Add to Playlist");

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);

                    final PlayListAdapter adapter = new PlayListAdapter(context, Constants.arrayList_playlist);
                    ListView listView = dialog.findViewById(R.id.listView_playlist);
                    TextView addPlaylistText = dialog.findViewById(R.id.textView_addPlaylist);

                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                            // This pos is the tapped playlist's index and shadows the adapter's
                            // pos field. The song comes from the holder's position, read at the
                            // moment the playlist item is tapped.
                            addSongToPL(holder.getAdapterPosition(), pos);
                            dialog.dismiss();

                            Toast.makeText(context, "Added to PlayList: " + Constants.arrayList_playlist.get(pos).getName(), Toast.LENGTH_SHORT).show();
                            Log.e("add to pl from player", Constants.arrayList_playlist.get(pos).getName());
                        }
                    });

                    addPlaylistText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list dialog is closed before the new-playlist dialog opens, so
                            // only one is on screen.
                            dialog.dismiss();

                            final Dialog dialog1 = new Dialog(context);
                            dialog1.setContentView(R.layout.layout_add_playlist);
                            dialog1.setTitle("Add Playlist");
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(dialog1.getWindow().getAttributes());
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.gravity = Gravity.CENTER;
                            dialog1.getWindow().setAttributes(layoutParams);

                            final EditText text = dialog1.findViewById(R.id.editText_playlistname);
                            text.setFocusable(true);

                            Button button = dialog1.findViewById(R.id.button_add_pl);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String playListname = text.getText().toString();

                                    if (!playListname.isEmpty()) {
                                        // The playlist is added to the database first so its
                                        // returned ID can go into the PlayListItems appended to
                                        // Constants.arrayList_playlist. The song is then added at
                                        // the last index, which is that new playlist. An empty
                                        // name only shows a toast, and the dialog stays open.
                                        String plid = dbHelper.addPlaylist(playListname);

                                        playListItems = new PlayListItems(plid, playListname);
                                        Constants.arrayList_playlist.add(playListItems);

                                        addSongToPL(holder.getAdapterPosition(), Constants.arrayList_playlist.size() - 1);

                                        dialog1.dismiss();
                                    } else {
                                        Toast.makeText(context, "Please enter playlist name", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            dialog1.show();
                        }
                    });
                    dialog.show();

                } else {
                    // The same creation flow as the nested dialog above, reached when
                    // checkForPlaylist is false.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.layout_add_playlist);
                    dialog.setTitle("Add Playlist");
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);

                    final EditText editText = dialog.findViewById(R.id.editText_playlistname);
                    editText.setFocusable(true);

                    Button button = dialog.findViewById(R.id.button_add_pl);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String playListname = editText.getText().toString();

                            if (!playListname.isEmpty()) {
                                String plid = dbHelper.addPlaylist(playListname);

                                playListItems = new PlayListItems(plid, playListname);
                                Constants.arrayList_playlist.add(playListItems);

                                addSongToPL(holder.getAdapterPosition(), Constants.arrayList_playlist.size() - 1);

                                dialog.dismiss();
                            } else {
                                Toast.makeText(context, "Please enter playlist name", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Takes the ID from the downloaded queue or the online queue, depending on the last play tap,
     * then rebinds all rows so the Pause state moves to the new current row.
     */
    public void setCurrentID() {
        if (isDownload) {
            Constants.current_play_id = Constants.arrayList_downloadedSongList.get(Constants.downloadPlayPosition).getID();
        } else {
            Constants.current_play_id = Constants.arrayList_currentSongList.get(Constants.currentPlayPosition).getID();
        }

        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so they read the shared play state in Constants again.
     */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, which after filtering is the filter result rather than the full
        // list.
        return list.size();
    }

    /**
     * Each call makes a new InterstitialAd and starts loading it; showAd calls it again after
     * showing.
     */
    private void loadAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The ad is reloaded right after show, so a fresh one is loading for the next fourth play.
     */
    private void showAd() {
        interstitialAd.show();
        loadAd();
    }

    /**
     * doInBackground only enqueues a request with DownloadManager, which returns at once.
     * onPostExecute then inserts the song into the downloaded table on the main thread, so the row
     * is written when the download is queued, not when the file has arrived.
     */
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        // The tapped row's song; later binds move pos, not this.
        private final SongItems song = list.get(pos);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // f_url[0] is the song URL passed to execute; the song name becomes the file name
            // under the download folder.
            downloadSong(f_url[0], song.getName());

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            writeToDatabase(song);
        }
    }

    /**
     * songPos is a shown row position read from list, and plPos is an index into
     * Constants.arrayList_playlist. Every field of the song is copied into the playlist row
     * through dbHelper.
     */
    public void addSongToPL(int songPos, int plPos) {
        dbHelper.addSongToPL(list.get(songPos).getID(), Constants.arrayList_playlist.get(plPos).getID(), list.get(songPos).getName(),
                list.get(songPos).getArtist(), list.get(songPos).getCategory(), list.get(songPos).getUrl(), list.get(songPos).getSize(),
                list.get(songPos).getDuration());
    }

    /**
     * Divides the parsed value by 1024 twice and formats it to two decimals in the US locale, so
     * the separator is always a dot; for example, "3145728" gives "3.00". A non-numeric string
     * makes parseFloat throw NumberFormatException.
     */
    public String kbTomb(String kbs) {
        float kb = Float.parseFloat(kbs);
        float tomb = kb / 1024 / 1024;
        return String.format(Locale.US, "%.2f", tomb);
    }

    /**
     * Only spaces are replaced with %20 before parsing, so "a b.mp3" becomes "a%20b.mp3" while
     * other characters go in as they are. The file goes to the public Downloads folder under
     * Constants.downloadPath, over Wi-Fi or mobile but not while roaming. The request is kept in
     * MainActivity's static field and queued through its shared manager, and isDownloading is set
     * true.
     */
    private void downloadSong(String downloadurl, String name) {
        Uri uri = Uri.parse(downloadurl.replace(" ", "%20"));
        MainActivity.request = new DownloadManager.Request(uri);
        MainActivity.request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(Constants.downloadPath)
                .setDescription("Downloading:" + name)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + Constants.downloadPath + "/" + name);

        MainActivity.mgr.enqueue(MainActivity.request);
        MainActivity.isDownloading = true;
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, Rock'n'Roll becomes Rock''n''Roll; a null value stays null and then
        // concatenates as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The surl value rebuilds the path downloadSong writes to: the external storage root, then
     * Downloads, then downloadPath, then the song name. The name is escaped only for the SQL
     * literal, so the stored path still holds the raw name.
     */
    private void writeToDatabase(SongItems song) {
        String sql = "insert into downloaded (sid,sname,sartist,scat,surl,ssize,sduration) values('" + escapeSql(song.getID()) + "','" + escapeSql(song.getName())
                + "','" + escapeSql(song.getArtist()) + "','" + escapeSql(song.getCategory()) + "','" + Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DOWNLOADS + File.separator + Constants.downloadPath + "/" + escapeSql(song.getName())
                + "','" + escapeSql(song.getSize()) + "','" + escapeSql(song.getDuration()) + "')";

        dbHelper.dml(sql);
    }

    /**
     * The same PLAY and PAUSE actions go to both services, and only the target class decides which
     * player gets them; the intents are built once and reused by every click.
     */
    private void initIntents() {
        intent_play = new Intent(context, PlayerService.class);
        intent_play.setAction("com.prince.mp3streamer.action.PLAY");
        intent_pause = new Intent(context, PlayerService.class);
        intent_pause.setAction("com.prince.mp3streamer.action.PAUSE");

        intent_dplay = new Intent(context, DownloadedPlayerService.class);
        intent_dplay.setAction("com.prince.mp3streamer.action.PLAY");
        intent_dpause = new Intent(context, DownloadedPlayerService.class);
        intent_dpause.setAction("com.prince.mp3streamer.action.PAUSE");
    }

    /**
     * Looks up each row view once when the holder is made, so binds only set values and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, imageView_more, imageView_play;
        TextView textView_songname, textView_song_singer, textView_song_duration, textView_song_size;
        AppCompatButton button_song_play;
        Button button_song_download, button_song_share;
        private LinearLayout ll_download, ll_share, linearLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView_addTopl);
            imageView_more = itemView.findViewById(R.id.imageView_more);
            imageView_play = itemView.findViewById(R.id.imageView_play_adapter);
            textView_songname = itemView.findViewById(R.id.textView_song_name);
            textView_song_singer = itemView.findViewById(R.id.textView_song_singer);
            textView_song_duration = itemView.findViewById(R.id.textView_song_duration);
            textView_song_size = itemView.findViewById(R.id.textView_song_size);
            button_song_play = itemView.findViewById(R.id.button_song_play);
            button_song_download = itemView.findViewById(R.id.button_song_download);
            button_song_share = itemView.findViewById(R.id.button_song_share);
            ll_download = itemView.findViewById(R.id.ll_download);
            ll_share = itemView.findViewById(R.id.ll_share);
            linearLayout = itemView.findViewById(R.id.ll_song);
        }
    }

    /**
     * performFiltering runs on the Filter's worker thread and searches the full list, so each new
     * query starts from all songs rather than narrowing the last result. Matching is a lowercase
     * substring test on the name, so "song" matches "Evening Song". An empty query returns the
     * full list object itself.
     */
    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            int count = filteredArrayList.size();
            if (filterString != null && filterString.toString().length() > 0) {
                final ArrayList<SongItems> filteredObjects = new ArrayList<SongItems>();

                for (int i = 0; i < count; i++) {

                    String filterableString = filteredArrayList.get(i).getName().toLowerCase();
                    if (filterableString.contains(filterString)) {
                        filteredObjects.add(filteredArrayList.get(i));
                    }
                }

                results.count = filteredObjects.size();
                results.values = filteredObjects;
            } else {
                synchronized (this) {
                    results.values = filteredArrayList;
                    results.count = filteredArrayList.size();
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the shown list becomes the result, and after an empty query
            // it is the full list object again.
            list = (ArrayList<SongItems>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Made on first use and then reused, so every query goes through one NameFilter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    /**
     * Linear search of the full list by name, where the first match wins. Two songs with the same
     * name both map to the earlier one, and a name with no match returns 0, the first song.
     */
    private int getPos(String name) {
        for (int i = 0; i < filteredArrayList.size(); i++) {
            if (name.equals(filteredArrayList.get(i).getName())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Deleting the key keeps selectedItems holding only selected positions, and only the changed
     * row is rebound.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

        notifyItemChanged(pos);
    }

    /**
     * Replaces the array and rebinds every row, so all highlights are cleared.
     */
    public void clearSelections() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Turns each selected shown position into its index in the full list through the song name, so
     * duplicate names resolve to the first such song. The order follows the array's keys, which
     * are kept in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());

        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(getPos(list.get(selectedItems.keyAt(i)).getName()));
        }

        return items;
    }

    /**
     * The ID is the position, so it names a row slot rather than a song.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The fast scroller shows the first character of the shown row's song name.
     */
    @Override
    public String getSectionTitle(int position) {
        return getItem(position).substring(0, 1);
    }

    private String getItem(int position) {
        return list.get(position).getName();
    }
}
