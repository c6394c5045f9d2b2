// Stand-in for ExoPlayer r2's DefaultSsChunkSource (only its Factory),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
