/*
 * Shows an on-screen message in a dialog with a reply field and, when OK is pressed, sends the
 * typed reply back to the API as a GET request. The message text is saved to the instance state,
 * so it survives recreation. Pressing OK also clears the shared MyApplication.osdMessageShowing
 * flag before the reply is queued.
 */
package com.jalroza.renbow3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class OsdMessageDialog extends DialogFragment {

    // UrlConfig instance
    UrlConfig apiConfig = new UrlConfig();

    /**
     * Set by the caller before the dialog is shown, and restored from the bundle when the dialog
     * is recreated.
     */
    public String message;
    private VolleyManager volleyManager;
    private RequestQueue requestQueue;
    private EditText replyField;

    /**
     * Builds the reply URL from the activation key, the code id and the encoded reply text, then
     * queues it. The mac and sn parameters are sent as the fixed text osd, and the response is
     * only logged.
     */
    private void sendReply() {
        Log.i("OSD Service", "Function");
        final Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Response", response);
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", "" + error.getMessage());
            }
        };
        String macAddress = MyApplication.getWifiMacAddress();
        if(macAddress == null || macAddress.equals("02:00:00:00:00:00")){
            macAddress = MyApplication.getMacAddressForInterface("wlan0");
        }
        if(macAddress.isEmpty()) {
            macAddress = MyApplication.getMacAddressForInterface("eth0");
        }
        // Uri.encode keeps spaces, ampersands and other reserved characters in the reply from
        // breaking the query string.
        String url = apiConfig.getApiUrl()+"?mode=osd&code=" + ActivationInfo.getInstance().key + "&code_id=" + ActivationInfo.getInstance().codeId + "&mac=osd&sn=osd&read=1&reply=" + Uri.encode(replyField.getText().toString());
        Log.i("URL", "" + url);
        final StringRequest request = new StringRequest(Request.Method.GET, url, successListener, errorListener);
        requestQueue.add(request);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The queue is set here because sendReply uses it, and sendReply only runs from the OK
        // button of the dialog created below.
        volleyManager = VolleyManager.getInstance();
        requestQueue = volleyManager.getRequestQueue();
        // After recreation, the saved text replaces whatever message the new instance holds.
        if (savedInstanceState != null) message = savedInstanceState.getString("message");
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.fragment_osd_message_dialog, null);
        TextView msgView = (TextView) dialogView.findViewById(R.id.txt_message);
        msgView.setText(message);
        replyField = (EditText) dialogView.findViewById(R.id.txt_reply);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflate and set the layout for the dialog

        builder.setTitle("Message")
                // Add action buttons
                .setView(dialogView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The shared flag is cleared on OK whether or not the reply request later
                        // succeeds.
                        MyApplication.osdMessageShowing = false;
                        sendReply();
                    }
                });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }


}
