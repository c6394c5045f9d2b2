// Stand-in for ExoPlayer r2's AdaptiveVideoTrackSelection (only its Factory),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveVideoTrackSelection {

    private AdaptiveVideoTrackSelection() {
    }

    public static final class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
