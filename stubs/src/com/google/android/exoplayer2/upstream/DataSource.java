// Stand-in for ExoPlayer 2.x's DataSource, written for this app (the library is not served here); only its Factory type is used.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
