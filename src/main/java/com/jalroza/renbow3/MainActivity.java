/*
 * Serves as the home screen. It shows the top-level categories fragment, buttons and menu items
 * that open the channel, settings, recordings and movies screens, a database refresh flow and an
 * exit dialog. onCreate builds the views, the progress dialog and the OSD broadcast receiver. It
 * also starts a content load with no callback. The refresh path shows progressDialog, runs
 * ContentLoader.loadAll and posts its callbacks through handler onto the main thread. Success
 * restarts the activity and failure shows an error alert. onResume starts OSDMessageService and
 * registers the receiver, and onPause undoes both, so OSD messages appear as dialogs only while
 * this screen is in front.
 */
package com.jalroza.renbow3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Button allChannelsButton;
    private Button settingsButton;
    private Button settingsShortcutButton;
    private Button refreshButton;
    private Button exitButton;
    private ImageView backgroundImage;
    private AlertDialog alertDialog;
    private CategoriesFragment categoriesFragment;

    ProgressDialog progressDialog;

    private BroadcastReceiver osdReceiver;
    private Handler handler;
    private Toolbar toolbar;

    /**
     * The extra carries the tapped list position, not a category id.
     */
    AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(getApplicationContext(), ChannelsActivity.class);
            i.putExtra("PARENT_CATEGORY", position);
            startActivity(i);
        }
    };

    /**
     * Runs on the main thread through handler. showAlert only creates alertDialog, so the show
     * call at the end is what displays the result.
     */
    private void onDatabaseUpdated(Boolean result) {
        progressDialog.dismiss();
        if (result) {
            showAlert(MyApplication.getAppContext().getString(R.string.txt_database_update),
                    MyApplication.getAppContext().getString(R.string.txt_database_updated_successfully));
        } else {
            showAlert(MyApplication.getAppContext().getString(R.string.txt_database_update),
                    MyApplication.getAppContext().getString(R.string.txt_database_update_error));
        }
        alertDialog.show();
    }

    /**
     * Builds alertDialog without showing it, so callers must call show themselves; the title is
     * put in the custom alert_title view, which is what appears as the header.
     */
    private void showAlert(String title, String description) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title).setMessage(description).setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        View customTitleView = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView) customTitleView.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        alertDialogBuilder.setCustomTitle(customTitleView);
        alertDialog = alertDialogBuilder.create();
    }

    /**
     * Yes sends the whole task to the background rather than finishing, so the activity stays
     * alive; No only dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Exit").setMessage("are you sure you want to exit?").setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveToBackground();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        View customTitleView = View.inflate(this, R.layout.alert_title, null);
        alertDialogBuilder.setCustomTitle(customTitleView);
        AlertDialog dialog=alertDialogBuilder.create();
        dialog.show();
    }

    private void moveToBackground() {
        this.moveTaskToBack(true);
    }


    /**
     * Each call creates a new top-level fragment (not a child, parent id 0, mode 0) and replaces
     * the one in categories_holder, which is how the list is refreshed after package locks change.
     */
    private void showCategories() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        categoriesFragment = new CategoriesFragment();
        categoriesFragment.setContext(this);
        categoriesFragment.setOnItemClickListener(categoryClickListener);
        Bundle args = new Bundle();
        args.putBoolean("IS_CHILD", false);
        args.putInt("PARENT_ID", 0);
        args.putInt("MODE", 0);
        categoriesFragment.setArguments(args);
        transaction.replace(R.id.categories_holder, categoriesFragment);
        transaction.commit();
    }

    // confirmation dialog for updating database
    private void confirmDatabaseUpdate() {
        // On Yes the dialog closes, progressDialog appears and ContentLoader.loadAll runs; both
        // callbacks post to handler, created on the main thread in onCreate, so dialog and
        // activity calls run there.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.txt_update)
                .setMessage(R.string.txt_database_update_confirm)
                .setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressDialog.show();
                new ContentLoader(new ContentLoader.ContentLoadCallback() {
                    @Override
                    public void onLoaded() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success shows no alert: finishing and restarting with the same
                                // intent rebuilds the categories, background and loader from
                                // scratch.
                                Intent restartIntent = getIntent();
                                progressDialog.dismiss();
                                finish();
                                startActivity(restartIntent);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Failure dismisses the progress dialog and shows the update error
                                // alert.
                                onDatabaseUpdated(false);
                            }
                        });
                    }
                }).loadAll();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        View customTitleView = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView) customTitleView.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.txt_database_update);
        alertDialogBuilder.setCustomTitle(customTitleView);

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }


    private void setDefaultBackground() {
        backgroundImage.setImageResource(R.drawable.main_background);
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Acts only on key-down and always passes the event on to the default dispatch afterwards;
     * Back moves the task to the background, and the satellite key opens favorites with REQUEST
     * -2.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("KEY", "Key down, code " + event.getKeyCode());
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                moveTaskToBack(true);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_TV_SATELLITE_CS) {
                Intent i = new Intent(getApplicationContext(), AFChannelsActivity.class);
                i.putExtra("REQUEST", -2); // FAVORITES
                startActivity(i);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Branches that open a screen fall through to the single startActivity at the end; the others
     * return early. The shortcut button reuses settingsButton's click, so both open
     * SettingsActivity, and unknown views do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent i;
        if (id == allChannelsButton.getId()) {
            i = new Intent(getApplicationContext(), AFChannelsActivity.class);
            i.putExtra("REQUEST", -1); // ALL CHANELs
        } else if (id == settingsButton.getId()) {
            i = new Intent(getApplicationContext(), SettingsActivity.class);
        } else if (id == settingsShortcutButton.getId()) {
            settingsButton.performClick();
            return;
        } else if (id == refreshButton.getId()) {
            confirmDatabaseUpdate();
            return;
        } else if (id == exitButton.getId()) {
            showExitDialog();
            return;
        } else return;
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created on the main thread so runnables posted from the loader callbacks run there.
        handler = new Handler();
        backgroundImage = (ImageView) findViewById(R.id.activityBG);
        // Read here but applied only after the buttons and progress dialog are set up.
        String bgPath = MyApplication.prefs.getString("bg");

        allChannelsButton = (Button) findViewById(R.id.btn_allChannels);
        allChannelsButton.setOnClickListener(this);
        settingsButton = (Button) findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this);
        settingsShortcutButton = (Button) findViewById(R.id.btn_settingss);
        settingsShortcutButton.setOnClickListener(this);


        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);

        // Built once and reused by every refresh; it is not cancelable, so it stays up until the
        // loader reports back.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Channels List...");
        progressDialog.setCancelable(false);
        View customTitleView = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView) customTitleView.findViewById(R.id.txtTitle);
        txtTitle.setText("Please Wait ... ");
        progressDialog.setCustomTitle(customTitleView);


        // A trimmed value of exactly four characters, or an IOException while loading the URI,
        // gives the default drawable; onResume repeats this check.
        if (bgPath.trim().length() != 4) {
            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(bgPath));
                backgroundImage.setImageBitmap(bmp);
            } catch (IOException e) {
                setDefaultBackground();
                e.printStackTrace();
            }
        } else {
            setDefaultBackground();
        }
        // Set before showCategories and the content load run.
        MyApplication.context = getApplicationContext();
        showCategories();
        Toast.makeText(this,"Your account expires on : "+ActivationInfo.getInstance().expire,Toast.LENGTH_LONG).show();
        setupToolbar();
        // Starts a content load on every create with a null callback, so its outcome is not
        // reported on this screen.
        new ContentLoader(null).loadAll();

        // Only created here. onResume registers it and onPause unregisters it; on a matching
        // action it shows an OsdMessageDialog with the intent's "message" extra.
        osdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == "OSD_MESSAGE") {
                    OsdMessageDialog f = new OsdMessageDialog();
                    f.message = intent.getStringExtra("message");
                    f.show(getFragmentManager(), "OSD");
                }
            }
        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Several items reuse the button paths: settings goes through settingsButton.performClick, and
     * refresh and exit show the same dialogs. Every branch still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {

            settingsButton.performClick();

        } else if (id == R.id.action_exit) {

            showExitDialog();

        } else if (id == R.id.action_favorites) {

            Intent i = new Intent(getApplicationContext(), AFChannelsActivity.class);
            i.putExtra("REQUEST", -2); // FAVORITES
            startActivity(i);

        } else if (id == R.id.action_recordings) {

            Intent i = new Intent(this, RecordingsActivity.class);
            startActivity(i);

        } else if (id == R.id.action_refresh) {

            confirmDatabaseUpdate();

        } else if (id == R.id.action_all_channels) {

            Intent i = new Intent(getApplicationContext(), AFChannelsActivity.class);
            i.putExtra("REQUEST", -1); // ALL CHANELs
            startActivity(i);

        } else if (id == R.id.action_logout) {

            // Logout clears remember_me and activation_code in prefs before closing this screen.
            MyApplication.prefs.putString("remember_me", "no");
            MyApplication.prefs.putString("activation_code", "");

            finish();

        } else if (id == R.id.action_movies) {

            Intent i=new Intent(this, NewMainActivity.class);
            startActivity(i);

        } else if (id == R.id.action_search) {

            Intent i = new Intent(getApplicationContext(), AFChannelsActivity.class);
            startActivity(i);

        } else if (id == R.id.action_lock) {

            // Opens a PasswordDialog in mode 0; only a correct password opens LockPackagesDialog,
            // whose update callback rebuilds the categories fragment, and a wrong one shows a
            // toast.
            PasswordDialog pd = new PasswordDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("MODE", 0);
            pd.setArguments(bundle);
            pd.setResultListener(new PasswordDialog.PasswordResultListener() {
                @Override
                public void onPasswordResult(boolean result) {

                    if (result) {

                        LockPackagesDialog lpd = new LockPackagesDialog();
                        lpd.setListener(new LockPackagesDialog.LockPackagesListener() {
                            @Override
                            public void onUpdated() {
                                showCategories();
                            }
                        });
                        lpd.show(getSupportFragmentManager(), "lock_packages");

                    } else
                        Toast.makeText(MainActivity.this, "Wrong Password", Toast.LENGTH_LONG).show();
                }
            });
            pd.show(getSupportFragmentManager(), "password_fragment");

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        // Paired with onPause, which stops the service and unregisters the receiver, so each
        // resume and pause cycle registers once and unregisters once.
        startService(new Intent(this, OSDMessageService.class));

        IntentFilter filter = new IntentFilter("OSD_MESSAGE");
        this.registerReceiver(osdReceiver, filter);

        super.onResume();
        // Re-applied on every resume, so a background changed in settings shows when the user
        // comes back.
        String bgPath = MyApplication.prefs.getString("bg");
        if (bgPath.trim().length() != 4) {
            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(bgPath));
                backgroundImage.setImageBitmap(bmp);
            } catch (IOException e) {
                setDefaultBackground();
                e.printStackTrace();
            }
        } else {
            setDefaultBackground();
        }
    }

    @Override
    protected void onPause() {

        this.unregisterReceiver(osdReceiver);

        stopService(new Intent(this, OSDMessageService.class));

        super.onPause();
    }
}
