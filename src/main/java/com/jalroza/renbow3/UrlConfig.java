package com.jalroza.renbow3;

import android.util.Log;

/**
 * Fields are public and not final. apiBaseUrl and playStoreUrl are overwritten by their build
 * methods, so the initial values last only until the first getter that rebuilds them.
 */
public class UrlConfig {

    public String pPrefix = "P";
    public String appName = "renbowiptv";
    public int retryLimit = 5;
    public String tPrefix = "t";
    public String apiBaseUrl = "https://www.api.sample-tv.example";
    public String hPrefix = "h";
    public String playStoreUrl = "https://www.play.google.com/?id=com.example.sampletv";
    public String serverUrl = "https://www.sample-tv.example:8000";
    public String googleUrl = "http://www.google.com";
    public String apkUrl = "http://downloads.example/sample/SampleApp_1.1.apk";
    public String pSuffix = "p";
    public String hSuffix = "h";
    public String tSuffix = "t";
    public String group = "renbow";

    public String upperAPart = "A";
    public String upperIPart = "I";
    public String dotSeparator = ".";

    /**
     * Uses apiBaseUrl as it stands: the initializer value unless buildApiUrl has already run on
     * this instance.
     */
    public String getContactUrl()
    {
        StringParts parts = new StringParts();
        String token = parts.getLowerAlphabet();
        String url = apiBaseUrl+"/pages.php?page=contact&rand="+token;

        return url;
    }

    public void refreshServerUrl()
    {
        serverUrl = ActivationInfo.getInstance().host;
    }

    // Assembles the download page URL character by character, ending with the app name
    public void buildPlayStoreUrl()
    {
        StringParts parts = new StringParts();
        playStoreUrl = parts.alphaLowerH+parts.alphaLowerT+parts.alphaLowerT+parts.alphaLowerP+parts.colonChar+"/"+parts.slashChar+
                parts.alphaLowerI+parts.alphaLowerN+parts.alphaLowerT+parts.alphaLowerR+parts.alphaLowerO+"."+parts.alphaLowerP+
                parts.alphaLowerS+parts.slashChar+parts.alphaLowerA+parts.alphaLowerP+parts.alphaLowerK+parts.slashChar+appName;
    }

    // Assembles the API base URL character by character
    public void buildApiUrl()
    {
        StringParts parts = new StringParts();

        apiBaseUrl = parts.alphaLowerH+parts.alphaLowerT+parts.alphaLowerT+parts.alphaLowerP+parts.colonChar+"/"+parts.slashChar+
                parts.alphaLowerW+parts.alphaLowerW+parts.alphaLowerW+"."+
                parts.alphaLowerR+parts.alphaLowerE+parts.alphaLowerN+parts.alphaLowerB+parts.alphaLowerO+
                parts.alphaLowerW+"."+parts.alphaLowerT+parts.alphaLowerV+
                parts.slashChar+parts.alphaLowerD+parts.alphaLowerR+parts.alphaLowerE+parts.alphaLowerA+
                parts.alphaLowerM+"/V3APK/Renbow.php";
    }

    public String getApiUrl()
    {
        // Rebuilding first means the fallback is the built address, not the field's initial value.
        buildApiUrl();
        // renbow.apiUrl points the app at another API host (tests and the start command use a local one)
        return System.getProperty("renbow.apiUrl", apiBaseUrl);
    }

    public String getAboutUrl()
    {
        StringParts parts = new StringParts();

        String keyEvents = parts.getKeyEventsLower();
        String keyEvents2 = parts.getKeyEventsUpper();
        buildApiUrl();
        Log.i("maa", keyEvents);
        Log.i("maa2",keyEvents2);
        // Cuts the last path segment and appends the page query. For example,
        // ".../V3APK/Renbow.php" becomes ".../V3APK/pages.php?page=about".
        String newUrl = apiBaseUrl.substring(0, apiBaseUrl.lastIndexOf('/'))+"/pages.php?page=about";
        return newUrl;
    }

    public String getHelpUrl()
    {
        buildApiUrl();
        String url = apiBaseUrl.substring(0, apiBaseUrl.lastIndexOf('/'))+"/pages.php?page=help";
        return url;
    }

    /**
     * Reads the host from ActivationInfo on every call, so the result follows the latest
     * activation.
     */
    public String getServerUrl()
    {
        refreshServerUrl();
        return serverUrl;
    }

    public String getVersionUrl()
    {
        buildPlayStoreUrl();
        // Appends a fixed version query ("v=110&vn=1.1.0") to the rebuilt address.
        String url = playStoreUrl+"/?v=110&vn=1.1.0";
        return url;
    }
}
