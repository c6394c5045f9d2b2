// Stand-in for ExoPlayer r2's TrackSelectionArray,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
