// Stand-in for ExoPlayer r2's AudioRendererEventListener (a few of its callbacks),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {

    void onAudioSessionId(int audioSessionId);

    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializationDurationMs);

    void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
}
