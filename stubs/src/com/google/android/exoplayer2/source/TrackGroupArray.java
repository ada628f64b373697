// Stand-in for ExoPlayer 2.x's TrackGroupArray, written for this app (the library is not served here); a type only passed to listeners.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
