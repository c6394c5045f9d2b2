package com.jalroza.renbow3;

import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/** Only ever constructed: the players keep it and never ask it for anything. */
public class TrackSelectionHelper {

    public TrackSelectionHelper(MappingTrackSelector selector,
                                AdaptiveVideoTrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
