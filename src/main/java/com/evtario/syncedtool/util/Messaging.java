package com.evtario.syncedtool.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Helper class for showing popup message
 */

public class Messaging {

    /**
     * Shows the Toast message with the provided text
     *
     * @param context
     * @param message
     */
    public static void showMessage(Context context, String message) {
        // The duration is always LENGTH_SHORT. Callers cannot choose a longer one.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
