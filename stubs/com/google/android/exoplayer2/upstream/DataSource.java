// Stand-in for ExoPlayer r2's DataSource (only its Factory type),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
