/*
 * Shows the three interface languages as radio buttons and preselects the one stored under
 * LANGUAGE in the "MS" preferences, where 0 is English, 1 Arabic and 2 Persian. OK stores the
 * checked language and restarts the host activity by finishing it and launching its own intent
 * again. Cancel closes the dialog and writes nothing.
 */
package com.jalroza.renbow3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

public class LanguageDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater =(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.fragment_choose_language_dialog,null);
        final RadioGroup radioGroup=(RadioGroup)view.findViewById(R.id.rgroup_language);
        final SharedPreferences sharedPreferences=getActivity().getSharedPreferences("MS", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor=sharedPreferences.edit();
        // An unset value defaults to 0, so English is preselected. A value outside 0–2 leaves no
        // button checked.
        int lang=sharedPreferences.getInt("LANGUAGE",0);

        switch (lang){
            case 0:
                radioGroup.check(R.id.rbtn_english);
                break;
            case 1:
                radioGroup.check(R.id.rbtn_arabic);
                break;
            case 2:
                radioGroup.check(R.id.rbtn_persian);
                break;
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.txt_choose_language)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        int checkedId=radioGroup.getCheckedRadioButtonId();
                        // The codes follow the preselection switch above, not the order of the
                        // cases: Persian is 2 and Arabic is 1. If no button is checked, the id
                        // matches no case and nothing is stored, but the activity still restarts.
                        switch (checkedId){
                            case R.id.rbtn_english:
                                editor.putInt("LANGUAGE",0);
                                // apply updates the in-memory preferences at once, so the
                                // restarted activity reads the new value even before the disk
                                // write ends.
                                editor.apply();
                                break;
                            case R.id.rbtn_persian:
                                editor.putInt("LANGUAGE",2);
                                editor.apply();
                                break;
                            case R.id.rbtn_arabic:
                                editor.putInt("LANGUAGE",1);
                                editor.apply();
                                break;
                        }
                        dialog.dismiss();
                        // Finishing the activity and then starting its own intent recreates the
                        // screen with the new setting.
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

}
