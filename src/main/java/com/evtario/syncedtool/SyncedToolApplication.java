/*
 * Keeps process-wide state for the app: it builds the dependency component in attachBaseContext,
 * publishes itself as a static Application in onCreate, and tracks activity resumes to decide when
 * to demand a PIN. Activities deriving from the base activities call resumingActivity from
 * onResume and stoppingActivity from onStop, and both update the static counters and timestamps
 * held here. The PIN decision compares monotonic elapsed time since the last recorded access
 * against a timeout read from default shared preferences. Static clipboard fields hold file ids
 * and a cut or copy mode for other screens to read and write.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.evtario.syncedtool.activities.PinPromptActivity;
import com.evtario.syncedtool.di.DaggerSyncedToolComponent;
import com.evtario.syncedtool.di.SyncedToolComponent;
import com.evtario.syncedtool.di.modules.ContextModule;
import com.evtario.syncedtool.di.modules.MyFilesModule;
import com.evtario.syncedtool.di.modules.NetworkModule;
import com.evtario.syncedtool.di.modules.RoomDBModule;
import com.evtario.syncedtool.di.modules.ShareLinksModule;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.EncryptUtil;
import com.evtario.syncedtool.util.logs.LogcatHelper;
import com.mikepenz.iconics.Iconics;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/*
 * This Application object exists for the life of the process.
 * The current Activity does *not*, and can be recreated.
 *
 */
public class SyncedToolApplication extends MultiDexApplication {
    private static final String TAG = "SyncedToolApplication";
    /**
     * Wall-clock milliseconds taken when this class is first initialized, which happens once per
     * process.
     */
    public static final long APP_LOAD_TIME = System.currentTimeMillis();

    /**
     * Assigned in onCreate, so before that getApplication returns null and getContext throws
     * NullPointerException.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return getApplication().getApplicationContext();
    }

    /**
     * A synchronized LinkedHashSet keeps ids in insertion order and drops duplicates while
     * allowing calls from several threads; iterating over it still needs a lock on the set.
     */
    public static Set<Integer> clipboardFileIds =
            Collections
                    .synchronizedSet(new LinkedHashSet<Integer>());
    /**
     * Stays null until some code records CUT or COPY.
     */
    public static ClipboardState clipboardState = null;

    private static boolean sInBackground = true;
    private static int sActivityCount = 0;
    /**
     * Value of SystemClock.elapsedRealtime at the last recorded access; -1 means none has been
     * recorded in this process yet, which forces a prompt on the first authenticated resume when a
     * PIN is required.
     */
    private static long sLastAccessTime = -1;
    private static boolean sPromptForPin = false;

    private SyncedToolComponent syncedToolComponent;

    public enum ClipboardState {
        CUT, COPY
    }

    @Override
    public void attachBaseContext(Context base) {
        // The component is built here from the base context, before onCreate runs, so it exists
        // before the application or any activity asks for it.
        super.attachBaseContext(base);

        ContextModule contextModule = new ContextModule(base);
        NetworkModule networkModule = new NetworkModule();
        ShareLinksModule shareLinksModule = new ShareLinksModule();
        RoomDBModule roomDBModule = new RoomDBModule();
        MyFilesModule myFilesModule = new MyFilesModule();
        syncedToolComponent = DaggerSyncedToolComponent
                .builder()
                .networkModule(networkModule)
                .contextModule(contextModule)
                .shareLinksModule(shareLinksModule)
                .roomDBModule(roomDBModule)
                .myFilesModule(myFilesModule)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        LogcatHelper.start(null);
        // Key pair generation runs only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            EncryptUtil.generateKeyPairs(this);
        }

        // Iconics is initialised before the custom typeface is registered with it.
        Iconics.init(getApplicationContext());
        Iconics.registerFont(new AnchorTypeface());
    }

    public static SyncedToolApplication get(Context context) {
        // Throws ClassCastException if the application context is not a SyncedToolApplication.
        return (SyncedToolApplication) context.getApplicationContext();
    }

    public SyncedToolComponent getSyncedToolComponent() {
        return syncedToolComponent;
    }

    /**
     * Clears the prompt flag first, so any resume that does not decide to prompt makes
     * isPromptingForPin report false.
     */
    public static void resumingActivity(Activity pActivity) {
        sActivityCount++;
        sInBackground = false;
        sPromptForPin = false;
        // elapsedRealtime is monotonic and counts device sleep, so changing the wall clock neither
        // shortens nor extends the timeout.
        long now = SystemClock.elapsedRealtime();

        if (AuthUtils.isAuthenticated(pActivity)) {
            // do not prompt if this activity is the PinPromptActivity itself
            if (!(pActivity instanceof PinPromptActivity)) {
                SharedPreferences sharedPref = PreferenceManager
                        .getDefaultSharedPreferences(pActivity);
                if (sharedPref.getBoolean("require_pin", false)) {
                    if (sLastAccessTime < 0) {
                        sPromptForPin = true;
                    } else {
                        long elapsedTime = now - sLastAccessTime;
                        // The timeout is stored as a string of minutes. The default "5" gives 5 *
                        // 60 * 1000 = 300000 ms, so a resume 400000 ms after the last access
                        // prompts and one after 200000 ms does not. A non-numeric value makes
                        // parseInt throw NumberFormatException.
                        String val = sharedPref.getString("pin_timeout", "5");
                        int timeout = Integer.parseInt(val) * 60 * 1000;
                        sPromptForPin = elapsedTime > timeout;
                    }
                }

                // When prompting, the last access time is left alone, so elapsed time keeps
                // growing until updateLastAccess or an unprompted resume resets it.
                if (sPromptForPin) {
                    Intent intent = new Intent(pActivity, PinPromptActivity.class);
                    pActivity.startActivity(intent);
                } else {
                    // only update last access time if no pin prompt
                    sLastAccessTime = now;
                }
            }
        } else {
            // unauthenticated, so always set last access time
            sLastAccessTime = now;
        }
    }

    public static void stoppingActivity(Activity pActivity) {
        // When the count drops to zero on a stop, the app is marked as in the background.
        sActivityCount--;
        if (sActivityCount == 0) {
            sInBackground = true;
        }
    }

    /**
     * Restarts the timeout window, so the next resume measures elapsed time from this call.
     */
    public static void updateLastAccess() {
        sLastAccessTime = SystemClock.elapsedRealtime();
    }

    public static boolean isPromptingForPin() {
        return sPromptForPin;
    }
}
