// Stand-in for ExoPlayer 2.x's BandwidthMeter, written for this app (the library is not served here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
