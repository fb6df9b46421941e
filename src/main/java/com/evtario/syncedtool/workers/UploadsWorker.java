/*
 * Uploads one file, named by a stream URI in the work input, to a remote folder as a WorkManager
 * job, and reports the result through a notification, broadcasts and an optional toast.
 * doActionUpload resolves the URI to a readable file, copying provider content into a cache file
 * when the path itself is unreadable. It then records or reuses an upload row through
 * UploadMetadataHelper, applies the account's excluded-extension policy, starts the API upload and
 * polls until a listener callback or the abort receiver marks it finished. The shared UploadMeta
 * object carries the handler, finished flag, result and row id between the worker thread, the
 * listener callbacks and the cancel receiver. After a successful upload, local file metadata is
 * synced and a DownloadWorker may be queued when the target folder is pinned.
 */
package com.evtario.syncedtool.workers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.Extras;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.SyncedToolAPIException;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.api2.model.UploadResponse;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.provider.UploadMetadataHelper;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.inject.Inject;

public class UploadsWorker extends Worker {

    public static String TAG = "MultipleUploadsWorker";
    private NotificationManager mNotifyManager;
    private Context context;
    /**
     * Filled in by the component injection in the constructor; used to start the upload and, for
     * interactive runs, to fetch the parent folder's permissions.
     */
    @Inject
    SyncedToolAPI2 syncedToolAPI2;
    /**
     * Filled in by the same injection; its main-thread executor posts the toast and final
     * notification for interactive runs.
     */
    @Inject
    AppExecutors executors;

    /**
     * Instantiates a new Uploads worker.
     *
     * @param context      the context
     * @param workerParams the worker params
     */
    public UploadsWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Injection must run here, before doWork, because doActionUpload reads syncedToolAPI2 and
        // executors without null checks.
        SyncedToolApplication.get(getApplicationContext()).getSyncedToolComponent().injectUploadsWorker(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The job reports success to WorkManager whatever the upload result; the real outcome
        // travels through the notification, the row status and the UPLOAD_COMPLETE broadcast.
        doActionUpload();
        return Result.success();
    }

