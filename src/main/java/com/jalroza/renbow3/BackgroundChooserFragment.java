/*
 * Shows a dialog with a custom title that lets the user pick the activity background. Browse opens
 * the system content picker for images, and Default resets the stored choice and shows the bundled
 * drawable again. The picker is started from the hosting activity with request code 1, so that
 * activity's onActivityResult gets the chosen image, not this fragment. Browse and Default dismiss
 * the dialog after acting, and Cancel only dismisses.
 */
package com.jalroza.renbow3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BackgroundChooserFragment extends DialogFragment {
    private Button btnBrowse;
    private Button btnDefault;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater= getActivity().getLayoutInflater();
        View alertView=inflater.inflate(R.layout.dialog_choose_background,null);
        View titleView=inflater.inflate(R.layout.alert_title,null);
        TextView textView=(TextView)titleView.findViewById(R.id.txtTitle);
        textView.setText(R.string.txt_background);
        btnBrowse=(Button)alertView.findViewById(R.id.btn_browse);
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPicker=new Intent(Intent.ACTION_GET_CONTENT);
                photoPicker.setType("image/*");
                // Started on the activity rather than the fragment, so the result comes back to
                // the activity under request code 1.
                getActivity().startActivityForResult(photoPicker,1);
                dismiss();
            }
        });
        btnDefault=(Button)alertView.findViewById(R.id.btn_default);
        btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the literal text "null", not a null value, so code reading "bg" has to
                // compare against that string.
                MyApplication.prefs.putString("bg","null");
                ImageView bg=(ImageView)getActivity().findViewById(R.id.activityBG);
                // The host layout may lack activityBG; in that case the preference is still reset
                // but no image is changed.
                if(bg!=null) bg.setImageResource(R.drawable.bg);
                dismiss();

            }
        });
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(titleView);
        builder.setView(alertView)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        return builder.create();
    }
}
