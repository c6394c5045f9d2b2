package com.jalroza.renbow3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.List;

/**
 * Lists the packages (the live packages unless others are given) with their lock state;
 * saving locks or unlocks them and tells the listener.
 */
public class LockPackagesDialog extends DialogFragment {

    public interface LockPackagesListener {
        void onUpdated();
    }

    private LockPackagesListener listener;
    private List<Category> packages;

    public void setListener(LockPackagesListener listener) {
        this.listener = listener;
    }

    public void setPackages(List<Category> packages) {
        this.packages = packages;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without setPackages, the top-level packages with parent 0 are listed.
        if (packages == null) {
            packages = MyApplication.prefs.getCategories(0);
        }
        String[] names = new String[packages.size()];
        // The list's clicks edit this array in place, and the OK button reads it back. It is final
        // so both handlers can reach it.
        final boolean[] locked = new boolean[packages.size()];
        for (int i = 0; i < packages.size(); i++) {
            names[i] = packages.get(i).name;
            locked[i] = packages.get(i).locked == 1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Lock Packages")
                .setMultiChoiceItems(names, locked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        locked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Every listed package is written, checked or not, so OK sets the full
                        // lock state of these packages. Packages that are not listed keep their
                        // state.
                        for (int i = 0; i < packages.size(); i++) {
                            if (locked[i]) {
                                MyApplication.prefs.lockPackage(packages.get(i).categoryId);
                            } else {
                                MyApplication.prefs.unlockPackage(packages.get(i).categoryId);
                            }
                        }
                        // The listener is told only after all lock changes are written.
                        if (listener != null) {
                            listener.onUpdated();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null);
        return builder.create();
    }
}
