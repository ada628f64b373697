// Stand-in for ExoPlayer 2.x's ExoPlaybackException, written for this app (the library is not served here); wraps the MediaPlayer failure.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
