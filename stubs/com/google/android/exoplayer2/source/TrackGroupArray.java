// Stand-in for ExoPlayer r2's TrackGroupArray,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
