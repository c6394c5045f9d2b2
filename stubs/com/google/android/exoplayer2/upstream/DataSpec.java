// Stand-in for ExoPlayer r2's DataSpec (the value handed to the source load callbacks),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.upstream;

public final class DataSpec {
}
