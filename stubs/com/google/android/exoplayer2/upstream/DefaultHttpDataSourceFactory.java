// Stand-in for ExoPlayer r2's DefaultHttpDataSourceFactory (no network),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}
