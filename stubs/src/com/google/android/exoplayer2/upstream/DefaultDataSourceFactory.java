// Stand-in for ExoPlayer 2.x's DefaultDataSourceFactory, written for this app (the library is not served here); android.media.MediaPlayer opens the Uri itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
