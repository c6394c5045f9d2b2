// Stand-in for ExoPlayer r2's UnsupportedDrmException,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
