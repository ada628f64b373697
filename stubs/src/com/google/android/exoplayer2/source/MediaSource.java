// Stand-in for ExoPlayer 2.x's MediaSource, written for this app (the library is not served here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
