// Stand-in for ExoPlayer r2's DecoderCounters (the value handed to the renderer enabled/disabled callbacks),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
