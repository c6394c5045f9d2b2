// Stand-in for ExoPlayer r2's SimpleExoPlayerView: an empty FrameLayout that shows nothing,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
    }

    public void setUseController(boolean useController) {
    }
}
