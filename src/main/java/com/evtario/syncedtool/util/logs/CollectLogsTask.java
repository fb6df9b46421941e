/*
 * Runs on a background thread to write a single file, logs.txt in the LogcatHelper log directory,
 * made of an app and device summary followed by the older and then the current log file;
 * afterwards, on the main thread, it passes the result to the listener. The result pairs the names
 * of files ready to send with the summary text.
 */
package com.evtario.syncedtool.util.logs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.evtario.syncedtool.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gathers the kept log files into one attachment in the log cache directory (served by
 * CachedFileProvider) and hands its name, with a short device summary, to the listener.
 */
public class CollectLogsTask extends AsyncTask<Void, Void, Pair<String[], String>> {
    private static final String TAG = "CollectLogsTask";
    public static final String SEND_FILE = "logs.txt";

    public interface OnSendLogsDialogListener {
        void onShowSendLogsDialog(Pair<String[], String> shortLog);
    }

    private final Context context;
    private final OnSendLogsDialogListener listener;

    public CollectLogsTask(Context context, OnSendLogsDialogListener listener) {
        // The application context is kept so the running task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected Pair<String[], String> doInBackground(Void... params) {
        String summary = "App: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n";
        File dir = LogcatHelper.getLogDir(context);
        // FileOutputStream replaces any earlier logs.txt rather than appending to it.
        try (OutputStream out = new FileOutputStream(new File(dir, SEND_FILE))) {
            out.write(summary.getBytes());
            // The older file comes first so the attachment reads in time order; a file that does
            // not exist is skipped.
            for (String name : new String[]{LogcatHelper.OLD_LOG_FILE, LogcatHelper.LOG_FILE}) {
                File log = new File(dir, name);
                if (!log.exists()) {
                    continue;
                }
                try (InputStream in = new FileInputStream(log)) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error collecting logs", e);
            // Only the name list is emptied on a write error; the summary is returned either way.
            return new Pair<>(new String[0], summary);
        }
        return new Pair<>(new String[]{SEND_FILE}, summary);
    }

    @Override
    protected void onPostExecute(Pair<String[], String> result) {
        // With a null listener the file is still written, but no one is told.
        if (listener != null) {
            listener.onShowSendLogsDialog(result);
        }
    }
}
