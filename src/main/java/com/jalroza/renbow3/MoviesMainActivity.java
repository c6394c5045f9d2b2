/*
 * Main menu screen: buttons and toolbar menu items open the channel, settings, favorites and movie
 * screens, and a categories fragment fills the categories_holder frame. onCreate wires every
 * button to the single onClick dispatcher, prepares the progress dialog and Handler used by the
 * database update, applies the stored background and shows the categories. A database update runs
 * ContentLoader after confirmation; its callbacks post back through the Handler, and success
 * restarts the activity while failure shows a result dialog. Back is intercepted so the task is
 * moved behind other apps instead of finishing.
 */
package com.jalroza.renbow3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class MoviesMainActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backgroundView;
    private Button allChannelsButton;
    private Button settingsButton;
    private Button refreshButton;
    private Button exitButton;
    private Handler handler;
    private Button settingsSecondaryButton;
    private Toolbar toolbar;
    private CategoriesFragment categoriesFragment;

    /**
     * Passes the clicked list position, not a category id, as PARENT_CATEGORY to ChannelsActivity;
     * the first row of the categories fragment sends 0.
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
     * Last dialog built by showAlertDialog; showUpdateResult shows it right after building it.
     */
    private AlertDialog alertDialog;
    /**
     * Created once in onCreate; it must exist before confirmDatabaseUpdate shows it and before
     * either update callback dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Dismisses the progress dialog, picks the success or error message from string resources,
     * builds the dialog and then shows it. Only the error path calls it, with false, because
     * success restarts the activity instead.
     */
    private void showUpdateResult(Boolean status){
        progressDialog.dismiss();

        if(status){
            showAlertDialog(MyApplication.getAppContext().getString(R.string.txt_database_update), MyApplication.getAppContext().getString(R.string.txt_database_updated_successfully));
        } else{
            showAlertDialog(MyApplication.getAppContext().getString(R.string.txt_database_update), MyApplication.getAppContext().getString(R.string.txt_database_update_error));
        }

        // showAlertDialog only stores the created dialog in the field, so this call is what makes
        // it visible; it must come after the build or it would show a null or older dialog.
        alertDialog.show();
    }

    /**
     * Builds but does not show: a cancelable dialog with an OK button that dismisses it and a
     * custom title view carrying the same title text, stored in alertDialog for the caller to
     * show.
     */
    private void showAlertDialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        View customTitleView = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView)customTitleView.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        builder.setCustomTitle(customTitleView);
        alertDialog = builder.create();
    }
    /**
     * Yes calls exitApp and No just dismisses; the custom title layout is used as inflated,
     * without setting its text.
     */
    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit")
            .setMessage("are you sure you want to exit?")
            .setCancelable(true);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        View customTitleView = View.inflate(this, R.layout.alert_title, null);
        builder.setCustomTitle(customTitleView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Moves the whole task behind other apps while the activity stays alive; passing true allows
     * this even when this activity is not the root of the task.
     */
    private void exitApp(){
        moveTaskToBack(true);
    }

    /**
     * Builds a fresh CategoriesFragment on every call and replaces whatever is in
     * categories_holder, so calling it again, as the lock dialog does, rebuilds the list. It
     * passes IS_CHILD false, PARENT_ID 0 and MODE 0 as arguments.
     */
    private void showCategories(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        categoriesFragment = new CategoriesFragment();
        // The fragment receives this activity and categoryClickListener through setters before the
        // transaction is committed.
        categoriesFragment.setContext(this);
        categoriesFragment.setOnItemClickListener(categoryClickListener);

        Bundle args = new Bundle();
        args.putBoolean("IS_CHILD", false);
        args.putInt("PARENT_ID", 0);
        args.putInt("MODE", 0);
        categoriesFragment.setArguments(args);

        ft.replace(R.id.categories_holder, categoriesFragment);
        // commit schedules the transaction on the main thread; the fragment is not attached when
        // this line returns.
        ft.commit();
    }

    /**
     * Only Yes starts the update; No and cancelling just close the dialog.
     */
    private void confirmDatabaseUpdate(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_update)
            .setMessage(R.string.txt_database_update_confirm)
            .setCancelable(true);

        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress dialog is not cancelable, so the screen stays blocked until one of
                // the callbacks dismisses it.
                progressDialog.show();

                // Both callbacks hand their work to handler, which onCreate created on the main
                // thread, so dialog and activity calls run there whatever thread the loader
                // reports from.
                ContentLoader loader = new ContentLoader(new ContentLoader.ContentLoadCallback() {
                    @Override
                    public void onLoaded() {
                        // Restart the activity to show the updated content
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The intent is read before finish so the new instance starts with
                                // the same extras; the fresh onCreate then reloads the categories
                                // and background.
                                Intent intent = getIntent();
                                progressDialog.dismiss();
                                finish();
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateResult(false);
                            }
                        });
                    }
                });
                // The progress dialog stays up until onLoaded or onError posts back.
                loader.loadAll();
            }
        });

        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        View customTitleView = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView)customTitleView.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.txt_database_update);
        builder.setCustomTitle(customTitleView);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setDefaultBackground(){
        backgroundView.setImageResource(R.drawable.main_background);
    }

    /**
     * Makes the layout toolbar the action bar, so the menu_movies items from onCreateOptionsMenu
     * appear on it; onCreate calls it after showCategories.
     */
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
     * Only key-down events are acted on. Back is consumed here and moves the task to the back, so
     * this activity never finishes through Back. The satellite key opens AFChannelsActivity with
     * REQUEST -2, the same extra the favorites menu item sends, and the event still goes on to the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("KEY", "Key down, code " + event.getKeyCode());
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                moveTaskToBack(true);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_TV_SATELLITE_CS) {
                Intent i = new Intent(getApplicationContext(), AFChannelsActivity.class);
                i.putExtra("REQUEST", -2);
                startActivity(i);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Single click handler for all five buttons, compared by view id. Only the all-channels and
     * settings branches reach startActivity; the others run their own action and return. Example:
     * the secondary settings button calls performClick on settingsButton, which re-enters this
     * method and takes the settings branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;

        if(id == allChannelsButton.getId()){
            intent = new Intent(getApplicationContext(), AFChannelsActivity.class);
            // Same REQUEST value the all-channels menu item sends.
            intent.putExtra("REQUEST", -1);
        } else if (id == settingsButton.getId()){
            intent = new Intent(getApplicationContext(), SettingsActivity.class);
        } else if (id == settingsSecondaryButton.getId()){
            settingsButton.performClick();
            return;
        } else if (id == refreshButton.getId()){
            confirmDatabaseUpdate();
            return;
        } else if (id == exitButton.getId()){
            showExitDialog();
            return;
        } else{
            // Views that match none of the buttons start nothing.
            return;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The Handler binds to the main thread here and is used later by the update callbacks.
        handler = new Handler();
        backgroundView = (ImageView)findViewById(R.id.activityBG);

        // Read before the buttons are wired and applied further down with the same rule as
        // onResume.
        String bg = MyApplication.prefs.getString("bg");

        allChannelsButton = (Button)findViewById(R.id.btn_allChannels);
        allChannelsButton.setOnClickListener(this);

        settingsButton = (Button)findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this);

        settingsSecondaryButton = (Button)findViewById(R.id.btn_settingss);
        settingsSecondaryButton.setOnClickListener(this);

        refreshButton = (Button)findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        exitButton = (Button)findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        // Indeterminate and not cancelable, so neither Back nor a touch outside closes it during
        // an update.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating Channels List...");
        progressDialog.setCancelable(false);

        View customTitleView = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView)customTitleView.findViewById(R.id.txtTitle);
        txtTitle.setText("Please Wait ... ");
        progressDialog.setCustomTitle(customTitleView);

        // A trimmed length of exactly four keeps the default background; other values are treated
        // as an image URI, with the default as fallback when reading fails.
        if (bg.trim().length() != 4) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(bg));
                backgroundView.setImageBitmap(bitmap);
            } catch (IOException e) {
                setDefaultBackground();
                e.printStackTrace();
            }
        } else {
            setDefaultBackground();
        }

        // Stores the application context in the static field that MyApplication.initSdk passes on.
        MyApplication.context = getApplicationContext();

        showCategories();
        // Shows the expiry value from ActivationInfo as a long toast on each creation, including
        // the restart after a database update.
        Toast.makeText(this, "Your account expires on : " + ActivationInfo.getInstance().expire, Toast.LENGTH_LONG).show();
        setupToolbar();
        // A separate FavoritesManager bound to this activity; init runs on it after the UI has
        // been set up.
        FavoritesManager manager = new FavoritesManager(this);
        manager.init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_movies, menu);
        return true;
    }

    /**
     * Every branch falls through to the super call at the end, so its result is returned even for
     * items handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Reuses the settings button's click path, so the menu item and the button behave the
            // same.
            settingsButton.performClick();
        } else if (id == R.id.action_exit) {
            showExitDialog();
        } else if (id == R.id.action_favorites) {
            Intent i = new Intent(getApplicationContext(), AFChannelsActivity.class);
            i.putExtra("REQUEST", -2);
            startActivity(i);
        } else if (id == R.id.action_refresh) {
            confirmDatabaseUpdate();
        } else if (id == R.id.action_all_channels) {
            Intent i = new Intent(getApplicationContext(), AFChannelsActivity.class);
            i.putExtra("REQUEST", -1);
            startActivity(i);
        } else if (id == R.id.action_logout) {
            // Clears the remember-me flag and the stored activation code in the shared
            // preferences, then closes this screen.
            MyApplication.prefs.putString("remember_me", "no");
            MyApplication.prefs.putString("activation_code", "");
            finish();
        } else if (item.getItemId() == R.id.action_movies) {
            Intent intent = new Intent(this, MoviesActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_search_movies) {
            // The search screen is started and the "Coming Soon" toast is shown at the same time.
            Intent intent = new Intent(this, SearchMoviesActivity.class);
            startActivity(intent);
            Toast.makeText(this, "Coming Soon...", Toast.LENGTH_LONG).show();
        } else if (item.getItemId() == R.id.action_lock) {
            // A PasswordDialog in MODE 0 checks the password; on success LockPackagesDialog opens,
            // and when it reports an update the categories fragment is rebuilt through
            // showCategories.
            PasswordDialog dialog = new PasswordDialog();
            Bundle args = new Bundle();
            args.putInt("MODE", 0);
            dialog.setArguments(args);
            dialog.setResultListener(new PasswordDialog.PasswordResultListener() {
                @Override
                public void onPasswordResult(boolean result) {
                    if(result){
                        LockPackagesDialog lockDialog = new LockPackagesDialog();
                        lockDialog.setListener(new LockPackagesDialog.LockPackagesListener() {

                            @Override
                            public void onUpdated() {
                                showCategories();
                            }
                        });
                        lockDialog.show(getSupportFragmentManager(), "lock_packages");
                        return;
                    } else{
                        Toast.makeText(MoviesMainActivity.this, "Wrong Password", Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "password_fragment");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reapplies the background on every return to this screen, so a "bg" value changed elsewhere
     * takes effect; on first launch this repeats the load done in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String bg = MyApplication.prefs.getString("bg");

        if (bg.trim().length() != 4) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(bg));
                backgroundView.setImageBitmap(bitmap);
            } catch (IOException e) {
                setDefaultBackground();
                e.printStackTrace();
            }
        } else {
            setDefaultBackground();
        }
    }
}
