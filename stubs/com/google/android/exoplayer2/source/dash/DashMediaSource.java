// Stand-in for ExoPlayer r2's DashMediaSource: it only keeps its Uri,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource implements MediaSource {

    private final Uri uri;

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        this.uri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
