package com.evtario.syncedtool.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs shared by several screens.
 */
public class AlertDialogUtil {

    /**
     * Tells the user the session has ended; OK runs onSignOut (may be null). The dialog cannot be
     * dismissed any other way.
     */
    public static void showSignOutAlertDialog(Context context, Runnable onSignOut, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(FontsUtil.applyCustomBoldFont(context, title))
                .setMessage(FontsUtil.applyCustomFont(context, message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onSignOut != null) {
                        onSignOut.run();
                    }
                })
                .show();
    }
}
