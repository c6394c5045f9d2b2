/*
 * Builds GET request URLs for the app's server API and queues them on a shared Volley request
 * queue, handing each response to the caller's listeners. Every URL starts from config.getApiUrl()
 * and adds a mode, a code, and device details such as serial number, MAC and IP. When
 * ActivationInfo.loginMode is 1, the content requests send stored login credentials; otherwise
 * they send the activation key. Every request uses a 60-second timeout and zero retries. init()
 * must run before any request method, because the config, the queue, the MAC and the serial number
 * are static fields that only init() fills in.
 */
package com.jalroza.renbow3;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

public class ApiRequests
{
    /**
     * Created in init(); each request method reads the base API URL from it, and activate() also
     * reads its group.
     */
    private static UrlConfig config;

    /**
     * Converted to milliseconds for each retry policy, so 60 becomes 60000 ms.
     */
    private static int timeoutSeconds = 60;
    private static VolleyManager helper;
    private static RequestQueue queue;
    /**
     * Resolved once in init() and reused in every URL until init() runs again.
     */
    private static String mac;
    /**
     * Read only by restore, activate and login; the content loaders call
     * MyApplication.getDummyId() again each time instead.
     */
    private static String serialNumber;

    public ApiRequests()
    {
    }

    /**
     * Fills every static field the request methods read. A request method called before this
     * dereferences a null config or queue.
     */
    public static void init()
    {
        helper = VolleyManager.getInstance();
        queue = helper.getRequestQueue();
        config = new UrlConfig();
        mac = MyApplication.getWifiMacAddress();
        // Fall back to the interface MAC addresses when the Wi-Fi MAC is unavailable
        if (mac == null || mac.equals("02:00:00:00:00:00")) {
            mac = MyApplication.getMacAddressForInterface("wlan0");
        }
        // If the wlan0 lookup also returns an empty string, eth0 is tried next.
        if (mac.isEmpty()) {
            mac = MyApplication.getMacAddressForInterface("eth0");
        }
        serialNumber = MyApplication.getDummyId();
    }

