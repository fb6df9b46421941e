/*
 * Locks the files whose metadata ids arrive in the worker's input, with one server call per id,
 * then reports a single outcome. doWork reads the id array and hands it to doActionLock.
 * doActionLock looks up each row, calls the injected API's lock, and folds every failure into one
 * LockResult. That result is shown as a toast on the main thread through the injected executors,
 * and it is also sent out as an ACTION_LOCK_COMPLETE broadcast. The two injected fields are filled
 * in the constructor, so they are set before doWork runs.
 */
package com.evtario.syncedtool.workers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.SyncedToolAPIException;
import com.evtario.syncedtool.event.PermissionDeniedEvent;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.util.Utils;

import java.io.IOException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class LockDataWorker extends Worker {
    /**
     * Outcomes of a lock run; the chosen value travels as the broadcast's RESULT extra, which
     * works because Java enums are Serializable.
     */
    public enum LockResult {
        SUCCESS, ERROR, ERROR_LOCKING_DISABLED, ERROR_PERMISSION, ERROR_LOCKED, IOEXCEPTION
    }
    /**
     * Action of the broadcast sent at the end of every doActionLock call, whatever the result.
     */
    public static final String ACTION_LOCK_COMPLETE = "com.evtario.syncedtool.LOCK_COMPLETE";

    public static String TAG = LockDataWorker.class.getSimpleName();
    @Inject
    SyncedToolAPI2 syncedToolAPI2;
    @Inject AppExecutors executors;

    private Context context;

    public LockDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context= context;
        // Fills syncedToolAPI2 and executors through the application's component; doActionLock
        // dereferences both, so this call must stay in the constructor.
        SyncedToolApplication.get(getApplicationContext()).getSyncedToolComponent().injectLockDataWorker(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        // The caller stores the ids as an int array under this key.
        int[] metadataIds = inputData.getIntArray("com.evtario.syncedtool.extras.METADATAIDS");

        doActionLock(metadataIds);
        // WorkManager always gets success, so the job is never retried; the outcome reaches the
        // user only through the toast and the broadcast.
        return Result.success();
    }

    private void doActionLock(int[] metadataIds) {
        LockResult result = LockResult.SUCCESS;
        long fileId;
        long rootId;
        boolean isFolder;

        MetadataHelper metadataHelper = new MetadataHelper(context);
        // result starts as SUCCESS and each failing row overwrites it, so the last failure decides
        // what is shown. A row that succeeds or whose cursor is null keeps the previous value.
        for (int metadataId : metadataIds) {
            Cursor c = metadataHelper.get(metadataId);
            if (c != null) {
                // Column 6 is the root id, column 1 the file id, and column 5 a folder flag
                // where any value above 0 means folder.
                rootId = c.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                fileId = c.getLong(MetadataHelper.MetadataQuery.FID);
                isFolder = c.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0;
                c.getString(MetadataHelper.MetadataQuery.PATH);
                c.close();
                // Each caught exception only sets result, and the loop goes on with the next id,
                // so one failure does not stop the remaining ids from being tried.
                try {
                    // A null return from lock is treated the same as a LockedException, giving
                    // ERROR_LOCKED.
                    if (syncedToolAPI2.lock(rootId, fileId, isFolder) == null) {
                        result = LockResult.ERROR_LOCKED;
                    }

                } catch (SyncedToolAPIException.PermissionFailureException e) {
                    result = LockResult.ERROR_PERMISSION;
                } catch (SyncedToolAPIException.LockedException e){
                    result = LockResult.ERROR_LOCKED;
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                    result = LockResult.IOEXCEPTION;
                }

            }
        }

        metadataHelper.release();

        // Copied into a final local so the anonymous Runnable can capture it.
        final LockResult finalResult = result;
        // Toasts must be shown from the main thread; this call only queues the Runnable, so the
        // broadcast below may go out before the toast appears.
        executors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                switch (finalResult) {
                    case SUCCESS:
                        // The id count is passed both as the plural quantity and as the format
                        // argument; for 3 ids the plural form for 3 is picked and 3 is filled in.
                        Toast.makeText(context,
                                context.getResources().getQuantityString(R.plurals.lock_success, metadataIds.length, metadataIds.length),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case ERROR_LOCKING_DISABLED:
                        Toast.makeText(context, R.string.lock_error_locking_disabled, Toast.LENGTH_SHORT).show();
                        break;
                    case ERROR_PERMISSION:
                        // Posts to the default EventBus before the toast, so subscribers also
                        // learn of the permission failure.
                        EventBus.getDefault().post(new PermissionDeniedEvent());
                        Toast.makeText(context, R.string.lock_error_permission, Toast.LENGTH_SHORT).show();
                        break;
                    case ERROR_LOCKED:
                        Toast.makeText(context, R.string.lock_error_locked, Toast.LENGTH_LONG).show();
                        break;
                    case IOEXCEPTION:
                    case ERROR:
                        // IOEXCEPTION and ERROR share this branch: offline gives the offline
                        // message, otherwise the plural error form picked by the id count, with no
                        // format arguments.
                        if (!Utils.isOnline(context)) {
                            Toast.makeText(context, R.string.lock_offline_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getQuantityString(R.plurals.lock_error, metadataIds.length), Toast.LENGTH_SHORT).show();
                        }
                }
            }
        });

        Intent intent = new Intent(ACTION_LOCK_COMPLETE);
        // The enum goes in as a Serializable extra; receivers read it back with
        // getSerializableExtra.
        intent.putExtra("com.evtario.syncedtool.extras.RESULT", result);

        context.sendBroadcast(intent);
    }
}
