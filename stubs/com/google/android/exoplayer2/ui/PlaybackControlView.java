// Stand-in for ExoPlayer r2's PlaybackControlView (only its VisibilityListener; the real one is a view),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {

    private PlaybackControlView() {
    }

    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }
}
