package com.jalroza.renbow3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The order must match the case numbers in onItemClick.
     */
    private static final String[] OPTIONS = {"Player", "Background", "Language", "Lock Password", "Help"};

    /**
     * Mode 1 checks the current password, and a correct answer opens mode 2 to set a new one. A
     * wrong answer only shows a toast.
     */
    private void showPasswordDialog(final int mode) {
        PasswordDialog dialog = new PasswordDialog();
        Bundle args = new Bundle();
        args.putInt("MODE", mode);
        dialog.setArguments(args);
        dialog.setResultListener(new PasswordDialog.PasswordResultListener() {
            @Override
            public void onPasswordResult(boolean result) {
                if (mode == 1 && result) {
                    showPasswordDialog(2);
                } else if (mode == 1) {
                    Toast.makeText(SettingsActivity.this, "Wrong Password", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SettingsActivity.this, "Password saved", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The fragment tag stays the same across modes, so the mode 2 dialog reuses it after mode
        // 1.
        dialog.show(getSupportFragmentManager(), "password_fragment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, OPTIONS));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                new PlayerChooserFragment().show(getSupportFragmentManager(), "player");
                break;
            case 1:
                new BackgroundChooserFragment().show(getSupportFragmentManager(), "background");
                break;
            case 2:
                new LanguageDialogFragment().show(getSupportFragmentManager(), "language");
                break;
            case 3:
                // Without a lock password yet, set one; otherwise the old one is asked first
                showPasswordDialog(MyApplication.prefs.getString("lock_pass").equals("null") ? 2 : 1);
                break;
            case 4:
                startActivity(new Intent(this, HelpActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a returned URI is handled, and the URI string is saved as the
        // bg setting.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            MyApplication.prefs.putString("bg", data.getData().toString());
        }
    }
}
