/*
 * Application subclass holding process-wide static state: the FavoritesManager used as shared
 * preferences, a context, and a few global flags and counters, plus static helpers for network
 * status and device identifiers. onCreate sets instance before building prefs, so getAppContext
 * and every reader of prefs work only after it has run.
 */
package com.jalroza.renbow3;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MyApplication extends Application {

    public static FavoritesManager prefs;
    public static Context context;

    private static MyApplication instance = null;

    public static MyApplication getInstance() {
        return instance;
    }

    public static int selectedCategoryId = 1;

    public static int playerType = 1;

    public static int pendingCount = 0;

    /**
     * Returns the address of the first interface whose name matches case-insensitively, or of the
     * first interface listed when interfaceName is null. Each byte becomes two uppercase hex
     * digits and a colon, and the last colon is dropped; negative bytes print unsigned, so bytes
     * 0, 26 and -1 give "00:1A:FF". A matching interface without a hardware address ends the
     * search with an empty string, as does any exception.
     */
    public static String getMacAddressForInterface(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) { } // eat exceptions

        return "";
    }

    /**
     * Valid only after onCreate has set instance; before that it throws NullPointerException.
     */
    public static Context getAppContext(){
        return MyApplication.instance.getApplicationContext();
    }

    /**
     * Any exception, including one from getAppContext before startup, yields false.
     */
    public static boolean isNetworkConnected(){
        boolean result = false;

        try{
            ConnectivityManager connectivityManager = (ConnectivityManager)getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            result = activeNetwork != null && activeNetwork.isConnected();
        } catch(Exception e){}

        return result;
    }

    public static String getWifiMacAddress(){
        WifiManager wifiManager = (WifiManager)getAppContext().getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        String macAddress = wInfo.getMacAddress();

        return macAddress;
    }

    public static String getDummyId(){
        String id = "";

        // Builds a string of nine '0' characters.
        for(int i = 0; i < 9; i ++){
            id += "0";
        }

        return id;
    }

    public static String getDummyIp(){
        return "000.000.000.000";
    }

    public static void initSdk(){
        final com.a.a.b_2 config = new com.a.a.b_2();

        config.a(10);
        config.b(3);
        com.a.a.e.a().a(context, config);

    }
    public static boolean osdMessageShowing = false;

    @Override
    public void onCreate() {
        super.onCreate();
        a.a.a.a.c.a(this, new com.b.a.a_2());
        instance = this;
        prefs = new FavoritesManager(getApplicationContext());
        // A stored value of length 0 is replaced by "TRUE", so a value that is already stored is
        // kept; prefs must be created first, and ApiRequests.init runs only after this default is
        // in place.
        if (prefs.getString("ENABLE_SUBTITLES").length() == 0)
            prefs.putString("ENABLE_SUBTITLES", "TRUE");
        ApiRequests.init();
    }


}
