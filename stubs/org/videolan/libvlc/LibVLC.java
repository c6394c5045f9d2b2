/*
 * Stand-in for org.videolan.libvlc.LibVLC from libVLC for Android 2.x.
 * Written for this project; it is not the real library: no native code.
 * It keeps its options and user agent, and release() marks it released.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    private final Context context;
    private final ArrayList<String> options;
    private String userAgentName;
    private String userAgentHttp;
    private boolean released = false;

    public LibVLC(Context context, ArrayList<String> options) {
        this.context = context;
        this.options = options == null ? new ArrayList<String>() : new ArrayList<String>(options);
    }

    public void setUserAgent(String name, String http) {
        this.userAgentName = name;
        this.userAgentHttp = http;
    }

    public void release() {
        released = true;
    }
}
