/*
 * Stand-in for org.videolan.libvlc.Media from libVLC for Android 2.x.
 * Written for this project; it is not the real library: nothing is opened
 * or decoded. It keeps its Uri; getUri() is added so tests can read it.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    /** Added for tests: the Uri this media was made from. */
    public Uri getUri() {
        return uri;
    }
}
