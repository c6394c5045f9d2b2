/*
 * Lets the user unlock the app either with an activation code (mode 0) or with a username and
 * password (mode 1), then moves on to MasterActivity. A button click hides the buttons behind a
 * progress bar and calls attemptActivation or requestRestoreKey, which send requests through
 * ApiRequests. Activation and login replies go to handleResponse, which copies the server's
 * account fields into the shared ActivationInfo singleton and branches on the status code. Success
 * either shows an update prompt or runs syncDatabase, which loads content on the first activation
 * before opening MasterActivity. The views must be bound in onCreateView, onActivityCreated and
 * onStart before these paths run, and a stored remember-me choice starts an activation attempt
 * from onStart.
 */
package com.jalroza.renbow3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationFragment extends Fragment implements View.OnClickListener{

    private Button activateButton;
    private Button restoreKeyButton;
    private EditText activationCodeField;
    /**
     * Set true once the server reports status 0 or 1. The OK button of any dialog built by
     * showDialog opens MasterActivity only while this is true.
     */
    private Boolean activated = false;
    /**
     * Code sent to the server. onStart fills it from saved preferences, and each Activate click
     * replaces it with the field text.
     */
    private String activationCode;
    private FavoritesManager preferences;
    /**
     * Set in onStart from the stored remember_me value. It triggers an automatic attempt and makes
     * openMasterActivity use its delayed start.
     */
    private Boolean rememberMe = false;
    /**
     * Holds the last dialog built by showDialog, which callers must show themselves after
     * building.
     */
    private AlertDialog alertDialog;
    private CheckBox rememberCheckBox;
    private ProgressBar progressBar;
    private LinearLayout contactLayout;
    /**
     * Root of the inflated layout, kept from onCreateView so that onStart and the error branches
     * can reach its children.
     */
    private View rootView ;
    /**
     * Set by handleResponse when the reply's force_update is "true" or "yes". A successful status
     * then shows the update prompt instead of syncing.
     */
    private boolean forceUpdate = false;
    UrlConfig urlConfig = new UrlConfig();
    /**
     * Created in onStart on the main thread, and used to post the database-error dialog from the
     * content loader callback onto that thread.
     */
    private Handler handler;
    private int mode = 0; // activation ->0 / login-> 1
    private Button switchFormButton;
    private TextView usernameView;
    private TextView passwordView;

    /**
     * Called when a request fails at the network level. It restores the buttons that onClick hid,
     * but leaves the restore button hidden in login mode.
     */
    private void showConnectionError() {
        showDialog(
                MyApplication.getAppContext().getString(R.string.txt_connection_error),
                MyApplication.getAppContext().getString(R.string.txt_server_not_available)
        );
        alertDialog.show();
        progressBar.setVisibility(View.GONE);
        activateButton.setVisibility(View.VISIBLE);
        if (mode != 1)
            restoreKeyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception is swallowed, which covers the case where no view has focus and
     * getCurrentFocus returns null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        try {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignore) {
        }
    }
    /**
     * Built in onStart and shown just before syncDatabase runs. Every exit from syncDatabase
     * dismisses it first when it exists.
     */
    ProgressDialog progressDialog;

    /**
     * Reports the outcome of the content load in a dialog. From syncDatabase's error path it
     * receives false, which gives the update-error message, and its OK button opens MasterActivity
     * while activated is true.
     */
    private void onDatabaseUpdated(Boolean success) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        String title = "";
        String message = "";
        if (success) {
            title = MyApplication.getAppContext().getString(R.string.txt_database_update);
            message = MyApplication.getAppContext().getString(R.string.txt_database_updated_successfully);
        } else {
            title = MyApplication.getAppContext().getString(R.string.txt_database_update);
            message = MyApplication.getAppContext().getString(R.string.txt_database_update_error);
        }
        showDialog(title, message);
        alertDialog.show();
    }



    /**
     * Parses an activation or login reply. The fields username, password, expire and code_id are
     * required: if any is missing, getString throws JSONException and the outer catch only prints
     * it, so none of the UI restoring below runs and the progress bar stays up. force_update and
     * host are optional, and a failure to read either one is ignored.
     */
    private void handleResponse(String response) {
        if (response != "") {
            try {
                JSONObject json = new JSONObject(response);
                int statusCode = json.getInt("status");
                String message = "" + json.getString("message");
                try {
                    if (json.getString("force_update").equals("true") || json.getString("force_update").equals("yes")) {
                        forceUpdate = true;
                    }
                } catch (Exception e) {

                }
                ActivationInfo.getInstance().username = json.getString("username");
                ActivationInfo.getInstance().password = json.getString("password");
                ActivationInfo.getInstance().expire = json.getString("expire");
                ActivationInfo.getInstance().codeId = json.getString("code_id");

                try {
                    ActivationInfo.getInstance().host = json.getString("host");
                } catch (Exception e) {

                }

                // Saved before the status is examined, so the account fields are persisted even
                // for the error statuses.
                ActivationInfo.getInstance().save();

                // Statuses 0 and 1 both count as success. They differ only in that 0 builds a
                // congratulation dialog ending with the expiry date. Statuses 2, 3 and 4 show the
                // server's message as an error, and any other value shows the generic
                // cannot-connect text.
                switch (statusCode) {
                    case 0:

                        progressBar.setVisibility(View.GONE);
                        activateButton.setVisibility(View.VISIBLE);
                        if (mode != 1)
                            restoreKeyButton.setVisibility(View.VISIBLE);
                        // Keeps the accepted code in preferences so that onStart can load it again
                        // on the next start.
                        preferences.putString("activation_code", activationCode);
                        ActivationInfo.getInstance().key = activationCode;

                        activated = true;
                        String contact_us2 = MyApplication.getAppContext().getString((R.string.txt_your_account_expires));
                        showDialog(
                                MyApplication.getAppContext().getString(R.string.txt_congratulations)
                                , message + ".\n" + contact_us2
                                        + ActivationInfo.getInstance().expire
                        );

                        // A forced update takes priority: the update dialog replaces the sync, and
                        // only its Cancel button continues to MasterActivity.
                        if (forceUpdate) {
                            showUpdateDialog();
                        } else {
                            progressDialog.show();
                            syncDatabase();
                        }

                        break;
                    case 1:


                        progressBar.setVisibility(View.GONE);
                        activateButton.setVisibility(View.VISIBLE);
                        if (mode != 1)
                            restoreKeyButton.setVisibility(View.VISIBLE);
                        preferences.putString("activation_code", activationCode);
                        ActivationInfo.getInstance().key = activationCode;
                        activated = true;
                        if (forceUpdate) {
                            showUpdateDialog();
                        } else {
                            progressDialog.show();
                            syncDatabase();
                        }


                        break;
                    case 2:
                        progressBar.setVisibility(View.GONE);
                        activateButton.setVisibility(View.VISIBLE);
                        if (mode != 1)
                            restoreKeyButton.setVisibility(View.VISIBLE);
                        rootView.setVisibility(View.VISIBLE);
                        activated = false;

                        showDialog(MyApplication.getAppContext().getString(R.string.txt_error), message);
                        alertDialog.show();

                        break;
                    case 3:
                        progressBar.setVisibility(View.GONE);
                        activateButton.setVisibility(View.VISIBLE);
                        if (mode != 1)
                            restoreKeyButton.setVisibility(View.VISIBLE);
                        rootView.setVisibility(View.VISIBLE);
                        activated = false;

                        showDialog(MyApplication.getAppContext().getString(R.string.txt_error), message);
                        alertDialog.show();

                        break;
                    case 4:
                        progressBar.setVisibility(View.GONE);
                        activateButton.setVisibility(View.VISIBLE);
                        if (mode != 1)
                            restoreKeyButton.setVisibility(View.VISIBLE);
                        rootView.setVisibility(View.VISIBLE);
                        activated = false;
                        showDialog(MyApplication.getAppContext().getString(R.string.txt_error), message);

                        alertDialog.show();
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        activateButton.setVisibility(View.VISIBLE);
                        if (mode != 1)
                            restoreKeyButton.setVisibility(View.VISIBLE);
                        rootView.setVisibility(View.VISIBLE);
                        activated = false;
                        showDialog(MyApplication.getAppContext().getString(R.string.txt_error),
                                MyApplication.getAppContext().getString(R.string.txt_cant_connect_server));

                        alertDialog.show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a dialog without showing it and stores it in alertDialog, replacing any earlier one.
     * The OK listener reads activated at click time rather than at build time, so a dialog built
     * while activated is false still proceeds if it later becomes true.
     */
    private void showDialog(String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());


        alertBuilder.setTitle(title)
                .setMessage(message)
                .setCancelable(true);
        alertBuilder
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (activated) {
                            openMasterActivity();
                        }
                    }
                });


        // set title
        View titleView = View.inflate(getActivity(), R.layout.alert_title, null);
        TextView txtTitle = (TextView) titleView.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        alertBuilder.setCustomTitle(titleView);

        // create alert dialog
        alertDialog = alertBuilder.create();
    }

    /**
     * Validates the input for the current mode, saves the credentials into ActivationInfo and then
     * sends the request. The reply goes to handleResponse and a failure goes to
     * showConnectionError. Each early return restores the activate button itself, because onClick
     * hid it before calling.
     */
    private void attemptActivation() {
        if (!MyApplication.isNetworkConnected()) {
            showDialog(
                  MyApplication.getAppContext().getString( R.string.txt_connection_error),
                            MyApplication.getAppContext().getString(R.string.txt_check_internet_connection)
            );
            alertDialog.show();
            progressBar.setVisibility(View.GONE);
            activateButton.setVisibility(View.VISIBLE);
            return;
        }
        ActivationInfo activationInfo = ActivationInfo.getInstance();
        if(mode == 0) {

            // The request is stopped only when both are empty. The field text is checked, but the
            // value sent is activationCode, so a code saved in preferences lets an attempt from
            // onStart go ahead while the field is still empty.
            if (activationCodeField.getText().toString().trim().length() == 0 && activationCode.length() == 0) {
                Toast.makeText(getActivity(), "Activation Code required", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                restoreKeyButton.setVisibility(View.VISIBLE);
                return;
            }

            // loginMode 0 records that the saved key, not a username and password, was used to
            // sign in.
            activationInfo.loginMode = 0;
            activationInfo.key = activationCode;
            activationInfo.save();
            ApiRequests.activate(rememberMe, activationCode, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showConnectionError();
                }
            });
        } else {
            String username = usernameView.getText().toString();
            String password = passwordView.getText().toString();
            // Username is checked before password, and each check returns on its own, so only the
            // first empty value is reported.
            if(username.trim().length() == 0 ){
                Toast.makeText(getActivity(), "Username required", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                return;
            }
            if(password.trim().length() == 0){
                Toast.makeText(getActivity(), "Password required", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                return;
            }
            activationInfo.loginMode = 1;
            activationInfo.loginPassword = password;
            activationInfo.loginUsername = username;

            activationInfo.save();

            ApiRequests.login(username, password, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showConnectionError();
                }
            });
        }

    }


    /**
     * Asks the server to recover a code. Status 100 puts the returned code into the field for the
     * user to submit, and any other status shows the server's message as a toast. The buttons come
     * back after either outcome, and after a malformed reply too, while a network failure goes
     * through showConnectionError instead.
     */
    private void requestRestoreKey() {
        ApiRequests.restore(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 100) {
                        activationCodeField.setText(json.getString("code"));
                    } else {
                        Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                restoreKeyButton.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showConnectionError();
            }
        });
    }

    /**
     * With remember-me on, the start waits 1000 ms and first checks that the fragment is still
     * attached, because getActivity returns null after detaching. Starting from the application
     * context needs FLAG_ACTIVITY_NEW_TASK. Without remember-me, the activity starts directly.
     * Both paths finish the hosting activity, so pressing back does not return to this screen.
     */
    private void openMasterActivity() {
        if (rememberMe) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Activity activity = getActivity();

                    if (activity != null) {
                        Intent intent = new Intent(activity.getApplicationContext(),
                                MasterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.getApplication().startActivity(intent);
                        getActivity().finish();
                    }
                }
            }, 1000);


        } else {
            getActivity().startActivity(new Intent(getActivity().getApplicationContext(), MasterActivity.class));
            getActivity().finish();
        }
    }



    /**
     * Runs a full content load only while firstTime is set. The flag is cleared and saved before
     * loadAll starts, so any later call takes the else branch and goes straight to MasterActivity.
     */
    private void syncDatabase() {
        ActivationInfo activationInfo = ActivationInfo.getInstance();


        if (activationInfo.firstTime) {
            activationInfo.firstTime = false;
            activationInfo.save();

            // On success the loader dismisses the progress dialog and starts MasterActivity as a
            // new task. On error it posts the failure dialog through handler.
            ContentLoader contentLoader = new ContentLoader(
                    new ContentLoader.ContentLoadCallback() {
                        @Override
                        public void onLoaded() {
                            if(progressDialog != null){
                                progressDialog.dismiss();
                            }
                            Activity activity = getActivity();
                            if (activity != null) {
                                Intent intent = new Intent(activity.getApplicationContext(),
                                        MasterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.getApplication().startActivity(intent);
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onError() {
                            if(progressDialog != null){
                                progressDialog.dismiss();
                            }
                            // Posting through handler runs onDatabaseUpdated on the main thread's
                            // looper, where the dialog is built.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onDatabaseUpdated(false);
                                }
                            });

                        }
                    }
            );

            contentLoader.loadAll();
        } else {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity.getApplicationContext(),
                        MasterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplication().startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Builds and shows its dialog directly and does not keep it in alertDialog. OK opens the
     * version URL from UrlConfig with ACTION_VIEW, and Cancel continues to MasterActivity when
     * activated is true. Closing it with back does neither.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(MyApplication.getAppContext().getString(R.string.txt_update)).setMessage(R.string.txt_new_update_avaliable)
                .setCancelable(true);
        alertBuilder
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(urlConfig.getVersionUrl()));
                        startActivity(i);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (activated) {
                            openMasterActivity();
                        }
                    }
                });

        // set title
        View titleView = View.inflate(getActivity(), R.layout.alert_title, null);
        TextView txtTitle = (TextView) titleView.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.txt_update);
        alertBuilder.setCustomTitle(titleView);

        AlertDialog updateDialog = alertBuilder.create();
        updateDialog.show();
    }

    /**
     * Walks the view tree depth first. Each view that is not an EditText, containers included,
     * gets a touch listener that hides the keyboard and returns false. Because the touch is not
     * consumed, clicks still reach the view.
     */
    public void setupHideKeyboard(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(getActivity());
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupHideKeyboard(innerView);
            }
        }
    }

    /**
     * getView returns the layout built in onCreateView, so these buttons are bound before onStart
     * or any click uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activateButton = (Button) getView().findViewById(R.id.btn_activate);
        restoreKeyButton = (Button) getView().findViewById(R.id.btn_restore_key);
        activationCodeField = (EditText) getView().findViewById(R.id.txt_activation_code);

        activateButton.setOnClickListener(this);
        restoreKeyButton.setOnClickListener(this);
    }

    /**
     * Each button hides both buttons behind the progress bar while its request runs, and each
     * request path puts them back. The activate path first copies the field into activationCode,
     * which is the value attemptActivation sends.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == activateButton.getId()) {
            activateButton.setVisibility(View.GONE);
            restoreKeyButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            activationCode = activationCodeField.getText().toString();
            attemptActivation();
        } else if (v.getId() == restoreKeyButton.getId()) {
            activateButton.setVisibility(View.GONE);
            restoreKeyButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            requestRestoreKey();
        }
    }

    /**
     * Keeps the inflated root in rootView and binds the progress bar early. The contact row opens
     * the contact URL from UrlConfig.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activation, container, false);
        this.rootView = rootView;
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbar);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.contact_us);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(urlConfig.getContactUrl()));
                startActivity(i);
            }
        });
        return rootView;
    }

    /**
     * Recreates preferences and binds the login-form views on every start. It loads the saved
     * activation code into ActivationInfo.key and starts an activation at once when remember-me is
     * stored. The progress dialog and handler are created only after that call.
     */
    @Override
    public void onStart() {
        super.onStart();

        preferences = new FavoritesManager(getActivity());

        final String PREF_ACTIVATION = "activation_code";
        String PREF_ACTIVATION_FOR_COMPARE = preferences.getString(PREF_ACTIVATION);

        activationCode = preferences.getString(PREF_ACTIVATION);

        // Concatenating an empty string turns a null preference into the text "null" instead of
        // storing null.
        ActivationInfo.getInstance().key = activationCode + "";

        usernameView = (TextView) rootView.findViewById(R.id.txt_username);
        passwordView = (TextView) rootView.findViewById(R.id.txt_password);
        rememberCheckBox = (CheckBox) rootView.findViewById(R.id.remember);
        switchFormButton = (Button) rootView.findViewById(R.id.btn_switch_login_form);
        // Toggles between the activation-code form (mode 0) and the username/password form (mode
        // 1) by swapping which inputs and buttons are visible. attemptActivation reads mode to
        // choose which request to send.
        switchFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == 0){
                    mode = 1;
                    activationCodeField.setVisibility(View.GONE);
                    usernameView.setVisibility(View.VISIBLE);
                    passwordView.setVisibility(View.VISIBLE);
                    activateButton.setText("Login");
                    restoreKeyButton.setVisibility(View.GONE);
                    switchFormButton.setText(getResources().getText(R.string.txt_login_using_activation_code));
                } else {
                    mode = 0;
                    activationCodeField.setVisibility(View.VISIBLE);
                    usernameView.setVisibility(View.GONE);
                    passwordView.setVisibility(View.GONE);
                    activateButton.setText("Activate");
                    restoreKeyButton.setVisibility(View.VISIBLE);
                    switchFormButton.setText(getResources().getText(R.string.login_using_user_password));
                }
            }
        });
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as "yes" or "no" so that the length test below can read it back.
                preferences.putString("remember_me", isChecked ? "yes" : "no");
            }
        });
        PREF_ACTIVATION_FOR_COMPARE.equals("null");

        // Only the trimmed length is compared: "yes" has 3 characters and turns remember-me on,
        // while "no" has 2 and leaves it off.
        rememberMe = preferences.getString("remember_me").trim().length() == 3 ? true : false;
        if (rememberMe) {
            attemptActivation();
        }
        // Indeterminate dialog with a custom title view, shown while the first content load runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.txt_updating_system_database));

        View view = View.inflate(getActivity(), R.layout.alert_title, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText("Please wait ...");
        progressDialog.setCustomTitle(view);

        handler = new Handler();
        // Installs the keyboard-hiding touch listeners across the whole layout.
        setupHideKeyboard(rootView);
    }


}
