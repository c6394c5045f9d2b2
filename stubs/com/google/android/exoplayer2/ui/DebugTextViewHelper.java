// Stand-in for ExoPlayer r2's DebugTextViewHelper (writes nothing to the TextView),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class DebugTextViewHelper {

    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
    }

    public void start() {
    }

    public void stop() {
    }
}
