/*
 * Stand-in for com.a.a.e, the download manager that MyApplication.initSdk sets up and
 * SeriesActivity.startDownload uses. Written for this project, not the real library: a small
 * working replacement. a(f, url, callback) really downloads the URL into the request's folder
 * under the request's name, on a background thread, and tells the callback (a_2) on that thread:
 * a() started, a(total, downloaded, progress%) progress, b() completed, a(c_2) failed.
 * A download is tried once.
 */
package com.a.a;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

public class e {

    private static e instance;

    public static synchronized e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    public void a(Context context, b_2 settings) {
    }

    public void a(final f request, final String url, final a_2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.a();
                try {
                    download(url, new File(request.folder, request.name), callback);
                    callback.b();
                } catch (Exception ex) {
                    callback.a(new c_2("Download of " + url + " failed: " + ex, ex));
                }
            }
        }).start();
    }

    private static void download(String url, File target, a_2 callback) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        long total = connection.getContentLengthLong();
        long downloaded = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                callback.a(total, downloaded, total > 0 ? (int) (downloaded * 100 / total) : -1);
            }
        }
    }
}
