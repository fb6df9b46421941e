/*
 * Background worker that refreshes account info and then the server metadata of every row returned
 * by getCached. doWork first stores the fetched account info. If the refresh is forced, or the
 * offline_update preference allows it on the current connection, it walks the cursor. For each row
 * it fetches file metadata by root and file id and hands it to the repository. Failures are logged
 * or printed, and the worker reports success in every case.
 */
package com.evtario.syncedtool.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class SyncPinnedItems extends Worker {

    public static String TAG = "com.evtario.syncedtool.workers.SyncPinnedItems";

    private Context context;

    @Inject
    SyncedToolAPI2 syncedToolAPI2;
    @Inject
    MyFilesRepository myFilesRepository;

    /**
     * Injection happens here, before doWork uses syncedToolAPI2 and myFilesRepository.
     */
    public SyncPinnedItems(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        SyncedToolApplication.get(getApplicationContext()).getSyncedToolComponent().injectSyncPinnedItems(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // A null result leaves the stored account info as it was; an IOException is printed
            // and the run goes on.
            Person accountInfo = syncedToolAPI2.getAccountInfo();
            if (accountInfo != null) {
                AuthUtils.setAccountInfo(context, accountInfo);
            }
        }catch (IOException e){
            e.printStackTrace();;
        }

        // Forcing the refresh skips the preference and connection check below.
        final boolean forceRefresh = getInputData().getBoolean("com.evtario.syncedtool.extras.EXTRA_FORCE_REFRESH", false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String updatePref = prefs.getString("offline_update", "wifi");


        // Same rule as the download check in SyncMetadataWorker: "always", or "wifi" while on
        // Wi-Fi; && binds tighter than ||.
        if (forceRefresh || TextUtils.equals(updatePref, "always") || TextUtils.equals(updatePref, "wifi") && Utils.connectionType(context) == ConnectivityManager.TYPE_WIFI) {
            // get up to date metadata for each pinned file
            // just block and wait for the api
            MetadataHelper mdh = new MetadataHelper(context);
            ArrayList<Callable<Object>> todo = new ArrayList<>();
            try {
                Cursor cached = mdh.getCached();
                if (cached != null) {
                    try {
                    while (cached.moveToNext()) {
                        // columns: ROOT_ID, PARENT_PATH, FID (file id), IS_DIR
                        final long suRootId = cached.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                        final String parentPath = cached.getString(MetadataHelper.MetadataQuery.PARENT_PATH);
                        final long fId = cached.getLong(MetadataHelper.MetadataQuery.FID);
                        boolean isDir = (cached.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0);
                        getMetadataItem(suRootId,fId,parentPath);
                    }
                    } finally {
                        // Closed in finally, so the cursor is released even when a fetch throws
                        // out of the loop.
                        cached.close();
                    }
                }

            }catch(Exception e){
                FirebaseCrashlytics.getInstance().log("getCached() called from SyncMetadataWorker >>> "+e.getMessage());
            }
            // Released after the walk, whether it finished or not.
            mdh.release();

        }


        return Result.success();

    }

    /**
     * An IOException for one item is printed and the walk continues with the next row; the fetched
     * metadata is passed to saveMetadata unchecked.
     */
    private void getMetadataItem(long rootId, long  fileId, String parentPath) {
        try{
            FileDao fileMetadata = syncedToolAPI2.getFileMetadata(rootId, fileId, false);
            myFilesRepository.saveMetadata(fileMetadata);
        }catch (IOException e){
            e.printStackTrace();;
        }
    }


}
