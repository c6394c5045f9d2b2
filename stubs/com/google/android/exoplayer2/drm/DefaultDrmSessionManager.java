// Stand-in for ExoPlayer r2's DefaultDrmSessionManager (no DRM session is ever opened),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    public interface EventListener {

        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
            EventListener eventListener) {
    }
}
