// Stand-in for ExoPlayer r2's Timeline: a single window that is seekable and not dynamic,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2;

public class Timeline {

    /**
     * Any index gives a seekable, non-dynamic window in this stub; the real Timeline describes the
     * window at that index.
     */
    public Window getWindow(int windowIndex, Window window) {
        window.isSeekable = true;
        window.isDynamic = false;
        return window;
    }

    public static final class Window {

        public boolean isSeekable;
        public boolean isDynamic;
    }
}
