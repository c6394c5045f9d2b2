// Stand-in for ExoPlayer r2's FrameworkMediaDrm (no android.media.MediaDrm behind it),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {

    private FrameworkMediaDrm() {
    }

    /**
     * This stub never throws, unlike the real one, which throws UnsupportedDrmException when the
     * device does not support the scheme.
     */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        return new FrameworkMediaDrm();
    }
}
