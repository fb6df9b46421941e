/*
 * Keeps the signed-in account's settings and tokens in the default SharedPreferences and runs the
 * background work tied to sign-in state. Getters and setters each read or write one key;
 * getBaseUrl combines hostname, scheme and port into the server address, and isAuthenticated
 * checks for an access token or a session token. Account info is stored as Gson JSON and mirrored
 * into root rows of the metadata store by setAccountInfo. Three AsyncTask subclasses refresh
 * account info, download a branding splash image, and revoke access and clear local data. signOut
 * captures a few settings first and restores them once UnlinkTask has cleared the preferences.
 */
package com.evtario.syncedtool.util;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.work.WorkManager;

import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.activities.LoginActivity;
import com.evtario.syncedtool.activities.MainActivity;
import com.evtario.syncedtool.activities.WelcomeActivity;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.SyncedToolAPIException;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.api2.model.Root;
import com.evtario.syncedtool.db.dao.ShareLinkDao;
import com.evtario.syncedtool.provider.DocumentsStorageProvider;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.workers.AutoBackupWorker;
import com.evtario.syncedtool.workers.SyncPinnedItems;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.IllegalBlockSizeException;
import javax.inject.Inject;

public class AuthUtils {
    private static final String TAG = "AuthUtils";

    /**
     * Keys in the default SharedPreferences; the username is stored under "email", and the getters
     * and setters below go through these constants.
     */
    private static final String PREF_USERNAME = "email";
    private static final String PREF_HOSTNAME = "hostname";
    /**
     * The access and refresh token keys hold Base64 text of encrypted bytes, written by saveTokens
     * and decoded by getAccessToken and getRefreshToken.
     */
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_REFRESH_TOKEN = "refresh_token";
    private static final String PREF_SESSION_TOKEN = "session_token";
    private static final String PREF_EXPIRES_IN = "token_expires_in";
    private static final String PREF_GUID = "guid";
    private static final String PREF_PORT = "port";
    private static final String PREF_SCHEME = "scheme";
    private static final String PREF_LAST_REFRESH_DATE = "last_refresh_time";
    private static final String PREF_IS_GRID_VIEW_SELECTED = "grid_view_selected";
    private static final String PREF_ACCOUNT_INFO = "account_info";
    /**
     * Hold the running refresh task, or null; both refresh tasks clear their field in
     * onPostExecute and onCancelled, and refreshAccountInfo will not start a new refresh while its
     * field is set.
     */
    private static RefreshAccountInfoTask sRefreshAccountInfoTask;
    private static RefreshBrandingTask sRefreshBrandingTask;

    private static UnlinkTask sUnlinkTask;

    /**
     * The access token is checked first; a session token counts only when the access token is
     * absent or empty, so either kind of login makes this true.
     */
    public static boolean isAuthenticated(final Context context) {
        if(!TextUtils.isEmpty(getAccessToken(context))) {
            return true;
        } else {
            String sessionToken = getSessionToken(context);
            return !TextUtils.isEmpty(sessionToken);
        }
    }

