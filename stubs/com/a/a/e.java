/*
 * Stand-in for com.a.a.e, the obfuscated download manager that
 * MyApplication.initSdk sets up and SeriesActivity.startDownload uses.
 * Written for this project; it is not the real library, but a small working
 * replacement: a(f, url, callback) really downloads the URL with
 * java.net.URLConnection into the request's folder under the request's
 * name, on a new background thread (one per download), and reports to the
 * callback (see a_2.java) on that thread:
 *   a()            started
 *   a(total, downloaded, progress%)  progress, as bytes arrive
 *   b()            completed
 *   a(c_2)         failed
 * A failed attempt is retried as many times as the settings' retry count
 * (b_2.b(int), at most 5; 0 if never set up) before failure is reported.
 * The thread count (b_2.a(int)) is kept but not used. The context given to
 * a(Context, b_2) may be null; it is kept and not used.
 */
package com.a.a;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class e {

    private static final int MAX_RETRIES = 5;
    private static final int REPORT_EVERY_BYTES = 64 * 1024;

    private static e instance;

    private volatile Context context;
    private volatile int threadCount = 1;
    private volatile int retryCount = 0;

    private e() {
    }

    public static synchronized e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    public void a(Context context, b_2 settings) {
        this.context = context;
        if (settings != null) {
            threadCount = settings.threadCount;
            retryCount = Math.max(0, Math.min(MAX_RETRIES, settings.retryCount));
        }
    }

    public void a(final f request, final String url, final a_2 callback) {
        final int retries = retryCount;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(request, url, callback, retries);
            }
        }, "com.a.a download");
        thread.setDaemon(true);
        thread.start();
    }

    private static void download(f request, String url, a_2 callback, int retries) {
        String source = url != null ? url : (request == null ? null : request.url);
        if (request == null || request.name == null || request.folder == null || source == null) {
            if (callback != null) {
                callback.a(new c_2("Download request needs a name, a folder and a URL", null));
            }
            return;
        }
        File target = new File(request.folder, request.name);
        if (callback != null) {
            callback.a();
        }
        Exception last = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                fetch(source, target, callback);
                if (callback != null) {
                    callback.b();
                }
                return;
            } catch (IOException | RuntimeException ex) {
                last = ex;
            }
        }
        if (callback != null) {
            callback.a(new c_2("Download of " + source + " failed: " + last, last));
        }
    }

    private static void fetch(String source, File target, a_2 callback) throws IOException {
        File folder = target.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        URLConnection connection = new URL(source).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
            }
            long total = connection.getContentLengthLong();
            long downloaded = 0;
            long lastReportedBytes = 0;
            int lastReportedProgress = -1;
            byte[] buffer = new byte[REPORT_EVERY_BYTES];
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        downloaded += n;
                        if (callback == null) {
                            continue;
                        }
                        if (total > 0) {
                            int progress = (int) Math.min(100, downloaded * 100 / total);
                            if (progress != lastReportedProgress) {
                                lastReportedProgress = progress;
                                callback.a(total, downloaded, progress);
                            }
                        } else if (downloaded - lastReportedBytes >= REPORT_EVERY_BYTES) {
                            lastReportedBytes = downloaded;
                            callback.a(-1L, downloaded, -1);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (total >= 0 && downloaded != total) {
                throw new IOException("Got " + downloaded + " of " + total + " bytes");
            }
            if (callback != null && lastReportedProgress != 100) {
                callback.a(downloaded, downloaded, 100);
            }
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
