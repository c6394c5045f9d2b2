// Stand-in for ExoPlayer r2's VideoRendererEventListener (a few of its callbacks),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.video;

import android.view.Surface;

public interface VideoRendererEventListener {

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializationDurationMs);

    void onDroppedFrames(int count, long elapsedMs);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio);

    void onRenderedFirstFrame(Surface surface);
}
