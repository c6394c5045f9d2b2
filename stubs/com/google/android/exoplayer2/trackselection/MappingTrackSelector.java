// Stand-in for ExoPlayer r2's MappingTrackSelector (selects nothing),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector {
}
