/*
 * Background WorkManager job that unlocks a batch of metadata rows on the server and reports one
 * combined outcome. doWork reads an int array of ids from the input data and passes it to
 * doActionUnlock. That method looks up each row in the local metadata store, calls the injected
 * API's unlock, and folds every failure into one shared UnlockMetadata holder. After the loop, a
 * Runnable posted to the main-thread executor shows a toast chosen by that outcome, and the same
 * outcome is broadcast with ACTION_UNLOCK_COMPLETE. The injected fields must be set by the
 * constructor's component call before doWork runs.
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
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;

import java.io.IOException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class UnlockDataWorker extends Worker {
    public static String TAG = UnlockDataWorker.class.getSimpleName();

    /**
     * Action of the broadcast sent at the end of every doActionUnlock call, failed runs included;
     * the outcome travels as an UnlockResult in the RESULT extra.
     */
    public static final String ACTION_UNLOCK_COMPLETE = "com.evtario.syncedtool.UNLOCK_COMPLETE";

    @Inject
    SyncedToolAPI2 syncedToolAPI2;

    @Inject
    AppExecutors executors;

    private Context context;

    public enum UnlockResult {
        SUCCESS, ERROR, ERROR_PERMISSION, ERROR_LOCKED, IOEXCEPTION;
    }

    /**
     * One holder is shared by all ids. Each failing row overwrites the result, so the last failure
     * is reported; name and root flag follow every row found until a locked row is recorded. If
     * no row fails, the result stays SUCCESS.
     */
    private class UnlockMetadata {
        private boolean isRoot = false;
        private String name;
        private UnlockResult result = UnlockResult.SUCCESS;
    }

    public UnlockDataWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;

        // Fills syncedToolAPI2 and executors from the application's component; doActionUnlock
        // dereferences both, so this call must stay in the constructor.
        SyncedToolApplication.get(getApplicationContext())
                .getSyncedToolComponent()
                .injectUnlockDataWorker(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        doActionUnlock(data.getIntArray("com.evtario.syncedtool.extras.METADATAIDS"));
        // Success is returned whatever the unlock outcome; failures reach the user only through
        // the toast and the broadcast.
        return Result.success();
    }

    private void doActionUnlock(final int[] metadataIds) {
        // Example: ids {3, 7}, where row 3 is locked and row 7 is refused for permission, end with
        // result ERROR_PERMISSION, while name and isRoot still come from row 3 because the locked
        // result blocked their update for row 7.
        final UnlockMetadata unlockMetadata = new UnlockMetadata();

        MetadataHelper metadataHelper = new MetadataHelper(context);
        for (int i = 0; i < metadataIds.length; i++) {
            Cursor metadataRow = metadataHelper.get(metadataIds[i]);
            // Ids with no row are skipped and leave the result unchanged, yet they still count in
            // metadataIds.length for the plural messages.
            if (metadataRow != null) {
                // Column indexes: 6 root id, 2 path, 1 datafile id, 5 folder flag. They must be
                // read before the cursor is closed.
                long rootId = metadataRow.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                String path = metadataRow.getString(MetadataHelper.MetadataQuery.PATH);
                long datafileId = metadataRow.getLong(MetadataHelper.MetadataQuery.FID);
                boolean isFolder = metadataRow.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0;
                metadataRow.close();

                if (unlockMetadata.result != UnlockResult.ERROR_LOCKED) {
                    unlockMetadata.name = FileUtils.basename(path);
                    // A folder with datafile id 0 is treated as a root, which switches the locked
                    // message to the team-share text.
                    unlockMetadata.isRoot = isFolder && datafileId == 0;
                }

                try {
                    if (syncedToolAPI2.unlock(rootId, datafileId, isFolder) == null) {
                        unlockMetadata.result = UnlockResult.ERROR;
                    }
                } catch (SyncedToolAPIException.PermissionFailureException e) {
                    unlockMetadata.result = UnlockResult.ERROR_PERMISSION;
                } catch (SyncedToolAPIException.LockedException e) {
                    unlockMetadata.result = UnlockResult.ERROR_LOCKED;
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                    unlockMetadata.result = UnlockResult.IOEXCEPTION;
                }
            }
        }
        metadataHelper.release();

        // The toast runs later on the main thread, while the broadcast below is sent at once from
        // the worker thread, so receivers may get the result before the toast appears.
        executors.mainThread().execute(() -> {
            switch (unlockMetadata.result) {
                case SUCCESS:
                    Toast.makeText(context,
                            context.getResources().getQuantityString(R.plurals.unlock_success,
                                    metadataIds.length, metadataIds.length), Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_PERMISSION:
                    EventBus.getDefault().post(new PermissionDeniedEvent());
                    Toast.makeText(context, R.string.unlock_error_permission, Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_LOCKED:
                    String message;
                    if (unlockMetadata.isRoot) {
                        message = context.getResources().getString(R.string.unlock_locked_team_share);
                    } else {
                        message = String.format(context.getResources()
                                        .getString(R.string.unlock_locked_data),
                                unlockMetadata.name);
                    }
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    break;
                case IOEXCEPTION:
                case ERROR:
                    // When offline, the offline toast replaces the generic failure toast; return
                    // only ends this Runnable.
                    if (!Utils.isOnline(context)) {
                        Toast.makeText(context, R.string.unlock_offline_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(context,
                            context.getResources().getQuantityString(R.plurals.unlock_error,
                                    metadataIds.length), Toast.LENGTH_SHORT).show();
                    break;
            }
        });

        Intent broadcastIntent = new Intent(ACTION_UNLOCK_COMPLETE);
        // UnlockResult is an enum, so it goes into the intent as a Serializable extra.
        broadcastIntent.putExtra("com.evtario.syncedtool.extras.RESULT", unlockMetadata.result);
        context.sendBroadcast(broadcastIntent);
    }

}
