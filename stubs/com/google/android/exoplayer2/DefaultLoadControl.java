// Stand-in for ExoPlayer r2's DefaultLoadControl (nothing is loaded here),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}
