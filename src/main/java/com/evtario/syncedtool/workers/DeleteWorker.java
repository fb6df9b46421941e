/*
 * Deletes a batch of files and folders on the server by metadata id, then mirrors each success in
 * local metadata and cache, and reports one combined result. doWork reads the id array from input
 * data and always returns success. For each id, the row's root, file id, path and folder flag are
 * read and the API delete is attempted. On a non-null response the row is marked deleted, and
 * folders also cascade to their descendants. All outcomes fold into one DeleteMetadata, which then
 * drives a main-thread Toast or event and is broadcast under ACTION_DELETE_COMPLETE.
 */
package com.evtario.syncedtool.workers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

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

public class DeleteWorker extends Worker {
    public static final String ACTION_DELETE_COMPLETE = "com.evtario.syncedtool.DELETE_COMPLETE";
    public static String TAG = "DeleteWorker";

    /**
     * ERROR marks a null API response, ERROR_LOCKED and ERROR_PERMISSION come from the matching
     * API exceptions, and IOEXCEPTION comes from any IOException not caught earlier.
     */
    public enum DeleteResult {
        SUCCESS, ERROR, ERROR_LOCKED, ERROR_PERMISSION, IOEXCEPTION
    };

    /**
     * Name and type are overwritten for every row found until a locked row is recorded, so they
     * describe that locked row, or else the last row found. The
     * result starts as SUCCESS and is changed by the error handling below.
     */
    private class DeleteMetadata {
        private String nameData;
        private boolean isDir;
        private DeleteResult result = DeleteResult.SUCCESS;
    }

    private Context context;

    @Inject
    SyncedToolAPI2 syncedToolAPI2;
    @Inject
    AppExecutors executors;

    public DeleteWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;

