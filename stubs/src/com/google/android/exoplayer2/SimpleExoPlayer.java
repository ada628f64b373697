// Stand-in for ExoPlayer 2.x's SimpleExoPlayer, written for this app (the library is not served here); plays the Uri
// of an ExtractorMediaSource through android.media.MediaPlayer. The MediaPlayer lives on the main thread, so listener
// callbacks arrive there; calls from other threads are posted to it.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays only the Uri of an ExtractorMediaSource through one android.media.MediaPlayer, so any
 * other MediaSource fails the cast in prepare; unlike the library's player, which is used on the
 * thread that made it, every call here runs on the main thread, and listeners never get timeline,
 * track or loading callbacks.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int bufferedPercent;
    private volatile boolean playWhenReady;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        final Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
        onMainThread(new Runnable() {
            @Override
            public void run() {
                open(uri);
            }
        });
    }

    private void open(Uri uri) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                reportState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reportState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + " (" + extra + ")"));
                return true;
            }
        });
        reportState(STATE_BUFFERING);
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        releasePlayer();
        for (EventListener listener : listeners) {
            listener.onPlayerError(new ExoPlaybackException(e));
        }
        reportState(STATE_IDLE);
    }

    private void reportState(int state) {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /**
     * Unlike the library, changing this sends no onPlayerStateChanged; listeners see the new value
     * only with the next state report.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (!prepared) {
                    return;
                }
                if (SimpleExoPlayer.this.playWhenReady) {
                    mediaPlayer.start();
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Estimated from MediaPlayer's buffering percentage rather than the loaded data, so 40 percent
     * of a 200000 ms track gives 80000 ms, or the current position if that is later.
     */
    @Override
    public long getBufferedPosition() {
        if (!prepared) {
            return 0;
        }
        return Math.max(getCurrentPosition(), (long) mediaPlayer.getDuration() * bufferedPercent / 100);
    }

    @Override
    public void stop() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
            }
        });
    }

    @Override
    public void release() {
        listeners.clear();
        stop();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferedPercent = 0;
    }

    private void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
