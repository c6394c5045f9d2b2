// Stand-in for ExoPlayer r2's LoadControl interface,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2;

public interface LoadControl {
}
