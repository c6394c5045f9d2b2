// Stand-in for ExoPlayer r2's ExoPlayerFactory,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector,
            LoadControl loadControl) {
        // Arguments ignored here, unlike ExoPlayer.
        return new SimpleExoPlayer();
    }
}
