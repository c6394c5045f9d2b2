/*
 * Asks for the lock password in one of three modes taken from the MODE argument, and reports a
 * boolean to a registered listener when OK is pressed. Modes 0 and 1 compare the entry with the
 * stored lock_pass value. Mode 2 stores the entry as the new password and always reports success.
 * The mode also picks the title and hint text.
 */
package com.jalroza.renbow3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class PasswordDialog extends DialogFragment {
    public interface PasswordResultListener {
        public void onPasswordResult(boolean result);
    }
    private PasswordResultListener resultListener;
    /**
     * Read from the MODE argument in onCreateDialog; modes 0 and 1 behave the same on submit and
     * differ only in title and hint.
     */
    private int mode;//0: enter, 1: change, 2: set
    private EditText passwordField;
    private TextView hintView;

    /**
     * Exact string match against the stored value, so an entry of "1234 " with a trailing space
     * does not match "1234".
     */
    private boolean isPasswordCorrect() {
        String adminPass = MyApplication.prefs.getString("lock_pass");
        if(passwordField.getText().toString().equals(adminPass))
            return true;
        return false;
    }

    private boolean savePassword() {
        MyApplication.prefs.putString("lock_pass", passwordField.getText().toString());
        return true;
    }

    /**
     * A mode outside 0 to 2 reports false without touching the stored password.
     */
    private boolean submit() {
        boolean result = false;
        switch (mode) {
            case 0:
            case 1:
                result = isPasswordCorrect();
                break;
            case 2:
                result = savePassword();
                break;
        }
        return result;
    }

    public void setResultListener(PasswordResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must carry MODE. They are re-read on every creation, so the mode survives
        // recreation while the listener does not.
        mode = getArguments().getInt("MODE");
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.fragment_password, null);
        passwordField = (EditText) dialogView.findViewById(R.id.txt_password);
        hintView = (TextView) dialogView.findViewById(R.id.txt_hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflate and set the layout for the dialog

        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        boolean result = submit();
                        // A dialog recreated after a configuration change has no listener
                        if (resultListener != null) resultListener.onPasswordResult(result);
                    }
                });

        // Modes 1 and 2 share the change-password title and differ only in hint: mode 1 asks for
        // the old password to check, mode 2 for the new one to save.
        switch (mode) {
            case 0:
                builder.setTitle(R.string.txt_enter_password);
                hintView.setText(R.string.txt_enter_lock_password);
                break;
            case 1:
                builder.setTitle(R.string.txt_change_password);
                hintView.setText(R.string.txt_enter_old_lock_password);
                break;
            case 2:
                builder.setTitle(R.string.txt_change_password);
                hintView.setText(R.string.txt_enter_new_lock_password);
                break;
        }
        return builder.create();
    }
}