        // The application component fills syncedToolAPI2 and executors here, before doWork can
        // run.
        SyncedToolApplication.get(getApplicationContext()).getSyncedToolComponent().injectDeleteWorker(this);
    }


    @Override
    public Result doWork() {
        // Ids arrive as ints and are widened to long per row, and the array length also sets the
        // plural count in the success and error Toasts.
        int[] metadataIds = getInputData().getIntArray("com.evtario.syncedtool.extras.METADATAIDS");

        doActionDelete(metadataIds);
        return Result.success();
    }

    private void doActionDelete(int[] metadataIds) {
        DeleteMetadata deleteMetadata = new DeleteMetadata();
        MetadataHelper metadataHelper = new MetadataHelper(context);

        // Loop through the files and try to delete
        for (int id: metadataIds) {
            long metadataId = (long) id;

            // Get information for the id
            Cursor c = metadataHelper.get(metadataId);
            // A null cursor skips this id and leaves the result unchanged.
            if (c != null){
                long rootId = c.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                long fileId = c.getLong(MetadataHelper.MetadataQuery.FID);
                String path = c.getString(MetadataHelper.MetadataQuery.PATH);
                boolean isDir = (c.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0);
                // The cursor is closed before the network call, since every needed value is
                // already copied into locals.
                c.close();
                // For example, with ids for a locked folder and then a file, the file's pass skips
                // this block, so nameData stays the folder's basename and isDir stays true.
                if (deleteMetadata.result != DeleteResult.ERROR_LOCKED) {
                    deleteMetadata.nameData = FileUtils.basename(path);
                    deleteMetadata.isDir = isDir;
                }

                try {
                    // A non-null return counts as success, and null counts as a plain error.
                    if (syncedToolAPI2.delete(rootId, fileId, isDir) != null) {
                        // update local metadata to mark this as deleted

                        if (isDir) {
                            // For a folder, the folder row is unpinned first. Every descendant
                            // under the same root and path is then marked deleted, unpinned, and
                            // stripped of its cached copy.
                            metadataHelper.updatePinned(metadataId, false);

                            // Mark every descendant as deleted and clear its pinned and cached state
                            Cursor descendants = metadataHelper.getDescendants(rootId, path);
                            // A null descendants cursor skips the cascade, but the folder row
                            // itself is still marked deleted below.
                            if (descendants != null) {
                                while (descendants.moveToNext()) {
                                    long childMetadataId = descendants.getLong(MetadataHelper.MetadataQuery._ID);
                                    metadataHelper.updateIsDeleted(childMetadataId, true);

                                    // Delete pinned info
                                    if (descendants.getInt(MetadataHelper.MetadataQuery.PINNED) > 0) {
                                        // Only rows that are currently pinned get this extra
                                        // update.
                                        metadataHelper.updatePinned(childMetadataId, false);
                                    }

                                    // Delete local cache file
                                    if (!"".equals(descendants.getString(MetadataHelper.MetadataQuery.CACHED))) {
                                        // Each cached descendant has its pointer cleared and then
                                        // its local file deleted, while the folder row itself gets
                                        // no deleteLocalFile call.
                                        metadataHelper.updateCached(childMetadataId, "");
                                        FileUtils.deleteLocalFile(context, childMetadataId);
                                    }
                                }
                                descendants.close();
                            }
                        } else {
                            // Is file
                            // delete local cache file
                            FileUtils.deleteLocalFile(context, metadataId);
                        }
                        // mark local metadata as deleted
                        metadataHelper.updateIsDeleted(metadataId, true);
                    } else {
                        // A null response only replaces SUCCESS, so an earlier locked, permission
                        // or I/O result is kept.
                        if (deleteMetadata.result == DeleteResult.SUCCESS) {
                            deleteMetadata.result = DeleteResult.ERROR;
                        }
                    }
                } catch (SyncedToolAPIException.PermissionFailureException ex) {
                    // Exceptions overwrite any earlier result, so the last failing id decides; for
                    // example, a locked id followed by an I/O failure reports IOEXCEPTION.
                    deleteMetadata.result = DeleteResult.ERROR_PERMISSION;
                } catch (SyncedToolAPIException.LockedException ex) {
                    deleteMetadata.result = DeleteResult.ERROR_LOCKED;
                } catch (IOException ex) {
                    Log.e(TAG, "IOException", ex);
                    deleteMetadata.result = DeleteResult.IOEXCEPTION;
                }
            }
        }
        // Released before reporting, which uses only the collected result.
        metadataHelper.release();

        // Send results to main thread to display a Toast.
        executors.mainThread().execute(() -> {
            // The lambda reads deleteMetadata after the loop has finished, so the switch sees the
            // final result.
            switch (deleteMetadata.result) {
                case SUCCESS:
                    // The count is the number of ids requested, not the number of rows actually
                    // found or deleted.
                    Toast.makeText(context, context.getResources().getQuantityString(
                            R.plurals.delete_success, metadataIds.length,
                            metadataIds.length), Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_LOCKED:
                    String message = "";
                    // The locked message uses LENGTH_LONG and picks the folder or file wording
                    // from the recorded isDir.
                    if (deleteMetadata.isDir) {
                        message = String.format(context.getResources().getString(
                                R.string.delete_locked_folder),
                                FileUtils.basename(deleteMetadata.nameData));
                    } else {
                        message = String.format(context.getResources().getString(
                                R.string.delete_locked_file),
                                FileUtils.basename(deleteMetadata.nameData));
                    }
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    break;
                case ERROR_PERMISSION:
                    // No Toast here; a PermissionDeniedEvent is posted on the default EventBus for
                    // its subscribers.
                    EventBus.getDefault().post(new PermissionDeniedEvent());
                    break;
                case IOEXCEPTION:
                    // App is offline, notify the user
                    if (!Utils.isOnline(context)) {
                        Toast.makeText(context, R.string.delete_offline_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getQuantityString(
                                R.plurals.delete_error, metadataIds.length),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A null API response gives no user message, only the broadcast below.
                case ERROR:
                default:
                    // Do nothing
                    break;
            }
        });

        // Broadcast the result
        Intent deleteIntent = new Intent(ACTION_DELETE_COMPLETE);
        // The enum is sent as a Serializable extra.
        deleteIntent.putExtra("com.evtario.syncedtool.extras.RESULT", deleteMetadata.result);
        context.sendBroadcast(deleteIntent);
    }
}
