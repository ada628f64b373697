// Stand-in for ExoPlayer 2.x's AdaptiveTrackSelection.Factory, written for this app (the library is not served here); there is only one track to choose.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
