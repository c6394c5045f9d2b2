package com.jalroza.renbow3;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Downloads the packages and the channels and stores them in MyApplication.prefs.
 */
public class ContentLoader {

    public interface ContentLoadCallback {
        void onLoaded();

        void onError();
    }

    private final ContentLoadCallback callback;

    public ContentLoader(ContentLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Channels are requested only after packages arrive. Any failure reaches onError, and nothing
     * is stored.
     */
    public void loadAll() {
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) callback.onError();
            }
        };

        ApiRequests.loadPackages(new Response.Listener<String>() {
            @Override
            public void onResponse(final String packages) {
                ApiRequests.loadChannels(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String channels) {
                        try {
                            // Both bodies are parsed only to check that they are JSON arrays,
                            // because FavoritesManager later reads both keys as arrays of objects.
                            new JSONArray(packages);
                            new JSONArray(channels);
                        } catch (JSONException e) {
                            errorListener.onErrorResponse(new VolleyError(e));
                            return;
                        }
                        // Stored only when both bodies parse, so packages and channels are always
                        // replaced together.
                        MyApplication.prefs.putString("packages", packages);
                        MyApplication.prefs.putString("channels", channels);
                        if (callback != null) callback.onLoaded();
                    }
                }, errorListener);
            }
        }, errorListener);
    }
}