    public static String getUsername(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_USERNAME, null);
    }

    public static void setUsername(final Context context, final String username) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_USERNAME, username).commit();
    }

    public static String getHostname(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_HOSTNAME, null);
    }

    public static void setHostname(final Context context, final String hostname) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_HOSTNAME, hostname).commit();
    }

    public static String getGuid(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_GUID, null);
    }

    public static void setGuid(final Context context, final String guid) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_GUID, guid).commit();
    }

    /**
     * Ignores the context and builds a device label from the build constants, manufacturer and
     * model joined as "Maker, Model".
     */
    public static String getDnsName(final Context context) {
        return Build.MANUFACTURER + ", " + Build.MODEL;
    }

    public static String getPort(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Tries the value as a String first; if the key holds an int, getString throws
        // ClassCastException and the catch reads it as an int instead.
        try {
            return prefs.getString(PREF_PORT, null);
        } catch (ClassCastException e) {
            // Fall back to a port stored as an int
            int value = prefs.getInt(PREF_PORT, 0);
            String port = null;
            // Only positive ints become text: a stored 8443 returns "8443", while 0 or a missing
            // key returns null, so getBaseUrl then adds no port.
            if (value > 0) {
                port = Integer.toString(value);
            }
            return port;
        }
    }

    public static void setPort(final Context context, final String port) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_PORT, port).commit();
    }

    public static String getScheme(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default already includes "://", which lets getBaseUrl prepend it directly to a bare
        // hostname.
        return prefs.getString(PREF_SCHEME, "https://");
    }

    public static void setScheme(final Context context, final String scheme) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_SCHEME, scheme).commit();
    }

    public static boolean isGridView(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_IS_GRID_VIEW_SELECTED, false);
    }

    public static void setGridView(final Context context, final boolean isGridViewSelected) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_IS_GRID_VIEW_SELECTED, isGridViewSelected).commit();
    }

    public static String getBaseUrl(final Context context) {
        String baseUrl = getHostname(context);
        String port = AuthUtils.getPort(context);
        String scheme = AuthUtils.getScheme(context);
        if (baseUrl != null && !baseUrl.contains("://")) {
            baseUrl = scheme + baseUrl;
        }
        if (port != null && !Pattern.compile(":\\d+").matcher(baseUrl).find() &&
                (scheme.equals("http://") && !port.equals("80") ||
                        scheme.equals("https://") && !port.equals("443"))) {
            baseUrl += ":" + port;
        }
        return baseUrl;
    }

    public static String getSessionToken(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_SESSION_TOKEN, null);

    }

    public static void setSessionToken(final Context context, final String sessionToken) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_SESSION_TOKEN, sessionToken).commit();
    }

    /**
     * Decodes the stored Base64 text and decrypts it with EncryptUtil; returns null when no token
     * is stored.
     */
    public static String getAccessToken(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String encryptedToken = prefs.getString(PREF_ACCESS_TOKEN, null);
        if(encryptedToken != null) {
            String accessToken;
            try {
                accessToken = EncryptUtil.decrypt(context, Base64.decode(encryptedToken, Base64.DEFAULT));
            } catch (IllegalBlockSizeException e) {
                // Not decryptable: use the stored value as is
                accessToken = encryptedToken;
            }
            return accessToken;
        } else {
            return null;
        }
    }

    /**
     * Same decoding as getAccessToken, applied to the refresh token key.
     */
    public static String getRefreshToken(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String encryptedToken = prefs.getString(PREF_REFRESH_TOKEN, null);
        if(encryptedToken != null) {
            String refreshToken;
            try {
                refreshToken = EncryptUtil.decrypt(context, Base64.decode(encryptedToken, Base64.DEFAULT));
            } catch (IllegalBlockSizeException e) {
                // Not decryptable: use the stored value as is
                refreshToken = encryptedToken;
            }
            return refreshToken;
        } else {
            return null;
        }
    }

    /**
     * Token lifetime as given to saveTokens; 0 when no tokens were saved or preferences were
     * cleared.
     */
    public static int getLifetime(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_EXPIRES_IN, 0);
    }

    /**
     * The refreshTime passed to saveTokens, or 0 if none was saved.
     */
    public static long getLastTimeRefresh(final Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(PREF_LAST_REFRESH_DATE, 0);
    }

    /**
     * Encrypts both tokens and writes them with lifetime, refresh time and guid in one editor.
     * Both tokens must be non-null because getBytes is called on each. The session token is
     * cleared here, so after this call isAuthenticated depends on the access token alone.
     */
    public static void saveTokens(final Context context, final String accessToken,
                                  final String refreshToken, final int lifetime, String guid,
                                  long refreshTime) {
        String encryptedAccessToken = EncryptUtil.encryptToken(context, true, accessToken.getBytes());
        String encryptedRefreshToken = EncryptUtil.encryptToken(context, false, refreshToken.getBytes());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_ACCESS_TOKEN, encryptedAccessToken);
        editor.putString(PREF_REFRESH_TOKEN, encryptedRefreshToken);
        editor.putString(PREF_SESSION_TOKEN, null);
        editor.putInt(PREF_EXPIRES_IN, lifetime);
        editor.putLong(PREF_LAST_REFRESH_DATE, refreshTime);
        editor.putString(PREF_GUID, guid);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getters called right after see the new values.
        editor.apply();
    }

    /**
     * Parses the stored Gson JSON back into a Person; null when setAccountInfo has not stored one
     * since preferences were last cleared.
     */
    public static Person getAccountInfo(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String accountJson = prefs.getString(PREF_ACCOUNT_INFO, null);

        if (accountJson != null) {
            return new Gson().fromJson(accountJson, Person.class);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when no account JSON is stored; otherwise the whole JSON is parsed on each call
     * just to read id.
     */
    public static int getAccountId(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String accountJson = prefs.getString(PREF_ACCOUNT_INFO, null);

        if (accountJson != null) {
            return new Gson().fromJson(accountJson, Person.class).id;
        } else {
            return 0;
        }
    }

    /**
     * Stores the account JSON, then brings the root rows of the metadata store in line with
     * accountInfo.roots in three steps: mark other root rows inactive, insert or update each
     * listed root as active, and delete root rows still inactive. Example: rows for roots 5, 7 and
     * 9, with rootId 5 and roots [5, 7]: step one sets 7 and 9 to active 0, the loop sets 5 and 7
     * to active 1, and the delete removes 9. The rootId row is excluded from both deactivation and
     * delete.
     */
    public static void setAccountInfo(Context context, Person accountInfo) {
        if (accountInfo == null || context == null) {
            return;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_ACCOUNT_INFO,
                new Gson().toJson(accountInfo, Person.class)).commit();

        MetadataHelper helper = new MetadataHelper(context);
        ContentValues values = new ContentValues();
        values.put("active", 0);

        // Must run before the loop so that any root not reactivated below is left at active 0 for
        // the final delete.
        helper.update(values,
                "is_root = 1 AND root_id != ?",
                new String[]{Long.toString(accountInfo.rootId)});

        // Each root is handled on its own: an exception is logged and the loop goes on, and an
        // existing row whose update failed here keeps active 0 and is removed by the delete below
        // unless it is the rootId row.
        for (Root root : accountInfo.roots) {
            Cursor cursor = null;
            try {
                // A null cursor means no row exists for this root, so one is inserted. Otherwise
                // the cursor's _ID column is passed to update as the row key.
                cursor = helper.getRoot(root.getId());
                ContentValues entryValues = new ContentValues();

                entryValues.put("company_id", root.companyId);
                entryValues.put("root_id", root.getId());
                entryValues.put("is_locked", root.isLocked());
                entryValues.put("base_name", root.getName());
                entryValues.put("path", root.getPath());
                entryValues.put("revision_space_formatted", root.revisionSpaceFormatted);
                entryValues.put("revision_space_used", root.revisionSpaceUsed);
                entryValues.put("root_type", root.rootType);
                entryValues.put("space_used", root.spaceUsed);
                entryValues.put("space_used_formatted", root.spaceUsedFormatted);
                entryValues.put("type", root.getType());

                // These are to help map to a metadata item from entryValues
                entryValues.put("parent_path", "");
                entryValues.put("is_dir", 1);
                entryValues.put("active", 1);
                entryValues.put("is_root", 1);
                entryValues.put("fid", 0);
                entryValues.put("revision_id", 0);

                if (cursor != null) {
                    helper.update(cursor.getLong(MetadataHelper.MetadataQuery._ID), entryValues);
                } else {
                    helper.insert(entryValues);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Error inserting root " + root.getId());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        helper.delete(
                "(is_root = 1 AND root_id != ?) AND (active = ?)",
                new String[]{Long.toString(accountInfo.rootId), "0"});

        helper.release();
    }

    /**
     * Starts a refresh only if none is running; calls made while one is in progress are dropped,
     * not queued.
     */
    public static void refreshAccountInfo(Context context) {
        if (sRefreshAccountInfoTask == null && context != null) {
            sRefreshAccountInfoTask = new RefreshAccountInfoTask();
            sRefreshAccountInfoTask.execute(context);
        }
    }

    /**
     * The splash image lives in the app's external files directory, one file per company id; null
     * when there is no account info or the file is missing or unreadable.
     */
    public static File getSplashImageFile(Context context) {
        Person accountInfo = AuthUtils.getAccountInfo(context);

        if (accountInfo != null) {
            File splash =
                    new File(
                            context.getExternalFilesDir(null),
                            "branding_splash_" + accountInfo.companyId
                    );
            if (splash.exists() && splash.canRead()) {
                return splash;
            }
        }

        return null;
    }

    /**
     * Downloads the branding image for the stored account's company and overwrites the splash
     * file. It blocks on the network, and RefreshBrandingTask calls it from doInBackground. IO
     * errors are logged, not thrown, and the file is written only when external storage is
     * mounted.
     */
    public static void refreshBranding(Context context, SyncedToolAPI2 syncedToolAPI2) {
        Person accountInfo = AuthUtils.getAccountInfo(context);

        File splashOut = new File(
                context.getExternalFilesDir(null),
                "branding_splash_" + accountInfo.companyId
        );

        try {
            InputStream inputStream = syncedToolAPI2.refreshBranding(accountInfo.companyId);

            if (inputStream != null) {
                try {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        OutputStream output = null;
                        try {
                            byte[] output_buffer = new byte[4096];
                            int read = 0;

                            output = new FileOutputStream(splashOut);
                            // Copies in 4096-byte chunks until read returns -1 at end of stream.
                            while ((read = inputStream.read(output_buffer)) >= 0) {
                                output.write(output_buffer, 0, read);
                            }
                            output.close();
                        } catch (IOException ex) {
                            Log.e(TAG, "Error writing " + splashOut, ex);
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (IOException closeEx) {
                                }
                            }
                        }
                    }
                } finally {
                    // Once obtained, the input stream is closed on every path, including when
                    // storage is not mounted and nothing is written.
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "Error refreshing branding: ", ex);
        }
    }

    /**
     * Signs out while keeping the server and login details for the next sign-in.
     */
    public static void signOut(final Context context) {
        signOut(context, true);
    }

    /**
     * Clears local data along two parallel paths: a single-thread executor deletes the content
     * provider's data and the external files directory, and an UnlinkTask revokes access and
     * clears preferences. The six settings are read before either starts because UnlinkTask clears
     * both preference files; when persistInfo is true, onPostExecute writes them back after that
     * clear and then refreshes the document provider roots.
     */
    public static void signOut(final Context context, boolean persistInfo) {
        // Save some settings
        final String username = getUsername(context);
        final String hostname = getHostname(context);
        final String scheme = getScheme(context);
        final String port = getPort(context);

        final boolean isIntroPopedUp = ShowcaseUtil.isIntroShowcasePoppedUp(context);
        final boolean isLinkPopedUp = ShowcaseUtil.isShareLinksShowcasePoppedUp(context);

        // Runs off the calling thread with no ordering against UnlinkTask; deleting the external
        // files directory also removes the splash image kept there.
        Executors.newSingleThreadExecutor().execute(() -> {
            ContentProviderClient providerClient = null;

            try {
                providerClient = context
                        .getContentResolver()
                        .acquireContentProviderClient(SyncedToolContract.CONTENT_AUTHORITY);

                if (providerClient != null) {
                    providerClient.delete(SyncedToolContract.BASE_CONTENT_URI, null, null);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Error deleting database on sign out: ", ex);
            } finally {
                if (providerClient != null) {
                    providerClient.release();
                }
            }

            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    FileUtils.deleteDirectory(context.getExternalFilesDir(null));
                }
            } catch (Exception ex) {
                Log.e(TAG, "Error deleting downloaded files on sign out: ", ex);
            }
        });


        sUnlinkTask = new UnlinkTask() {
            @Override
            protected void onPostExecute(UnlinkTaskResult result) {
                // onPostExecute runs on the main thread after doInBackground has cleared
                // preferences, so these writes survive; with persistInfo false nothing is
                // restored.
                if (persistInfo) {
                    // Restore some settings
                    setUsername(context, username);
                    setHostname(context, hostname);
                    setScheme(context, scheme);
                    setPort(context, port);
                    ShowcaseUtil.setIntroShowcasePoppedUp(context, isIntroPopedUp);
                    ShowcaseUtil.setLinksShowcasePoppedUp(context, isLinkPopedUp);

                    DocumentsStorageProvider.refreshDocumentProviderRoots(context);
                }
            }
        };
        sUnlinkTask.execute(context);
    }

    /**
     * NEW_TASK with CLEAR_TASK lets a non-activity context start the screen and removes every
     * existing activity in the task, so back does not return to earlier screens.
     */
    public static void startMainActivity(final Context context) {
        Intent main = new Intent(context, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(main);
    }

    /**
     * Same flags and behavior as startMainActivity.
     */
    public static void startWelcomeActivity(final Context context) {
        Intent welcome = new Intent(context, WelcomeActivity.class);
        welcome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(welcome);
     }
     public static void startLoginActivity(final Context context) {
        Intent login = new Intent(context, LoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(login);
     }

    /**
     * Outcome of a refresh; onPostExecute acts only on SUCCESS, so ERROR and UNAUTHORIZED both end
     * without further work.
     */
    enum RefreshAccountInfoResult {
        SUCCESS,
        ERROR,
        UNAUTHORIZED
    }

    /**
     * Fetches account info in the background, stores it through setAccountInfo, then may start a
     * branding refresh.
     */
    public static class RefreshAccountInfoTask extends AsyncTask<Context, Void, RefreshAccountInfoResult> {
        Context mContext;

        @Inject
        SyncedToolAPI2 syncedToolAPI2;

        @Override
        protected RefreshAccountInfoResult doInBackground(Context... params) {
            // Kept in a field because onPostExecute needs the context to find the splash file.
            mContext = params[0];

            // Injection happens here, before syncedToolAPI2 is first used; the field stays null
            // until doInBackground runs.
            SyncedToolApplication
                    .get(mContext)
                    .getSyncedToolComponent()
                    .injectRefreshAccountInfoTask(this);

            try {
                Person account = syncedToolAPI2.getAccountInfo();
                // A null account falls through to ERROR without touching the stored info.
                if (account != null) {
                    AuthUtils.setAccountInfo(mContext, account);
                    return RefreshAccountInfoResult.SUCCESS;
                }
            } catch (SyncedToolAPIException.UnauthorizedException ex) {
                return RefreshAccountInfoResult.UNAUTHORIZED;
            } catch (Exception ex) {
                Log.e(TAG, "Error refreshing account info: ", ex);
            }

            return RefreshAccountInfoResult.ERROR;
        }

        @Override
        protected void onPostExecute(final RefreshAccountInfoResult result) {
            // Cleared first so refreshAccountInfo can start a new task even while the branding
            // branch below runs.
            sRefreshAccountInfoTask = null;

            switch (result) {
                case SUCCESS:
                    File splash = getSplashImageFile(mContext);
                    // Branding is refreshed only when a splash file already exists and was last
                    // modified more than an hour ago (1000 * 60 * 60 = 3,600,000 ms). Example: a
                    // file written 90 minutes ago gives diff 5,400,000 and triggers a download;
                    // when no file exists, no download is started from here.
                    if (splash != null && splash.exists() && splash.canRead()) {
                        long diff = System.currentTimeMillis() - splash.lastModified();
                        if (diff > 1000 * 60 * 60) {
                            sRefreshBrandingTask = new RefreshBrandingTask();
                            sRefreshBrandingTask.execute(mContext);
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            sRefreshAccountInfoTask = null;
        }
    }

    enum RefreshBrandingResult {
        SUCCESS,
        ERROR
    }

    /**
     * Runs refreshBranding on a background thread, with its API client injected first.
     */
    public static class RefreshBrandingTask extends AsyncTask<Context, Void, RefreshBrandingResult> {
        @Inject
        SyncedToolAPI2 syncedToolAPI2;

        @Override
        protected RefreshBrandingResult doInBackground(Context... params) {
            Context context = params[0];

            SyncedToolApplication
                    .get(context)
                    .getSyncedToolComponent()
                    .injectRefreshBrandingTask(this);

            refreshBranding(context, syncedToolAPI2);

            // Always SUCCESS, since refreshBranding logs its own errors instead of throwing.
            return RefreshBrandingResult.SUCCESS;
        }

        @Override
        protected void onPostExecute(final RefreshBrandingResult result) {
            sRefreshBrandingTask = null;
        }

        @Override
        protected void onCancelled() {
            sRefreshBrandingTask = null;
        }
    }

    enum UnlinkTaskResult {
        SUCCESS,
        ERROR
    }

    /**
     * Signs out against the server and clears local state: revoke access, cancel pinned-item sync
     * and auto backup work, clear both preference files, and delete stored share links.
     */
    public static class UnlinkTask extends AsyncTask<Context, Void, UnlinkTaskResult> {
        @Inject
        SyncedToolAPI2 syncedToolAPI2;
        @Inject
        ShareLinkDao shareLinkDao;

        @Override
        protected UnlinkTaskResult doInBackground(Context... params) {
            Context context = params[0];

            SyncedToolApplication
                    .get(context)
                    .getSyncedToolComponent()
                    .injectUnlinkTask(this);

            // A revoke that fails with IOException is only logged, so local cleanup still runs
            // when the server cannot be reached.
            try {
                syncedToolAPI2.revokeAccess();
            } catch (IOException e) {
                Log.e(TAG, "Error unlinking: ", e);
            }

            WorkManager.getInstance(context).cancelAllWorkByTag(SyncPinnedItems.TAG);
            WorkManager.getInstance(context).cancelAllWorkByTag(AutoBackupWorker.TAG);

            // Clear preferences
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
            // The named preferences file is cleared as well as the default one; commit writes
            // synchronously, so both are empty before onPostExecute runs.
            context.getSharedPreferences("SyncedToolPreferences", Context.MODE_PRIVATE)
                    .edit().clear().commit();

            shareLinkDao.deleteShareLinksData();
            // Always SUCCESS; the subclass in signOut does not look at the result.
            return UnlinkTaskResult.SUCCESS;
        }

        @Override
        protected void onCancelled() {
            sUnlinkTask = null;
        }
    }
}
