// Stand-in for ExoPlayer 2.x's TrackSelector, written for this app (the library is not served here); android.media.MediaPlayer plays the single audio track.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
