package com.jalroza.renbow3;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files in the recordings folder; a click plays the file with the chosen player.
 */
public class RecordingsActivity extends ListActivity {

    private List<File> files = new ArrayList<>();

    /**
     * Uses the stored folder path, or IPTV_Downloads on external storage when unset. RecordService
     * writes to the same folder.
     */
    public static File getRecordDirectory(Context context) {
        return new File(context.getSharedPreferences("pref", MODE_APPEND).getString("RECORD_DIRECTORY",
                Environment.getExternalStorageDirectory() + File.separator + "IPTV_Downloads"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so new recordings appear. files and names are filled in the
        // same order, so a list position maps to its file.
        files.clear();
        List<String> names = new ArrayList<>();
        File[] found = getRecordDirectory(this).listFiles();
        // listFiles returns null when the folder is missing or unreadable; the list is then empty.
        if (found != null) {
            for (File file : found) {
                files.add(file);
                names.add(file.getName());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent;
        // A value of 0 opens MovieExoVideoActivity; any other value, including the default 1,
        // opens VideoActivity.
        if (getSharedPreferences("diptv", MODE_APPEND).getInt("DEFAULT_PLAYER", 1) == 0) {
            intent = new Intent(this, MovieExoVideoActivity.class);
        } else {
            intent = new Intent(this, VideoActivity.class);
        }
        intent.putExtra("MODE", 1);
        intent.putExtra("MOVIE_URL", files.get(position).getPath());
        intent.putExtra("IS_RECORDING", 1);
        startActivity(intent);
    }
}
