package com.velvatro.mp3santvani;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.utils.Constants;

import java.util.function.BooleanSupplier;

import standin.ContentServer;

/**
 * Shared by the tests: the stand-in server, the paused main looper, and the app's static state, which
 * Robolectric keeps between tests of one sandbox.
 */
public final class Harness {
    private Harness() {
    }

    public static void startServer() {
        ContentServer.start(18093);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (AsyncTask and Volley replies come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Puts Constants back to the values a fresh process starts with. */
    public static void reset() {
        Constants.tab1 = "";
        Constants.OpenFrag = "";
        Constants.playedPage = "";
        Constants.current_play_id = "";
        Constants.isOnlinePlayer = false;
        Constants.isPlay = false;
        Constants.isFirstPlay = true;
        Constants.isDownloadPlay = false;
        Constants.isDownloadFirstPlay = true;
        Constants.isPlayerFirst = true;
        Constants.isRefresh = false;
        Constants.isClicked = false;
        Constants.isPush = false;
        Constants.isVisible = false;
        Constants.isAdNew = Constants.isAdArtist = Constants.isAdJugal = true;
        Constants.isAdSahitya = Constants.isAdDayro = Constants.isAdAnya = true;
        Constants.play_count = 0;
        Constants.currentPlayPosition = 0;
        Constants.downloadPlayPosition = 0;
        Constants.mFragmentList_pos = 0;
        Constants.arrayList_currentSongList.clear();
        Constants.arrayList_downloadedSongList.clear();
        Constants.arrayList_allSong.clear();
        Constants.arrayList_playlist.clear();
        Constants.arrayList_tab1.clear();
        Constants.arrayList_tab2.clear();
        Constants.mFragmentList.clear();
        Constants.exoPlayer = null;
        Constants.mediaPlayer_downloaded = null;
    }
}
