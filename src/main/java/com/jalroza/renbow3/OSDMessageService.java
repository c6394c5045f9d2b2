package com.jalroza.renbow3;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

/**
 * While running, asks the server for an unread on-screen message and broadcasts it as OSD_MESSAGE.
 */
public class OSDMessageService extends Service {

    /**
     * Milliseconds between polls: 30000 is 30 seconds.
     */
    private static final int POLL_INTERVAL = 30000;

    private Handler handler;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkMessage();
            // The next poll is scheduled once the request is queued, not once it answers, so a
            // reply slower than 30 seconds can overlap the next request.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private void checkMessage() {
        String url = new UrlConfig().getApiUrl() + "?mode=osd&code=" + ActivationInfo.getInstance().key
                + "&code_id=" + ActivationInfo.getInstance().codeId + "&mac=osd&sn=osd";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String message = new JSONObject(response).optString("message");
                    // MyApplication.osdMessageShowing stays set while a message dialog is open
                    if (message.length() > 0 && !MyApplication.osdMessageShowing) {
                        // Set before sending, so polls that arrive while this message is pending
                        // do not broadcast it again.
                        MyApplication.osdMessageShowing = true;
                        sendBroadcast(new Intent("OSD_MESSAGE").putExtra("message", message));
                    }
                } catch (Exception e) {
                    Log.i("OSD Service", "" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("OSD Service", "" + error.getMessage());
            }
        });
        VolleyManager.getInstance().getRequestQueue().add(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // A Handler created here posts to the main looper; the first poll runs at once. onDestroy
        // removes the pending repost.
        handler.post(poll);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }
}
