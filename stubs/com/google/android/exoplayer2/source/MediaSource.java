// Stand-in for ExoPlayer r2's MediaSource interface,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** The Uri this source was made for (stand-in addition, so tests can see what is playing). */
    Uri getUri();
}
