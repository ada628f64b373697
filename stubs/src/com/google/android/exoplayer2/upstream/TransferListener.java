// Stand-in for ExoPlayer 2.x's TransferListener, written for this app (the library is not served here).
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
