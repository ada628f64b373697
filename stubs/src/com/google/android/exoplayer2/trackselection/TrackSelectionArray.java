// Stand-in for ExoPlayer 2.x's TrackSelectionArray, written for this app (the library is not served here); a type only passed to listeners.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
