package com.jalroza.renbow3;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Only getInstance takes a lock. The two getters create their objects on first use without
 * locking, so they must be called from one thread.
 */
public class VolleyManager {

    private static VolleyManager instance = null;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from MyApplication.getAppContext(), so that must return a context before the
            // first request or image load.
            requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // The sizeOf method is not overridden, so LruCache counts entries, not bytes: it
                // holds at most 20 bitmaps, and the least recently used one is dropped first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