    /**
     * Sends the same movies_cat query as loadMovieCategories with an added parent id, so the
     * server can return the children of that category; the reply reaches the listener as a
     * JSONObject.
     */
    public static void loadSubcategories(int parent, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        String url;
        ActivationInfo aci = ActivationInfo.getInstance();
        // In login mode the code value is the literal "login" followed directly by the key (key
        // "abc" gives code=loginabc), and user and pass are added. In the other branch the code is
        // the key alone.
        if (aci.loginMode == 1) {
            url = config.getApiUrl()
                    + "?mode=movies_cat&code=login"
                    + ActivationInfo.getInstance().key
                    + "&sn=" +
                    MyApplication.getDummyId() +
                    "&mac=" + mac +
                    "&ip=" + MyApplication.getDummyIp() +
                    "&user=" + aci.loginUsername +
                    "&pass=" + aci.loginPassword +
                    "&parent=" + parent;
        } else {
            url = config.getApiUrl()
                    + "?mode=movies_cat&code=" + ActivationInfo.getInstance().key + "&sn=" +
                    MyApplication.getDummyId() +
                    "&mac=" + mac +
                    "&ip=" + MyApplication.getDummyIp() +
                    "&parent=" + parent;
        }

        // A response that is not a valid JSON object reaches errorListener rather than listener.
        JsonObjectRequest moviesRequest = new JsonObjectRequest(Request.Method.GET, url, listener, errorListener);
        // Initial timeout 60000 ms, zero retries and backoff multiplier 1, so each request is
        // tried once and a timeout goes straight to errorListener.
        moviesRequest.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(timeoutSeconds)), 0, 1.f));
        queue.add(moviesRequest);
    }

    /**
     * Restores a previous activation by sending only the fixed code "restore" with the serial
     * number and MAC; no key, IP or credentials are included.
     */
    public static void restore(Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        String url = config.getApiUrl() + "?mode=restore&code=restore&sn=" + serialNumber + "&mac=" + mac;

        StringRequest activateReq = new StringRequest(Request.Method.GET, url, listener, errorListener);
        activateReq.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(timeoutSeconds)), 0, 1.f));
        queue.add(activateReq);
    }

    /**
     * The Boolean remember is concatenated as its text, for example remember=true. The group
     * parameter comes from the UrlConfig created in init().
     */
    public static void activate(Boolean remember, String key, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        String url = config.getApiUrl()
                + "?mode=active&code=" + key
                + "&sn=" + serialNumber
                + "&mac=" + mac
                + "&remember=" + remember
                + "&group=" + config.group;

        StringRequest activateReq = new StringRequest(Request.Method.GET, url, listener, errorListener);
        activateReq.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(ApiRequests.timeoutSeconds)), 0, 1.f));
        queue.add(activateReq);
    }

    /**
     * Uses the username and password passed in, not the ones stored in ActivationInfo, and the
     * server's reply reaches the listener as a raw string.
     */
    public static void login(String loginUsername, String loginPassword, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        String url = config.getApiUrl() + "?mode=login&code=login" + "&sn=" + serialNumber + "&mac=" + mac + "&user=" + loginUsername + "&pass=" + loginPassword;

        StringRequest loginReq = new StringRequest(Request.Method.GET, url, listener, errorListener);
        loginReq.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(timeoutSeconds)), 0, 1.f));
        queue.add(loginReq);
    }

    /**
     * Requests the package list with the same login-mode or key-mode parameters as loadChannels;
     * the reply is returned as a string.
     */
    public static void loadPackages(Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        String url;
        ActivationInfo aci = ActivationInfo.getInstance();

        if (aci.loginMode == 1) {
            url = config.getApiUrl()
                    + "?mode=packages&code=login"
                    + ActivationInfo.getInstance().key
                    + "&sn=" +
                    MyApplication.getDummyId() +
                    "&mac=" + mac +
                    "&ip=" + MyApplication.getDummyIp() +
                    "&user=" + aci.loginUsername +
                    "&pass=" + aci.loginPassword;
        } else {
            url = config.getApiUrl()
                    + "?mode=packages&code=" + ActivationInfo.getInstance().key + "&sn=" +
                    MyApplication.getDummyId() +
                    "&mac=" + mac +
                    "&ip=" + MyApplication.getDummyIp();
        }

        StringRequest packagesReq = new StringRequest(Request.Method.GET, url, listener, errorListener);
        packagesReq.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(timeoutSeconds)), 0, 1.f));
        queue.add(packagesReq);
    }

    /**
     * Same parameter scheme as loadPackages, but with mode=channels.
     */
    public static void loadChannels(Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        String url;
        ActivationInfo aci = ActivationInfo.getInstance();

        if (aci.loginMode == 1) {
            url = config.getApiUrl()
                    + "?mode=channels&code=login"
                    + ActivationInfo.getInstance().key
                    + "&sn=" +
                    MyApplication.getDummyId() +
                    "&mac=" + mac +
                    "&ip=" + MyApplication.getDummyIp() +
                    "&user=" + aci.loginUsername +
                    "&pass=" + aci.loginPassword;
        } else {
            url = config.getApiUrl()
                    + "?mode=channels&code=" + ActivationInfo.getInstance().key + "&sn=" +
                    MyApplication.getDummyId() +
                    "&mac=" + mac +
                    "&ip=" + MyApplication.getDummyIp();
        }

        StringRequest channelsReq = new StringRequest(Request.Method.GET, url, listener, errorListener);
        channelsReq.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(timeoutSeconds)), 0, 1.f));
        queue.add(channelsReq);
    }

    /**
     * Requests the top-level movie categories; it is the same query as loadSubcategories without a
     * parent parameter.
     */
    public static void loadMovieCategories(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        String url;
        ActivationInfo aci = ActivationInfo.getInstance();
        if (aci.loginMode == 1) {
            url = config.getApiUrl()
                    + "?mode=movies_cat&code=login"
                    + ActivationInfo.getInstance().key
                    + "&sn=" +
                    MyApplication.getDummyId() +
                    "&mac=" + mac +
                    "&ip=" + MyApplication.getDummyIp() +
                    "&user=" + aci.loginUsername +
                    "&pass=" + aci.loginPassword;
        } else {
            url = config.getApiUrl()
                    + "?mode=movies_cat&code=" + ActivationInfo.getInstance().key + "&sn=" +
                    MyApplication.getDummyId() +
                    "&mac=" + mac +
                    "&ip=" + MyApplication.getDummyIp();
        }

        JsonObjectRequest moviesRequest = new JsonObjectRequest(Request.Method.GET, url, listener, errorListener);
        moviesRequest.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(timeoutSeconds)), 0, 1.f));
        queue.add(moviesRequest);
    }
}
