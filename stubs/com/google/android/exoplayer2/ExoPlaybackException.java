// Stand-in for ExoPlayer r2's ExoPlaybackException,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public static final int TYPE_RENDERER = 1;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Unlike ExoPlayer, skips the TYPE_RENDERER check.
     */
    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
