// Stand-in for ExoPlayer r2's DefaultDataSourceFactory (opens nothing),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
            DataSource.Factory baseDataSourceFactory) {
    }
}
