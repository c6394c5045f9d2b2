/*
 * Lets the user choose the default video player, stored as DEFAULT_PLAYER in the "diptv"
 * preferences: 0 is the Exo option and 1 the VLC option, with 1 as the default. The choice is
 * saved as soon as the checked button changes, so OK only closes the dialog and there is no cancel
 * button. ChannelListFragment reads the same key when a channel is tapped.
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

public class PlayerChooserFragment extends DialogFragment {
    RadioGroup playerRadioGroup;
    SharedPreferences prefs;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        prefs=getActivity().getSharedPreferences("diptv", Context.MODE_APPEND);

        LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView=inflater.inflate(R.layout.fragment_change_player,null);
        playerRadioGroup=(RadioGroup)rootView.findViewById(R.id.player_radio_group);
        // On opening, the stored value is also copied into MyApplication.playerType. Later changes
        // update only the preference, not that field.
        int selectPlayer=prefs.getInt("DEFAULT_PLAYER",1);
        switch (selectPlayer){
            case 0:
                playerRadioGroup.check(R.id.rbtn_exo_player);
                MyApplication.playerType =0;
                break;
            case 1:
                playerRadioGroup.check(R.id.rbtn_vlc_player);
                MyApplication.playerType =1;
                break;
        }
        // The listener is attached after the initial check(), so preselecting a button does not
        // trigger a write.
        playerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rbtn_exo_player:
                        prefs.edit().putInt("DEFAULT_PLAYER",0).apply();
                        break;
                    case R.id.rbtn_vlc_player:
                        prefs.edit().putInt("DEFAULT_PLAYER",1).apply();
                        break;
                }
            }
        });
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Player")
                .setView(rootView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        return builder.create();
    }
}