    //--------------------------------------------------
    // UPLOAD
    //--------------------------------------------------
    private void doActionUpload() {
        // Notification channels exist only from Oreo on; creating the channel again with the same
        // id leaves an existing channel in place, so this can run on every job.
        if (Utils.hasOreo()) {
            CharSequence name = context.getString(R.string.default_notification_channel_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            final NotificationChannel mChannel = new NotificationChannel("com.evtario.syncedtool.notification.channel.general", name, importance);
            mNotifyManager.createNotificationChannel(mChannel);
        }
        UploadMeta uploadMeta = new UploadMeta();
        // A missing root id reads as 0 and fails the rootId > 0 guard, so the job then does
        // nothing at all, not even the completion broadcast.
        long rootId = getInputData().getLong("com.evtario.syncedtool.extras.ROOT_ID", 0);
        long parentId = getInputData().getLong("com.evtario.syncedtool.extras.PARENT_ID", 0);
        String parentPath = getInputData().getString("com.evtario.syncedtool.extras.PARENT_PATH");
        // Runs without the INTERACTIVE flag count as interactive and get the permission-dependent
        // toast at the end.
        boolean fromIntent = getInputData().getBoolean("com.evtario.syncedtool.extras.INTERACTIVE", true);
        String stagingPath = getInputData().getString("com.evtario.syncedtool.extras.STAGING_PATH");
        Uri uri = Uri.parse(getInputData().getString(Intent.EXTRA_STREAM));
        // All work, including the UPLOAD_COMPLETE broadcast and staging cleanup, happens only
        // inside this guard.
        if (rootId > 0 && parentPath != null && uri != null) {
            String filePath = FileUtils.parseUriToPath(context, uri);
            UploadMetadataHelper helper = new UploadMetadataHelper(context);
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, "com.evtario.syncedtool.notification.channel.general");
            Intent activityIntent = new Intent(context, ItemListActivity.class);
            activityIntent.setAction("com.evtario.syncedtool.FILES");
            activityIntent.putExtra("com.evtario.syncedtool.extras.ROOT_ID", rootId);
            activityIntent.putExtra("com.evtario.syncedtool.extras.PARENT_ID", parentId);
            activityIntent.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", parentPath);
            Intent abortIntent = new Intent("com.evtario.syncedtool.UPLOAD_ABORT");
            // Tapping the cancel action sends UPLOAD_ABORT with no INTENT_ID extra, which the
            // receiver registered below reads as 0 and treats as matching this upload.
            PendingIntent pendingAbortIntent = PendingIntent.getBroadcast(context, 0, abortIntent, PendingIntent.FLAG_IMMUTABLE);
            notifyBuilder
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.notify_upload_preparing))
                    .setSmallIcon(R.drawable.ic_upload_dark)
                    .setOngoing(true)
                    .setContentIntent(PendingIntent.getActivity(context, 1, activityIntent, PendingIntent.FLAG_MUTABLE))
                    .setProgress(100, 0, true).addAction(android.R.drawable.ic_delete, context.getString(android.R.string.cancel), pendingAbortIntent);
            // Every notify in this worker reuses UPLOAD_NOTIFICATION_ID, so each call replaces the
            // one ongoing notification instead of adding another.
            mNotifyManager.notify(Extras.UPLOAD_NOTIFICATION_ID, notifyBuilder.build());
            String filename = null;
            File file;
            String ext = null;
            boolean isCacheFile = false;
            InputStream inputStream = null;
            if (filePath != null) {
                filename = FileUtils.basename(filePath);
                file = new File(filePath);
                // A directly readable path is uploaded in place, with the extension taken from the
                // path itself.
                if (file.exists() && file.canRead()) {
                    ext = FileUtils.extension(filePath);
                } else {
                    // Otherwise the content is copied through the content resolver into a cache
                    // file, named after the provider's display name when it gives a usable one.
                    file = null;
                    Cursor uriCursor = null;
                    try {
                        uriCursor = context.getContentResolver().query(uri, null, null, null, null);
                        if (uriCursor != null && uriCursor.moveToFirst()) {
                            // displayFileName keeps only the last path element, so a display name
                            // of "a/b/c.txt" becomes "c.txt", and "", "." or ".." fall back to the
                            // basename of the resolved path.
                            filename = displayFileName(uriCursor.getString(uriCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                        }
                        if (filename == null)
                            filename = FileUtils.basename(filePath);
                        ext = FileUtils.extension(filename);
                        file = FileUtils.getCacheFile(context, filename);
                        inputStream = context.getContentResolver().openInputStream(uri);
                        FileUtils.copy(inputStream, file);
                        inputStream.close();
                        // isCacheFile is set only after a complete copy; it decides whether the
                        // file is deleted once the upload ends.
                        isCacheFile = true;
                    } catch (Exception e) {
                        Log.e(TAG, "Error accessing input stream: ", e);
                        uploadMeta.result = Extras.UploadResult.ERROR;
                    } finally {
                        if (uriCursor != null)
                            uriCursor.close();
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("uri", uri.toString());
                values.put("root_id", rootId);
                values.put("parent_path", parentPath);
                values.put("base_name", filename);
                values.put("extension", ext);
                values.put("created", Utils.getNowFormatted());
                values.put("status", SyncedToolContract.UploadMetadata.Status.PENDING.toString());
                values.put("staging_path", stagingPath);
                // file_size is stored only when a local file is known; after a failed copy the
                // file object can still exist, partly written.
                if (file != null)
                    values.put("file_size", file.length());

                // A row already matching the same file name, parent path and URI is reused by id,
                // and the new values are then not written; only a first attempt inserts a row.
                final Cursor c = helper.get(filename, parentPath, uri.toString());
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    uploadMeta.uploadId = c.getLong(SyncedToolContract.UploadMetadata.Query._ID);
                } else {
                    uploadMeta.uploadId = helper.insert(values);
                }
                if (c != null)
                    c.close();
                // The policy check runs only while the result is still SUCCESS, so an earlier copy
                // failure is not overwritten.
                if (uploadMeta.result.equals(Extras.UploadResult.SUCCESS))  {
                    Person person = AuthUtils.getAccountInfo(context);

                    if (person != null) {
                        if (person.companyPolicy != null && person.companyPolicy.excludedExtensions != null) {
                            if (ext != null) {
                                // The policy string is split on commas, lowercased and stripped of
                                // one leading period; for ".EXE,doc" the entries become "exe" and
                                // "doc", and an ext of "exe" then marks the row ERROR_POLICY and
                                // stops the loop. Entries are not trimmed, so " doc" keeps its
                                // space.
                                String[] excludedExtensions = person.companyPolicy.excludedExtensions.split(",");
                                for (int i = 0; i < excludedExtensions.length; i++) {
                                    String extension = excludedExtensions[i].toLowerCase();
                                    if (extension.startsWith("."))
                                        extension = extension.substring(1); // Remove leading period
                                    if (ext.equals(extension)) {
                                        uploadMeta.result = Extras.UploadResult.ERROR_POLICY;
                                        helper.updateStatus(uploadMeta.uploadId, SyncedToolContract.UploadMetadata.Status.ERROR.toString(), getResultMessage(uploadMeta.result, filename));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (uploadMeta.result.equals(Extras.UploadResult.SUCCESS)) {
                    // These copies exist because the anonymous listener and receiver below can
                    // capture only effectively final locals.
                    String finalFilename = filename;
                    UploadMetadataHelper finalHelper = helper;
                    NotificationCompat.Builder finalNotifyBuilder = notifyBuilder;
                    File finalFile = file;
                    long finalRootId = rootId;
                    String finalParentPath = parentPath;
                    try {
                        notifyBuilder.setContentText(context.getString(R.string.notify_upload_file, file.getName()));
                        mNotifyManager.notify(Extras.UPLOAD_NOTIFICATION_ID, notifyBuilder.build());
                        helper.updateStatus(uploadMeta.uploadId, SyncedToolContract.UploadMetadata.Status.IN_PROGRESS.toString(), getResultMessage(uploadMeta.result, finalFilename));
                        // The listener must be set on the handler before start is called further
                        // down so no progress or completion callback is missed.
                        uploadMeta.handler = syncedToolAPI2.upload(rootId, parentId, file);
                        uploadMeta.handler.setUploadListener(new SyncedToolAPI2.UploadListener() {
                            @Override
                            public void onProgress(int progress) {
                                // Once the result is CANCELED, late progress callbacks neither
                                // redraw the notification nor send progress broadcasts.
                                if (uploadMeta.result != Extras.UploadResult.CANCELED) {
                                    finalNotifyBuilder.setProgress(100, progress, false);
                                    mNotifyManager.notify(Extras.UPLOAD_NOTIFICATION_ID, finalNotifyBuilder.build());
                                    // Listeners of UPLOAD_PROGRESS get the row id, the file size
                                    // and the percentage, so they can show progress per upload.
                                    Intent intent = new Intent("com.evtario.syncedtool.UPLOAD_PROGRESS");
                                    intent.putExtra("com.evtario.syncedtool.extras.UPLOAD_ID", uploadMeta.uploadId);
                                    intent.putExtra("com.evtario.syncedtool.extras.UPLOAD_FILE_SIZE", finalFile.length());
                                    intent.putExtra("com.evtario.syncedtool.extras.PROGRESS", progress);
                                    intent.putExtra("com.evtario.syncedtool.extras.ROOT_ID", finalRootId);
                                    intent.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", finalParentPath);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    context.sendBroadcast(intent);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // Each API exception type maps to its own result, and
                                // getResultMessage later turns that result into the user text;
                                // unknown exceptions become plain ERROR.
                                if (e instanceof SyncedToolAPIException.PermissionFailureException)
                                    uploadMeta.result = Extras.UploadResult.ERROR_PERMISSION;
                                else if (e instanceof SyncedToolAPIException.LockedException)
                                    uploadMeta.result = Extras.UploadResult.ERROR_LOCKED;
                                else if (e instanceof SyncedToolAPIException.MissingFileException)
                                    uploadMeta.result = Extras.UploadResult.ERROR_MISSING_FILE;
                                else if (e instanceof SyncedToolAPIException.PolicyException)
                                    uploadMeta.result = Extras.UploadResult.ERROR_POLICY;
                                else if (e instanceof SyncedToolAPIException.InvalidNameException)
                                    uploadMeta.result = Extras.UploadResult.ERROR_INVALID_NAME;
                                else if (e instanceof SyncedToolAPIException.NameExistsException)
                                    uploadMeta.result = Extras.UploadResult.ERROR_CONFLICT;
                                else if (e instanceof SyncedToolAPIException.InvalidExtensionException)
                                    uploadMeta.result = Extras.UploadResult.ERROR_INVALID_EXTENSION;
                                else
                                    uploadMeta.result = Extras.UploadResult.ERROR;
                                Log.e(TAG, "Upload error:", e);
                                // Setting finished releases the polling loop on the worker thread;
                                // the row status is written right after.
                                uploadMeta.finished = true;
                                finalHelper.updateStatus(uploadMeta.uploadId, SyncedToolContract.UploadMetadata.Status.ERROR.toString(), getResultMessage(uploadMeta.result, finalFilename));
                            }

                            @Override
                            public void onComplete(UploadResponse response) {
                                // Any status other than HTTP 200 counts as a failed upload even
                                // though the transfer itself completed.
                                if (response.code.intValue() != HttpURLConnection.HTTP_OK) {
                                    uploadMeta.result = Extras.UploadResult.ERROR_RESPONSE;
                                    finalHelper.updateStatus(uploadMeta.uploadId, SyncedToolContract.UploadMetadata.Status.ERROR.toString(), getResultMessage(uploadMeta.result, finalFilename));
                                    uploadMeta.finished = true;
                                } else {
                                    MetadataHelper metadataHelper = new MetadataHelper(context);
                                    // The row is marked COMPLETE before local metadata is synced,
                                    // so a failure in that sync does not change the upload
                                    // outcome.
                                    finalHelper.updateStatus(uploadMeta.uploadId, SyncedToolContract.UploadMetadata.Status.COMPLETE.toString(), getResultMessage(uploadMeta.result, finalFilename));
                                    // Update local metadata
                                    FileDao metadata = response.metadata;
                                    try {
                                        if (response.metadata != null) {
                                            ContentValues values = getContentValues(metadata);
                                            String parentPath = getRecParentPath(metadata.getPath());
                                            Cursor cursor = metadataHelper.get(metadata.rootId, response.metadata.getId(), false);
                                            if (cursor != null) {
                                                // For a file already known and pinned locally, the
                                                // cached column is set to the server modification
                                                // time in local time, marking the local copy as
                                                // current.
                                                boolean isPinned = cursor.getInt(MetadataHelper.MetadataQuery.PINNED) > 0;
                                                if (isPinned) {
                                                    long modifiedLocal = Utils.toLocalTime(Utils.parseTime(metadata.modified));
                                                    values.put("cached", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(modifiedLocal));
                                                }
                                                metadataHelper.update(cursor.getLong(MetadataHelper.MetadataQuery._ID), values);
                                                cursor.close();
                                            } else {
                                                // A newly seen file is inserted, and the returned
                                                // row id is what a pinned-folder download would
                                                // fetch.
                                                int id = metadataHelper.insert(values);
                                                if (!response.metadata.isDeleted) {
                                                    // Looks up the parent folder row by root id, parent
                                                    // path and not-deleted to learn whether the folder
                                                    // is pinned.
                                                    Cursor folderCursor = metadataHelper.first(MetadataHelper.MetadataQuery.PROJECTION, "root_id = ? AND path = ? AND is_deleted = ?", new String[]{Long.toString(response.metadata.rootId), parentPath, "0"}, null);
                                                    if (folderCursor != null) {
                                                        boolean isPinned = folderCursor.getInt(MetadataHelper.MetadataQuery.PINNED) > 0;
                                                        if (isPinned) {
                                                            // Inside a pinned folder the new file is queued for
                                                            // a background download so the pinned contents stay
                                                            // complete.
                                                            Data dlInputData = new Data.Builder()
                                                                    .putLong(DownloadWorker.EXTRA_URI, id)
                                                                    .putBoolean("com.evtario.syncedtool.extras.VIEW_FILE", false)
                                                                    .putBoolean("com.evtario.syncedtool.extras.PINNING", true)
                                                                    .putBoolean("com.evtario.syncedtool.extras.IS_FOLDER", false)
                                                                    .build();
                                                            OneTimeWorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                                                                    .setInputData(dlInputData)
                                                                    .build();
                                                            WorkManager.getInstance().enqueue(downloadWorkRequest);
                                                            FirebaseCrashlytics.getInstance().log("Start DownloadWorker called from doActionUpload() >>> ");
                                                        }
                                                        folderCursor.close();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "Error updating local metadata after upload: ", e);
                                    }
                                    // finished is set only after the metadata work, so the worker
                                    // keeps waiting until local metadata is updated.
                                    metadataHelper.release();
                                    uploadMeta.finished = true;
                                }
                            }

                            @Override
                            public void onAbort() {
                                // Upload canceled
                                uploadMeta.result = Extras.UploadResult.CANCELED;
                                // An abort reported by the handler ends the wait and marks the row
                                // CANCELED.
                                uploadMeta.finished = true;
                                finalHelper.updateStatus(uploadMeta.uploadId, SyncedToolContract.UploadMetadata.Status.CANCELED.toString(), getResultMessage(uploadMeta.result, finalFilename));
                            }
                        });
                        // Handler for cancel action
                        IntentFilter intentFilter = new IntentFilter("com.evtario.syncedtool.UPLOAD_ABORT");
                        BroadcastReceiver mReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Get intent id
                                long id = intent.getLongExtra("com.evtario.syncedtool.extras.INTENT_ID", 0);
                                // The abort matches when the broadcast names this upload's row id
                                // or carries no id; another upload's id is ignored.
                                if (uploadMeta.uploadId == id || id == 0) {
                                    // Aborting the handler is expected to end in onAbort, which
                                    // sets finished and releases the polling loop.
                                    uploadMeta.handler.abort();
                                    mNotifyManager.cancel(Extras.UPLOAD_NOTIFICATION_ID);
                                    finalHelper.updateStatus(id, SyncedToolContract.UploadMetadata.Status.CANCELED.toString(), getResultMessage(uploadMeta.result, finalFilename));
                                    context.sendBroadcast(new Intent("com.evtario.syncedtool.UPLOAD_COMPLETE"));
                                }
                            }
                        };
                        // Registered before start so a cancel tap during the transfer is caught;
                        // not exported, so only broadcasts from inside the app reach it.
                        context.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                        uploadMeta.handler.start();
                        // Block until upload is complete
                        while (!uploadMeta.finished) {
                            try {
                                Thread.sleep(250L);
                                continue;
                            } catch (InterruptedException e) {
                                Log.d(TAG, "Upload interrupted", e);
                                uploadMeta.result = Extras.UploadResult.CANCELED;
                                helper.updateStatus(uploadMeta.uploadId, SyncedToolContract.UploadMetadata.Status.CANCELED.toString(), getResultMessage(uploadMeta.result, filename));
                            }
                            // Reached only after an interruption, since a normal sleep continues
                            // the loop; the upload is then recorded as canceled and the wait ends.
                            break;
                        }
                        // The receiver is unregistered once the wait ends so a later cancel tap
                        // does not reach this finished job.
                        context.unregisterReceiver(mReceiver);
                        // Progress is set to 100 whatever the outcome, so the row no longer shows
                        // as partly done.
                        helper.updateProgress(uploadMeta.uploadId, 100);
                    } catch (Exception e) {
                        Log.e(TAG, "Upload error:", e);
                        uploadMeta.result = Extras.UploadResult.ERROR;
                        helper.updateStatus(uploadMeta.uploadId, SyncedToolContract.UploadMetadata.Status.ERROR.toString(), getResultMessage(uploadMeta.result, filename));
                    }
                }
                // Only the temporary copy made from the provider stream is deleted; a directly
                // readable source file is left alone.
                if (isCacheFile && file != null)
                    file.delete();
                // Interactive runs fetch the parent folder's permissions first, because they
                // decide whether the user also sees a toast.
                if (fromIntent) {
                    FileDao fileMetadata;
                    try {
                        fileMetadata = syncedToolAPI2.getFileMetadata(rootId, parentId, true);
                    } catch (IOException e) {
                        Log.e(TAG, "Error fetching parent metadata: ", e);
                        fileMetadata = null;
                    }
                    // If the fetch fails, the empty list contains neither permission, so the toast
                    // is shown unless the result is ERROR_PERMISSION.
                    ArrayList permissions = fileMetadata != null ? fileMetadata.getPermissions() : new ArrayList();
                    // Toasts need the main thread, so the toast and the final notification update
                    // are posted there.
                    executors.mainThread().execute(() -> {
                        String resultMessage = getResultMessage(uploadMeta.result, FileUtils.basename(filePath));
                        if (!permissions.contains("ITEM_SYNC") && !permissions.contains("FILE_VIEW")
                                && uploadMeta.result != Extras.UploadResult.ERROR_PERMISSION) {
                            Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
                        }
                        updateNotification(notifyBuilder, uploadMeta.result, resultMessage);
                    });
                } else {
                    updateNotification(notifyBuilder, uploadMeta.result, getResultMessage(uploadMeta.result, filename));
                }
            } else {
                uploadMeta.result = Extras.UploadResult.ERROR;
            }
            // Sent on every path inside the guard, including a failed path resolution, so
            // listeners always learn the result, root, parent and URI.
            Intent intent = new Intent("com.evtario.syncedtool.UPLOAD_COMPLETE");
            intent.putExtra("com.evtario.syncedtool.extras.RESULT", uploadMeta.result);
            intent.putExtra("com.evtario.syncedtool.extras.ROOT_ID", rootId);
            intent.putExtra("com.evtario.syncedtool.extras.PARENT_ID", parentId);
            intent.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", parentPath);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.sendBroadcast(intent);
            helper.release();

            // Clean up staging dir
            if (uploadMeta.result == Extras.UploadResult.SUCCESS && stagingPath != null) {
                File stagingDir = FileUtils.getStagingDirectory(context, stagingPath);
                FileUtils.deleteDirectory(stagingDir);
            }
        }
    }

    /**
     * Maps an upload result to a user message. ERROR with the device offline gives the offline
     * text; ERROR while online falls through to the generic upload error, like ERROR_RESPONSE.
     */
    private String getResultMessage(Extras.UploadResult mResult, String filename) {
        switch (mResult) {
            case SUCCESS:
                return context.getString(R.string.upload_success);
            case ERROR_PERMISSION:
                return context.getString(R.string.permission_denied);
            case ERROR_CONFLICT:
                return context.getString(R.string.upload_error_conflict);
            case ERROR_POLICY:
            case ERROR_INVALID_EXTENSION:
                return context.getString(R.string.upload_error_policy);
            case ERROR_INVALID_NAME:
                return context.getString(R.string.upload_error_invalid_name);
            case ERROR_MISSING_FILE:
                return context.getString(R.string.upload_error_missing_file);
            case ERROR_LOCKED:
                // Only the locked-parent message puts the file name into the text.
                return String.format(context.getResources().getString(R.string.upload_to_locked_parent), filename);
            case CANCELED:
                return context.getString(R.string.upload_canceled);
            case ERROR:
                if (!Utils.isOnline(context))
                    return context.getString(R.string.upload_offline_error);
            case ERROR_RESPONSE:
            default:
                return context.getString(R.string.upload_error);
        }
    }

    /**
     * Builds the local metadata row from the server's FileDao; is_dir is always false and active
     * is always 1 because only a file can come back from an upload.
     */
    private ContentValues getContentValues(FileDao metadata) {
        ContentValues values = new ContentValues();
        values.put("fid", metadata.getId());
        values.put("path", metadata.getPath());
        // base_name is left out only for the path "/", while the extension is still computed from
        // the basename in every case.
        if (!TextUtils.equals(metadata.getPath(), "/")) {
            values.put("base_name", FileUtils.basename(metadata.getPath()));
        }
        String basename = FileUtils.basename(metadata.getPath());
        values.put("extension", FileUtils.extension(basename));
        values.put("parent_path", getRecParentPath(metadata.getPath()));
        values.put("is_dir", false);
        values.put("root_id", metadata.rootId);
        values.put("revision_id", metadata.revisionId);
        values.put("file_size", metadata.size);
        values.put("file_size_formatted", metadata.sizeFormatted);
        values.put("created", metadata.created);
        values.put("modified", metadata.modified);
        values.put("active", 1);
        values.put("is_deleted", metadata.isDeleted);
        values.put("is_locked", metadata.isLocked());
        return values;
    }

    /**
     * Reduces a provider display name to a plain file name, returning null when nothing usable is
     * left so the caller can fall back.
     */
    private static String displayFileName(String displayName) {
        if (displayName == null)
            return null;
        String name = new File(displayName).getName();
        if (name.isEmpty() || name.equals(".") || name.equals(".."))
            return null;
        return name;
    }

    /**
     * Uses FileUtils.dirname, but when that gives an empty result for any path other than "/" the
     * parent becomes "/"; for "/" itself the empty result is returned.
     */
    private String getRecParentPath(String path) {
        String parentPath = FileUtils.dirname(path);
        if (TextUtils.isEmpty(parentPath) && !TextUtils.equals(path, "/")) {
            parentPath = "/";
        }
        return parentPath;
    }

    /**
     * Turns the ongoing notification into a dismissible one: success shows a full progress bar,
     * while failure shows the result message, drops the bar and removes the cancel action.
     */
    private void updateNotification(NotificationCompat.Builder notifyBuilder, Extras.UploadResult uploadResult, String resultMessage) {
        if (uploadResult == Extras.UploadResult.SUCCESS) {
            notifyBuilder.setContentText(context.getString(R.string.notify_upload_complete)).setProgress(100, 100, false);
        } else {
            notifyBuilder.setContentText(resultMessage).setProgress(0, 0, false).clearActions();
        }
        notifyBuilder.setOngoing(false)
                .setAutoCancel(true);
        mNotifyManager.notify(Extras.UPLOAD_NOTIFICATION_ID, notifyBuilder.build());
    }

    /**
     * Mutable state shared by the worker thread, the upload listener and the abort receiver;
     * result starts at SUCCESS and each failure path overwrites it.
     */
    public static class UploadMeta {
        public SyncedToolAPI2.UploadHandler handler = null;
        public boolean finished = false;
        public Extras.UploadResult result = Extras.UploadResult.SUCCESS;
        public long uploadId = 0;
    }
}
