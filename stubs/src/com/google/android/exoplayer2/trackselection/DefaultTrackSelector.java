// Stand-in for ExoPlayer 2.x's DefaultTrackSelector, written for this app (the library is not served here); android.media.MediaPlayer plays the single audio track.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
