// Stand-in for ExoPlayer 2.x's ExtractorsFactory, written for this app (the library is not served here); android.media.MediaPlayer picks the format itself.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
