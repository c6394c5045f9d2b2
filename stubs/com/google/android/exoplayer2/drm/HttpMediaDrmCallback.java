// Stand-in for ExoPlayer r2's HttpMediaDrmCallback (makes no requests),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

public final class HttpMediaDrmCallback {

    public HttpMediaDrmCallback(String defaultUrl, HttpDataSource.Factory dataSourceFactory,
            Map<String, String> keyRequestProperties) {
    }
}
