// Stand-in for ExoPlayer r2's MediaCodecUtil (only its DecoderQueryException),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
    }
}
