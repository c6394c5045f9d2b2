// Stand-in for ExoPlayer r2's Format (the value handed to the input-format and source callbacks),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2;

public final class Format {
}
