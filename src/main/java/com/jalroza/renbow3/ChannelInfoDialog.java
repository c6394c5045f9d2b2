/*
 * Shows a channel's programme guide in a WebView inside an alert dialog. onCreateDialog builds the
 * dialog and the WebView, and onStart then builds and loads the request URL. That URL is made from
 * the API base, the stored activation code, a device id, a MAC address, and the channel id and
 * name passed as the CH_ID and CH_NAME arguments. The OK button only dismisses the dialog.
 */
package com.jalroza.renbow3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

public class ChannelInfoDialog extends DialogFragment {

    WebView webView;
    private UrlConfig config;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater=(LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView=inflater.inflate(R.layout.fragment_epg,null);
        webView=(WebView)rootView.findViewById(R.id.web_view);
        return new
                AlertDialog.Builder(getActivity())
                .setView(rootView)
                .setTitle("EPG")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        String macAddress= MyApplication.getWifiMacAddress();
        // A null address or this placeholder address counts as unusable, so the code reads the
        // wlan0 interface directly.
        if (macAddress == null || macAddress.equals("02:00:00:00:00:00")) {
            macAddress = MyApplication.getMacAddressForInterface("wlan0");
        }
        // If wlan0 also gives nothing, the code falls back to the wired eth0 interface.
        if (macAddress.isEmpty())
            macAddress = MyApplication.getMacAddressForInterface("eth0");


        String sn=MyApplication.getDummyId();
        MyApplication.getDummyId();

        config=new UrlConfig();
        String activationCode=new FavoritesManager(getActivity()).getString("activation_code");
        StringBuilder requestUrl=new StringBuilder();
        requestUrl.append(config.getApiUrl());
        requestUrl.append("?mode=epg&");
        requestUrl.append("code=");
        requestUrl.append(activationCode);
        requestUrl.append("&sn=");
        requestUrl.append(sn);
        requestUrl.append("&mac=");
        requestUrl.append(macAddress);
        requestUrl.append("&ch_id=");
        // The arguments must hold CH_ID and CH_NAME. Only the name is URL-encoded, because the id
        // is appended as an int.
        requestUrl.append(getArguments().getInt("CH_ID"));
        requestUrl.append("&ch_name=");
        requestUrl.append(Uri.encode(getArguments().getString("CH_NAME")));
        webView.loadUrl(requestUrl.toString());

    }
}
