package com.example.utils;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;

import com.example.items.PlayListItems;
import com.example.items.SongItems;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.velvatro.mp3santvani.FragmentSongByArtist;

import java.util.ArrayList;

/**
 * Static state shared by the music screens, adapters and player services, plus the server URLs.
 * Strings that are switched on or compared start non-null.
 */
public class Constants {

    // The one server setting; every music URL below is built on it.
    public static final String SERVER_URL = "http://localhost:18093";
    public static final String CATALOG_URL = SERVER_URL + "/catalog";
    public static final String TAG_CHECK_VERSION = SERVER_URL + "/catalog/api/check_version.php";
    public static final String TAG_URL_LATEST = SERVER_URL + "/catalog/api/latest_songs.php";
    public static final String TAG_URL_SONG_BY_ARTIST = SERVER_URL + "/catalog/api/songs_by_artist.php";
    // JSON key of the song array in the catalogue replies.
    public static final String TAG_ROOT = "root";

    // Toolbar title of the tab-0 stack.
    public static String tab1 = "";
    // Fragment that last claimed the player highlight: "player", "latest_data", "sba", "download", "playlist".
    public static String OpenFrag = "";
    // List that smoothScrollToPos scrolls: "latest", "list", "player", "playlist".
    public static String playedPage = "";
    public static String current_play_id = "";

    // true = the bar drives PlayerService (streamed), false = DownloadedPlayerService.
    public static boolean isOnlinePlayer = false;
    public static boolean isPlay = false;
    public static boolean isFirstPlay = true;
    public static boolean isDownloadPlay = false;
    public static boolean isDownloadFirstPlay = true;
    public static boolean isPlayerFirst = true;
    public static boolean isRefresh = false;
    public static boolean isClicked = false;
    public static boolean isPush = false;
    public static boolean isVisible = false;

    // Interstitial gates of the category tiles 0-5, cleared once the ad is closed.
    public static boolean isAdNew = true, isAdArtist = true, isAdJugal = true, isAdSahitya = true, isAdDayro = true, isAdAnya = true;
    public static int play_count = 0;

    // Folder name of downloads; the same literal DownloadService saves to.
    public static String downloadPath = "Santvani MP3";

    public static int currentPlayPosition = 0;
    public static int downloadPlayPosition = 0;
    public static int mFragmentList_pos = 0;

    // Streamed queue and downloaded queue.
    public static ArrayList<SongItems> arrayList_currentSongList = new ArrayList<>();
    public static ArrayList<SongItems> arrayList_downloadedSongList = new ArrayList<>();
    public static ArrayList<SongItems> arrayList_allSong = new ArrayList<>();
    public static ArrayList<PlayListItems> arrayList_playlist = new ArrayList<>();

    // Fragment stacks of tab 0 (container ll) and tab 3 (container ll_pl).
    public static ArrayList<Fragment> arrayList_tab1 = new ArrayList<>();
    public static ArrayList<Fragment> arrayList_tab2 = new ArrayList<>();
    // Artist pages of FragmentSongPager.
    public static ArrayList<FragmentSongByArtist> mFragmentList = new ArrayList<>();

    // Set by PlayerService.onCreate and DownloadedPlayerService.onCreate.
    public static SimpleExoPlayer exoPlayer;
    public static MediaPlayer mediaPlayer_downloaded;
}
