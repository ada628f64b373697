// Stand-in for ExoPlayer 2.x's TrackSelection, written for this app (the library is not served here); only its Factory type is used.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
