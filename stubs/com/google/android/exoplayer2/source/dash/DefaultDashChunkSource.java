// Stand-in for ExoPlayer r2's DefaultDashChunkSource (only its Factory),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    private DefaultDashChunkSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
