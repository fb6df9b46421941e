/*
 * Runs logcat for this process on a daemon thread and appends its output to a log file, moving a
 * large log aside first. start and stop are synchronized on the class and share sDumper, so only
 * one dumper runs; a start while it lives does nothing. stop clears the running flag and destroys
 * the logcat process, which ends the thread's blocking read. A fresh start after stop creates a
 * new thread that appends to the same file.
 */
package com.evtario.syncedtool.util.logs;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.evtario.syncedtool.SyncedToolApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;

/**
 * Keeps this process's logcat output in cache/logs/syncedtool.log. A log that grew past
 * MAX_LOG_SIZE is moved to syncedtool.log.old on start, so at most two files are kept.
 */
public class LogcatHelper {
    private static final String TAG = "LogcatHelper";
    public static final String LOG_DIR = "logs";
    public static final String LOG_FILE = "syncedtool.log";
    public static final String OLD_LOG_FILE = LOG_FILE + ".old";
    /**
     * 1024 * 1024 = 1,048,576 bytes; it is checked only in start, so a running log can grow past
     * it until the next start.
     */
    private static final long MAX_LOG_SIZE = 1024 * 1024;

    /**
     * The current dumper, read and written only under the class lock of start and stop; null
     * before the first start and after stop.
     */
    private static LogDumper sDumper;

    public static File getLogDir(Context context) {
        File dir = new File(context.getCacheDir(), LOG_DIR);
        dir.mkdirs();
        return dir;
    }

    /**
     * @param dir the directory for the log file, or null for the app's log cache directory.
     */
    public static synchronized void start(String dir) {
        // A thread that has ended, for example after logcat exited, counts as stopped, so a later
        // start replaces it.
        if (sDumper != null && sDumper.isAlive()) {
            return;
        }
        File logDir = dir != null ? new File(dir) : getLogDir(SyncedToolApplication.getContext());
        logDir.mkdirs();
        File file = new File(logDir, LOG_FILE);
        // length() is 0 for a file that does not exist yet, so the first run never renames; a 2 MB
        // log is moved aside and the new dumper starts an empty file.
        if (file.length() > MAX_LOG_SIZE) {
            file.renameTo(new File(logDir, OLD_LOG_FILE));
        }
        sDumper = new LogDumper(file);
        sDumper.start();
    }

    public static synchronized void stop() {
        if (sDumper != null) {
            // Returns without waiting for the thread, which may still write a last line after stop
            // returns.
            sDumper.stopLogs();
            sDumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final File file;
        /**
         * Volatile, because stopLogs writes it on the caller's thread while run reads it in its
         * loop.
         */
        private volatile boolean running = true;
        private java.lang.Process logcat;

        LogDumper(File file) {
            super(TAG);
            this.file = file;
            // A daemon thread does not keep the process alive on its own.
            setDaemon(true);
        }

        void stopLogs() {
            running = false;
            // Shares the lock with run's exec block: either this sees the process and destroys it,
            // or run sees running false and never starts one.
            synchronized (this) {
                if (logcat != null) {
                    logcat.destroy();
                }
            }
        }

        @Override
        public void run() {
            // Append mode keeps the lines of earlier sessions below the start marker of each new
            // one.
            try (OutputStream out = new FileOutputStream(file, true)) {
                int pid = Process.myPid();
                out.write(("--- " + new Date() + " log started, pid " + pid + " ---\n").getBytes());
                out.flush();
                try {
                    synchronized (this) {
                        // stop may have been called before this thread reached exec; then no
                        // logcat is started.
                        if (!running) {
                            return;
                        }
                        // --pid limits output to this process's lines, and -v time prefixes each
                        // with its date and time.
                        logcat = Runtime.getRuntime().exec(
                                new String[]{"logcat", "-v", "time", "--pid=" + pid});
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                    String line;
                    // readLine blocks until logcat writes; destroying the process ends the stream,
                    // so readLine returns null or throws and the loop ends.
                    while (running && (line = reader.readLine()) != null) {
                        out.write((line + "\n").getBytes());
                        out.flush();
                    }
                } catch (IOException e) {
                    // No logcat on this system (e.g. a host JVM): the file keeps the markers only.
                    if (running) {
                        // When running is false the exception comes from stopLogs destroying the
                        // stream, so no error line is written.
                        out.write(("logcat unavailable: " + e.getMessage() + "\n").getBytes());
                    }
                } finally {
                    synchronized (this) {
                        if (logcat != null) {
                            // Also reached when logcat ends its output by itself, so the process
                            // never outlives the loop.
                            logcat.destroy();
                        }
                    }
                }
            } catch (IOException e) {
                // Catches a failure to open the file or to write the start marker, and any write
                // error from the inner block.
                Log.e(TAG, "Error writing " + file, e);
            }
        }
    }
}
