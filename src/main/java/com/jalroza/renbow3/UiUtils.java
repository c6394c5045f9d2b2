package com.jalroza.renbow3;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class UiUtils {

    /**
     * Converts dp to px with the display density. For example, 10 dp at density 2.0 gives 20.0 px.
     * The result is a float and is not rounded.
     */
    public static float dpToPx(Context context, int valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Shows a two-button dialog: Cancel calls noButton and OK calls yesButton. A null listener
     * only dismisses the dialog.
     */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener yesButton, DialogInterface.OnClickListener noButton) {

        // Any failure while building or showing the dialog, for example a context that cannot host
        // one, is only logged, and the dialog does not appear.
        try {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Light_Dialog);

            alertDialogBuilder.setTitle(title).setMessage(message).setNegativeButton(R.string.txt_cancel, noButton).setPositiveButton(R.string.txt_ok, yesButton);

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();


        } catch (Exception e) {
            Log.e("APPLICATION_UTIL", e.getMessage());
        }

    }
}
