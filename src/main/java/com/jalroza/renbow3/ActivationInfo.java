package com.jalroza.renbow3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide activation and login state. It is read once from the activation_info preferences
 * and written back only by save().
 */
public class ActivationInfo {

    private static final String PREFS_NAME = "activation_info";

    private static ActivationInfo instance = null;

    public String key = "";
    public String username = "";
    public String password = "";
    public String expire = "";
    public String codeId = "";
    public String host = "";
    public int loginMode = 0; // activation -> 0 / login -> 1
    public String loginUsername = "";
    public String loginPassword = "";
    public boolean firstTime = true;

    /**
     * Only the first call reads from disk; later calls return the same object. Field changes are
     * shared at once but are not stored until save().
     */
    public static ActivationInfo getInstance() {
        if (instance == null) {
            instance = new ActivationInfo();
            instance.load();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void load() {
        SharedPreferences prefs = getPreferences();
        // A missing key falls back to the same default as the field's initializer.
        key = prefs.getString("key", "");
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        expire = prefs.getString("expire", "");
        codeId = prefs.getString("code_id", "");
        host = prefs.getString("host", "");
        loginMode = prefs.getInt("login_mode", 0);
        loginUsername = prefs.getString("login_username", "");
        loginPassword = prefs.getString("login_password", "");
        firstTime = prefs.getBoolean("first_time", true);
    }

    /**
     * apply() writes in the background, so a failed write is never reported to the caller.
     */
    public void save() {
        getPreferences().edit()
                .putString("key", key)
                .putString("username", username)
                .putString("password", password)
                .putString("expire", expire)
                .putString("code_id", codeId)
                .putString("host", host)
                .putInt("login_mode", loginMode)
                .putString("login_username", loginUsername)
                .putString("login_password", loginPassword)
                .putBoolean("first_time", firstTime)
                .apply();
    }
}
