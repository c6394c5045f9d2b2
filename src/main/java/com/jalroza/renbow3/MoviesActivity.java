/*
 * Runs the movie main screen: a categories fragment, buttons and menu items that open other
 * screens, exit and logout, a background image chosen from preferences, and a confirmed database
 * refresh through ContentLoader. The refresh shows a blocking progress dialog. Loader callbacks
 * are posted through `handler` so their dialog and activity calls run on the main thread. Success
 * restarts this activity with its own intent, and failure shows an alert built by showAlert. The
 * background is applied in both onCreate and onResume, so a changed "bg" preference shows when the
 * screen returns.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

public class MoviesActivity extends AppCompatActivity implements View.OnClickListener {

    private List<Category> categories;
    private CategoriesFragment categoriesFragment;

    private Toolbar toolbar;
    private ImageView backgroundView;
    private Button allChannelsButton;
    private Button settingsButton;
    private Button settingsSecondButton;
    private Button refreshButton;
    private Button exitButton;
    /**
     * Built by showAlert and shown by onDatabaseUpdateFinished; showAlert itself never shows it.
     */
    private AlertDialog alertDialog;
    /**
     * Created in onCreate on the main thread; ContentLoader callbacks post their UI work through
     * it.
     */
    private Handler handler;

    /**
     * Created in onCreate, not cancelable, shown when a refresh is confirmed and dismissed on
     * success or failure.
     */
    ProgressDialog progressDialog;

    /**
     * In the shown flow only the loader's error path calls this, with false; success restarts the
     * activity instead.
     */
    private void onDatabaseUpdateFinished(Boolean success) {
        progressDialog.dismiss();

        if (success) {
            showAlert(MyApplication.getAppContext().getString(R.string.txt_database_update),
                    MyApplication.getAppContext().getString(R.string.txt_database_updated_successfully));
        } else {
            showAlert(MyApplication.getAppContext().getString(R.string.txt_database_update),
                    MyApplication.getAppContext().getString(R.string.txt_database_update_error));
        }
        alertDialog.show();
    }

    /**
     * The custom title view, filled with the same title, is what the dialog displays in place of
     * the plain title.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        View alertTitle = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView) alertTitle.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        alertDialogBuilder.setCustomTitle(alertTitle);
        alertDialog = alertDialogBuilder.create();
    }

    /**
     * "Yes" moves the whole task to the back instead of finishing, so this activity stays alive
     * underneath.
     */
    private void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Exit")
                .setMessage("are you sure you want to exit?")
                .setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                minimizeApp();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        View alertTitle = View.inflate(this, R.layout.alert_title, null);
        alertDialogBuilder.setCustomTitle(alertTitle);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void minimizeApp() {
        moveTaskToBack(true);
    }

    /**
     * Sends the clicked list position as PARENT_CATEGORY, not a category id, so ChannelsActivity
     * gets an index into the list.
     */
    AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getApplicationContext(), ChannelsActivity.class);
            intent.putExtra("PARENT_CATEGORY", position);
            startActivity(intent);
        }
    };

    /**
     * replace() swaps out any fragment already in the holder, so calling this again, as the lock
     * dialog's onUpdated does, rebuilds the category list from scratch.
     */
    private void setupCategoriesFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        categoriesFragment = new CategoriesFragment();
        categoriesFragment.setContext(this);
        categoriesFragment.setCategories(categories);
        categoriesFragment.setOnItemClickListener(categoryClickListener);

        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_CHILD", false);
        bundle.putInt("PARENT_ID", 0);
        bundle.putInt("MODE", 1);
        categoriesFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.categories_holder, categoriesFragment);
        fragmentTransaction.commit();
    }

    /**
     * On "Yes" the confirm dialog is dismissed before the progress dialog appears, then loadAll
     * starts with callbacks that always post back through handler, whatever thread the loader
     * calls from.
     */
    private void confirmDatabaseUpdate() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.txt_update)
                .setMessage(R.string.txt_database_update_confirm)
                .setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                progressDialog.show();

                new ContentLoader(new ContentLoader.ContentLoadCallback() {
                    @Override
                    public void onLoaded() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // The current intent is taken and the activity finished, and the
                                // same intent starts it again, so the screen is rebuilt after the
                                // refresh.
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
                                onDatabaseUpdateFinished(false);
                            }
                        });
                    }
                }).loadAll();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        View alertTitle = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView) alertTitle.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.txt_database_update);
        alertDialogBuilder.setCustomTitle(alertTitle);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void setDefaultBackground(){
        backgroundView.setImageResource(R.drawable.main_background);
    }

    /**
     * The logo is shown as the toolbar's navigation icon.
     */
    public void setupToolbar()  {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle((R.string.app_name));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_logo);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Buttons are matched by view id. The second settings button reuses the first by performClick,
     * refresh and exit only open dialogs and return, and clicks from any other view are ignored.
     * Only the all-channels and settings buttons reach startActivity; all channels sends REQUEST
     * -1.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == allChannelsButton.getId()) {
            intent = new Intent(getApplicationContext(), AFChannelsActivity.class);
            intent.putExtra("REQUEST", -1);
        } else if (id == settingsButton.getId()) {
            intent = new Intent(getApplicationContext(), SettingsActivity.class);
        } else if (id == settingsSecondButton.getId()) {
           settingsButton.performClick();
            return;
        } else if (id == refreshButton.getId()) {
            confirmDatabaseUpdate();
            return;
        } else if (id == exitButton.getId()) {
           showExitDialog();
            return;
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * handler and progressDialog are created before any refresh can be confirmed, so loader
     * callbacks always find them. The "bg" preference is treated as an image URI unless its
     * trimmed length is 4, and a failed load falls back to the built-in background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_movies_main);
        handler = new Handler();

        backgroundView = (ImageView) findViewById(R.id.activityBG);
        String bgImg = MyApplication.prefs.getString("bg");

        allChannelsButton = (Button) findViewById(R.id.btn_allChannels);
        allChannelsButton.setOnClickListener(this);
        settingsButton = (Button) findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this);
        settingsSecondButton = (Button) findViewById(R.id.btn_settingss);
        settingsSecondButton.setOnClickListener(this);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating System Database...");
        progressDialog.setCancelable(false);
        View alertTitle = View.inflate(this, R.layout.alert_title, null);
        TextView txtTitle = (TextView) alertTitle.findViewById(R.id.txtTitle);
        txtTitle.setText("Progress");
        progressDialog.setCustomTitle(alertTitle);

        if (bgImg.trim().length() != 4) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(bgImg));
                backgroundView.setImageBitmap(bitmap);
            } catch (IOException e) {
                setDefaultBackground();
                e.printStackTrace();
            }
        } else {
            setDefaultBackground();
        }

        // The application context is stored before the categories fragment is built and before the
        // loader runs below.
        MyApplication.context = getApplicationContext();
        setupCategoriesFragment();

        // The expiry shown is whatever the ActivationInfo singleton holds when the screen is
        // created.
        Toast.makeText(this, "Your account expires on : " + ActivationInfo.getInstance().expire, Toast.LENGTH_LONG).show();
        setupToolbar();

        // With a null callback this load reports nothing back to this screen; only the confirmed
        // refresh shows progress and results.
        new ContentLoader(null).loadAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_movies, menu);
        return true;
    }

    /**
     * Items that match buttons reuse the same targets; the all-channels item sends REQUEST -1 and
     * favorites sends -2. Logout clears the stored "remember_me" and activation code, then
     * finishes. The lock item asks for the password first and opens LockPackagesDialog only on
     * success, and every branch falls through to super's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            settingsButton.performClick();
        } else if(id == R.id.action_exit) {
            showExitDialog();
        } else if (id == R.id.action_favorites){
            intent = new Intent(getApplicationContext(), AFChannelsActivity.class);
            intent.putExtra("REQUEST", -2);
            startActivity(intent);
        } else if (id == R.id.action_refresh) {
            confirmDatabaseUpdate();
        } else if (id == R.id.action_all_channels) {
            intent = new Intent(getApplicationContext(), AFChannelsActivity.class);
            intent.putExtra("REQUEST", -1);
            startActivity(intent);
        } else if (id == R.id.action_logout) {
            MyApplication.prefs.putString("remember_me", "no");
            MyApplication.prefs.putString("activation_code", "");
            MoviesActivity.this.finish();
        } else if (id == R.id.action_iptv) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_search_movies) {
            intent = new Intent(getApplicationContext(), SearchMoviesActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_lock) {
            PasswordDialog passwordDialog = new PasswordDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("MODE", 0);
            passwordDialog.setArguments(bundle);
            passwordDialog.setResultListener(new PasswordDialog.PasswordResultListener() {
                @Override
                public void onPasswordResult(boolean success) {
                    if (success) {
                        LockPackagesDialog fragment = new LockPackagesDialog();
                        // The dialog edits the categories the fragment currently holds, and
                        // onUpdated rebuilds the fragment so the changes show.
                        fragment.setPackages(categoriesFragment.getCategories());
                        fragment.setListener(new LockPackagesDialog.LockPackagesListener() {
                            @Override
                            public void onUpdated() {
                                setupCategoriesFragment();
                            }
                        });
                        fragment.show(getSupportFragmentManager(), "lock_packages");
                    } else {
                        Toast.makeText(MoviesActivity.this, "Wrong Password", Toast.LENGTH_LONG).show();
                    }
                }
            });
            passwordDialog.show(getSupportFragmentManager(), "password_fragment");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the same background rule as onCreate each time the screen returns, so a "bg"
     * preference changed elsewhere takes effect without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String bgImg = MyApplication.prefs.getString("bg");
        if (bgImg.trim().length() != 4) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(bgImg));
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
