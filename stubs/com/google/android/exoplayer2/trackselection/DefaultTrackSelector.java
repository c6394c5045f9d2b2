// Stand-in for ExoPlayer r2's DefaultTrackSelector (selects nothing),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {

    public DefaultTrackSelector(AdaptiveVideoTrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
