// Stand-in for ExoPlayer 2.x's DefaultExtractorsFactory, written for this app (the library is not served here); android.media.MediaPlayer picks the format itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
