// Stand-in for ExoPlayer r2's AdaptiveMediaSourceEventListener (one of its callbacks),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {

    void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs);
}
