// Stand-in for ExoPlayer r2's DefaultBandwidthMeter (measures nothing),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
