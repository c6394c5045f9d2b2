package com.jalroza.renbow3;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the stream of the channel given as CHANNEL_ID into the recordings folder until stopped.
 */
public class RecordService extends Service {

    /**
     * Volatile because the copy thread reads it while onDestroy clears it on the main thread.
     */
    private volatile boolean recording = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int channelId = intent.getIntExtra("CHANNEL_ID", -1);
        Channel channel = null;
        for (Channel ch : MyApplication.prefs.getAllChannels()) {
            // If ids repeat, the last match wins. A missing CHANNEL_ID reads as -1 and matches no
            // channel.
            if (ch.channelId == channelId) channel = ch;
        }
        // Only one recording runs at a time; a start during a recording is ignored.
        if (channel == null || recording) {
            return START_NOT_STICKY;
        }

        File folder = RecordingsActivity.getRecordDirectory(this);
        folder.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Every non-alphanumeric character becomes an underscore: "Sport+ HD" gives Sport__HD,
        // then the time, then .ts.
        final File file = new File(folder, channel.name.replaceAll("[^A-Za-z0-9]", "_") + "_" + time + ".ts");
        final String url = channel.buildStreamUrl();

        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    // The flag is checked before each read, so a stop takes effect once the
                    // current read returns.
                    while (recording && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    Log.e("RecordService", "Recording failed: " + e.getMessage());
                }
                // Cleared on end of stream and on failure alike, so a new recording can start.
                recording = false;
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        recording = false;
        super.onDestroy();
    }
}
