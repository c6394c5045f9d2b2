// Stand-in for ExoPlayer r2's MediaCodecRenderer (only its DecoderInitializationException),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

    public static class DecoderInitializationException extends Exception {

        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, Throwable cause, boolean secureDecoderRequired,
                String decoderName) {
            // Here the message comes from the cause alone; the real exception builds its own
            // decoder-failure message.
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
