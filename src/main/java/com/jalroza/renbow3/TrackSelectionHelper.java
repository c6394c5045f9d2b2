package com.jalroza.renbow3;

import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class TrackSelectionHelper {

    private final MappingTrackSelector selector;
    private final AdaptiveVideoTrackSelection.Factory adaptiveVideoTrackSelectionFactory;

    public TrackSelectionHelper(MappingTrackSelector selector,
                                AdaptiveVideoTrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
        this.selector = selector;
        this.adaptiveVideoTrackSelectionFactory = adaptiveVideoTrackSelectionFactory;
    }
}
