// Stand-in for ExoPlayer r2's HttpDataSource (only its Factory type),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }
}
