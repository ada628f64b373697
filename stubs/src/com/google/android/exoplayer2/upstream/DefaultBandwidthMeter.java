// Stand-in for ExoPlayer 2.x's DefaultBandwidthMeter, written for this app (the library is not served here); nothing here measures throughput.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
