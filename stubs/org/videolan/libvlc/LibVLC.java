/*
 * Stand-in for org.videolan.libvlc.LibVLC from libVLC for Android 2.x.
 * Written for this project; it is not the real library: no native code.
 * Nothing reads its options or user agent, so it keeps nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    public LibVLC(Context context, ArrayList<String> options) {
    }

    public void setUserAgent(String name, String http) {
    }

    public void release() {
    }
}
