/*
 * Uploads a batch of content URIs to one remote folder, one file after another, and keeps local
 * records and notifications in step with each transfer. doWork resolves each URI to a readable
 * file, copying it to the cache when it cannot be read in place. It records a pending upload row
 * unless running as auto-backup, applies the account policy's excluded extensions, then starts a
 * SyncedToolAPI2 upload and polls until a listener callback marks it finished. Progress and
 * results go out through one shared notification builder, broadcasts and optional toasts, and a
 * successful upload merges the returned metadata into the local table. The static
 * UploadMultiMeta.abortAll flag is cleared at the start of doWork, set by the abort, pause and
 * cancel receivers, and checked after each file to stop the batch.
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
import com.evtario.syncedtool.event.PermissionDeniedEvent;
import com.evtario.syncedtool.provider.AutoBackupHelper;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.provider.UploadMetadataHelper;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Every upload runs synchronously inside doWork on the worker's background thread; listener
 * callbacks and broadcast receivers talk to that thread only through the per-file UploadMeta
 * fields and the static abortAll flag.
 */
public class MultipleUploadsWorker extends Worker {
    public static String TAG = "MultipleUploadsWorker";
    /**
     * Fallback URI list, read (never written) here only when the input data's EXTRA_STREAM array
     * is empty; being static, it holds whatever was last assigned anywhere in the process.
     */
    public static String[] urisString;

    /**
     * Filled by injectMultipleUploadsWorker in the constructor; every upload handler used in
     * doWork comes from this client.
     */
    @Inject
    SyncedToolAPI2 syncedToolAPI2;

    /**
     * Its main-thread executor is where the per-file toast and the final notification update are
     * posted, since Toast needs a thread with a Looper.
     */
    @Inject
    AppExecutors executors;

    private Context context;
    /**
     * Assigned only at the start of doWork, so the notification helpers and receivers below must
     * not run before doWork has begun.
     */
    private NotificationManager mNotifyManager;
    /**
     * One builder reused for every notification update of this run, in both upload and auto-backup
     * modes; settings and added actions persist between builds, which is why some paths clear
     * mActions before adding new buttons.
     */
    private final NotificationCompat.Builder notifyBuilder;
    /**
     * Holds the most recently registered auto-backup receiver so the next registration can
     * unregister it first, keeping at most one such receiver registered through this field across
     * instances.
     */
    private static BroadcastReceiver sAutoBackupReceiver;

    public MultipleUploadsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;
        // Injection has to happen here, before doWork reads syncedToolAPI2 or executors.
        SyncedToolApplication.get(getApplicationContext()).
                getSyncedToolComponent().
                injectMultipleUploadsWorker(this);

        // The channel id must match the channel created in doWork, or notifications posted on Oreo
        // and later are not shown.
        notifyBuilder = new NotificationCompat.Builder(context, "com.evtario.syncedtool.notification.channel.general");
    }

    @NonNull
    @Override
    public Result doWork() {
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Oreo and later a channel must exist before notify; creating it on every run is
        // harmless because a repeated id does not make a second channel.
        if (Utils.hasOreo()) {
            String channelName = context.getString(R.string.default_notification_channel_name);
            NotificationChannel notificationChannel = new NotificationChannel("com.evtario.syncedtool.notification.channel.general", channelName, NotificationManager.IMPORTANCE_LOW);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        // Cleared first so an abort or pause from an earlier batch does not end this one after its
        // first file.
        MultipleUploadsWorker.UploadMultiMeta.abortAll = false;
        // A missing root id reads as 0, which fails the rootId > 0 guard below, so the worker then
        // uploads nothing and still succeeds.
        long rootId = getInputData().getLong("com.evtario.syncedtool.extras.ROOT_ID", 0);
        long parentId = getInputData().getLong("com.evtario.syncedtool.extras.PARENT_ID", 0);
        String parentPath = getInputData().getString("com.evtario.syncedtool.extras.PARENT_PATH");
        // Defaults to true, so callers must pass false explicitly to suppress the per-file toast
        // and final notification update.
        boolean interactive = getInputData().getBoolean("com.evtario.syncedtool.extras.INTERACTIVE", true);
        boolean autoBackup = getInputData().getBoolean("com.evtario.syncedtool.extras.AUTO_BACKUP", false);
        // When set, each file is uploaded under a name made unique among local records in the
        // parent path instead of replacing an existing file.
        boolean noOverwrite = getInputData().getBoolean("com.evtario.syncedtool.extras.NO_OVERWRITE", false);
        String stagingPath = getInputData().getString("com.evtario.syncedtool.extras.STAGING_PATH");
        String[] extractedUris = getInputData().getStringArray(Intent.EXTRA_STREAM);

        // Only an empty input array falls back to the static list; a non-empty one always wins.
        if (extractedUris.length == 0) {
            if (MultipleUploadsWorker.urisString.length > 0)
                extractedUris = MultipleUploadsWorker.urisString;
        }

        List<String> uris = Arrays.asList(extractedUris);

        // All four conditions are required, for example rootId 7, parentPath "/docs" and one URI;
        // with rootId 0 or no parent path the whole batch is skipped.
        if ((rootId > 0) && (parentPath != null) && (uris != null) && (uris.size() > 0)) {
            for (int i=0;i<uris.size();i++){
                Log.d(TAG, "uri = " + uris.get(i));
            }
            // Both helpers live for the whole batch and are released after the loop.
            MetadataHelper metadataHelper = new MetadataHelper(context);
            UploadMetadataHelper uploadHelper = new UploadMetadataHelper(context);

            // Content intent for the notification, opening the target folder listing with the same
            // root, parent id and path the uploads use.
            final Intent itemListIntent = new Intent(context, ItemListActivity.class);
            itemListIntent.setAction("com.evtario.syncedtool.FILES");
            itemListIntent.putExtra("com.evtario.syncedtool.extras.ROOT_ID", rootId);
            itemListIntent.putExtra("com.evtario.syncedtool.extras.PARENT_ID", parentId);
            itemListIntent.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", parentPath);

            // Auto-backup uses its own notification id with pause and cancel actions; a plain
            // upload gets an ongoing notification with a cancel action.
            if (autoBackup) {
                setAutoBackupNotification(itemListIntent);
            } else {
                setUploadNotification(itemListIntent);
            }

            // Open each file and perform the upload
            for (int i=0;i<uris.size();i++) {
                Uri uri = Uri.parse(uris.get(i));
                // Set only when the content is copied into a cache file, so that temporary copy is
                // deleted after the upload and the original file never is.
                boolean deleteFile = false;

                // Later steps each run only while result still equals SUCCESS, so the first step
                // that records an error skips the policy check and the upload for this URI.
                UploadsWorker.UploadMeta upload = new UploadsWorker.UploadMeta();

                // A null path skips all work for this URI and ends in ERROR at the else branch
                // below.
                String path = FileUtils.parseUriToPath(context, uri);
                InputStream inStream;
                String displayName = null;
                String extension = null;

                if (path != null) {
                    Log.d(TAG, "path = " + path);
                    File file = new File(path);
                    // A readable local file is uploaded in place, with name and extension taken
                    // straight from its path.
                    if (file.exists() && file.canRead()) {
                        Log.d(TAG, "Opening file: " + file.getAbsolutePath());
                        displayName = FileUtils.basename(path);
                        extension = FileUtils.extension(path);
                    } else {
                        // The file can't be read directly, so copy its content to a cache file
                        Log.d(TAG, "Opening uri: " + uri.toString());
                        deleteFile = true;
                        // The query is used only to read the provider's display name; the bytes
                        // come from openInputStream below.
                        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                        file = null;

                        try {
                            if (cursor != null && cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }

                            // Without a display name the basename of the resolved path is used
                            // instead.
                            if (displayName == null) {
                                displayName = FileUtils.basename(path);
                            }

                            extension = FileUtils.extension(displayName);
                            // toCacheFileName keeps only the last path segment, so a display name
                            // such as "a/b/c.jpg" becomes cache file "c.jpg"; names that reduce to
                            // empty, "." or ".." throw and end in ERROR through the catch below.
                            file = FileUtils.getCacheFile(context, toCacheFileName(displayName));
                            inStream = context.getContentResolver().openInputStream(uri);
                            // The stream is closed even when the copy throws, before the outer
                            // catch runs.
                            try {
                                FileUtils.copy(inStream, file);
                            } finally {
                                inStream.close();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error accessing input stream: ", e);
                            upload.result = Extras.UploadResult.ERROR;
                        } finally {
                            // The cursor is closed on every path, including a failed copy.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }

                    // Only non-auto-backup uploads get an upload row; every later row update is
                    // gated by uploadId > 0.
                    if (!autoBackup) {
                        // Insert upload meta data using the current time.
                        ContentValues values = new ContentValues();
                        values.put("uri", uri.toString());
                        values.put("root_id", rootId);
                        values.put("parent_path", parentPath);
                        values.put("base_name", displayName);
                        values.put("extension", extension);
                        values.put("created", Utils.getNowFormatted());
                        values.put("status", SyncedToolContract.UploadMetadata.Status.PENDING.toString());
                        values.put("staging_path", stagingPath);

                        // file_size is stored only when a file object exists, which is not the
                        // case if the failure came before the cache file was created.
                        if (file != null) {
                            values.put("file_size", file.length());
                        }

                        // The returned id links later status and progress updates and the progress
                        // broadcasts to this row.
                        upload.uploadId = uploadHelper.insert(values);
                    }

                    // check if the policy excludes this extension
                    if (upload.result.equals(Extras.UploadResult.SUCCESS)) {
                        Person user = AuthUtils.getAccountInfo(context);
                        if (user.companyPolicy != null && user.companyPolicy.excludedExtensions != null && extension != null) {
                            String[] excludedExtensions = user.companyPolicy.excludedExtensions.split(",");
                            for (int ex = 0; ex < excludedExtensions.length; ex++) {
                                String excludedExtension = excludedExtensions[ex].toLowerCase();
                                if (excludedExtension.startsWith(".")) {
                                    excludedExtension = excludedExtension.substring(1);
                                }
                                if (extension.equals(excludedExtension)) {
                                    upload.result = Extras.UploadResult.ERROR_POLICY;
                                    break;
                                }
                            }
                        }
                    }

                    // Past this point the file is actually sent; anything thrown while preparing
                    // or starting it is caught at the end of this try.
                    if (upload.result.equals(Extras.UploadResult.SUCCESS)) {
                        try {
                            if (autoBackup) {
                                // Shows the file name and its position in the batch, for example
                                // the first of three URIs reads as 1 of 3.
                                notifyBuilder.setContentText(context.getString(R.string.auto_backup_notify_file_multiple, file.getName(), i + 1, uris.size()));
                                mNotifyManager.notify(Extras.AUTO_BACKUP_NOTIFICATION_ID, notifyBuilder.build());
                            } else {
                                notifyBuilder.setContentText(context.getString(R.string.notify_upload_file_multiple, file.getName(), i + 1, uris.size()));
                                mNotifyManager.notify(Extras.UPLOAD_NOTIFICATION_ID, notifyBuilder.build());
                            }

                            if(noOverwrite){
                                // The unique name is generated against local metadata for this
                                // root and parent path, so it only avoids clashes the local table
                                // knows about.
                                upload.handler = syncedToolAPI2.upload(rootId, parentId, file,
                                        metadataHelper.generateUniqueName(rootId, parentPath, file.getName()));
                            }else{
                                upload.handler = syncedToolAPI2.upload(rootId, parentId, file);
                            }
                            // The auto-backup receiver is re-registered for every file so pause
                            // and cancel act on the handler of the upload currently running.
                            if (autoBackup) {
                                initAutoBackupReceiver(itemListIntent, upload);
                            }
                            // Final copies let the anonymous listener capture this iteration's
                            // values.
                            final File progressFile = file;
                            final String finalPath = path;
                            final UploadsWorker.UploadMeta meta = upload;
                            final long metaRootId = rootId;
                            final long metaPid = parentId;
                            final String metaParentPath = parentPath;
                            final Uri uriPath = uri;

                            // The listener must be attached before start so no callback is missed;
                            // each terminal callback sets meta.finished, which releases the
                            // polling loop below.
                            upload.handler.setUploadListener(new SyncedToolAPI2.UploadListener() {
                                @Override
                                public void onProgress(int progress) {
                                    // Progress is drawn on a 0 to 100 scale; once abortAll is set,
                                    // auto-backup progress is no longer posted, so the paused or
                                    // cancelled notification is not overwritten by a late update.
                                    notifyBuilder.setProgress(100, progress, false);
                                    if (autoBackup) {
                                        if (!UploadMultiMeta.abortAll) {
                                            mNotifyManager.notify(Extras.AUTO_BACKUP_NOTIFICATION_ID, notifyBuilder.build());
                                        }
                                    } else {
                                        mNotifyManager.notify(Extras.UPLOAD_NOTIFICATION_ID, notifyBuilder.build());
                                    }

                                    // Send broadcast for each progress update so external Activity components
                                    // can be updated with the progress.
                                    Intent intent = new Intent("com.evtario.syncedtool.UPLOAD_PROGRESS");

                                    // The upload id is included only when a row exists, so
                                    // auto-backup progress broadcasts carry none.
                                    if (meta.uploadId > 0) {
                                        intent.putExtra("com.evtario.syncedtool.extras.UPLOAD_ID", meta.uploadId);
                                    }

                                    intent.putExtra("com.evtario.syncedtool.extras.UPLOAD_FILE_SIZE", progressFile.length());
                                    intent.putExtra("com.evtario.syncedtool.extras.PROGRESS", progress);
                                    intent.putExtra("com.evtario.syncedtool.extras.ROOT_ID", metaRootId);
                                    intent.putExtra("com.evtario.syncedtool.extras.PARENT_ID", metaPid);
                                    intent.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", metaParentPath);
                                    intent.putExtra(Intent.EXTRA_STREAM, uriPath);
                                    context.sendBroadcast(intent);
                                }

                                @Override
                                public void onError(Exception e) {
                                    if (e instanceof SyncedToolAPIException.PermissionFailureException) {
                                        meta.result = Extras.UploadResult.ERROR_PERMISSION;
                                    } else if (e instanceof SyncedToolAPIException.LockedException) {
                                        meta.result = Extras.UploadResult.ERROR_LOCKED;
                                    } else if (e instanceof SyncedToolAPIException.MissingFileException) {
                                        meta.result = Extras.UploadResult.ERROR_MISSING_FILE;
                                    } else if (e instanceof SyncedToolAPIException.PolicyException) {
                                        meta.result = Extras.UploadResult.ERROR_POLICY;
                                    } else if (e instanceof SyncedToolAPIException.InvalidExtensionException) {
                                        meta.result = Extras.UploadResult.ERROR_INVALID_EXTENSION;
                                    } else if (e instanceof SyncedToolAPIException.InvalidNameException) {
                                        meta.result = Extras.UploadResult.ERROR_INVALID_NAME;
                                    } else if (e instanceof SyncedToolAPIException.NameExistsException) {
                                        meta.result = Extras.UploadResult.ERROR_CONFLICT;
                                    }else {
                                        meta.result = Extras.UploadResult.ERROR;
                                    }

                                    Log.e(TAG, "Upload error:", e);
                                    // Marking finished lets the polling loop move on; the row
                                    // status update then runs on the callback's thread.
                                    meta.finished = true;

                                    // The row is marked ERROR with the same message the user sees,
                                    // built from the file name.
                                    if (meta.uploadId > 0) {
                                        uploadHelper.updateStatus(meta.uploadId, SyncedToolContract.UploadMetadata.Status.ERROR.toString(),
                                                getResultMessage(meta.result, FileUtils.basename(finalPath)));
                                    }
                                }

                                @Override
                                public void onComplete(UploadResponse response) {
                                    // Any response code other than 200 counts as a failure even
                                    // though the transfer completed.
                                    if (response.code != HttpURLConnection.HTTP_OK) {
                                        meta.result = Extras.UploadResult.ERROR_RESPONSE;
                                        meta.finished = true;

                                        if (meta.uploadId > 0) {
                                            uploadHelper.updateStatus(meta.uploadId, SyncedToolContract.UploadMetadata.Status.ERROR.toString(),
                                                    getResultMessage(meta.result, FileUtils.basename(finalPath)));
                                        }
                                    } else {
                                        // A separate helper is used inside the callback and
                                        // released at its end, apart from the batch helper.
                                        final MetadataHelper metadataHelper = new MetadataHelper(context);

                                        // The row is marked COMPLETE before the local metadata is
                                        // merged, so a later metadata failure does not change the
                                        // reported upload status.
                                        if (meta.uploadId > 0) {
                                            uploadHelper.updateStatus(meta.uploadId, SyncedToolContract.UploadMetadata.Status.COMPLETE.toString(),
                                                    getResultMessage(meta.result, FileUtils.basename(finalPath)));
                                        }

                                        FileDao metadata = response.metadata;

                                        if (metadata != null) {
                                            try {
                                                ContentValues values = getContentValues(metadata);
                                                // Parent path of the uploaded file, used to look up
                                                // the containing folder when checking whether it is
                                                // pinned.
                                                String parentPath = getRecParentPath(metadata.getPath());
                                                // The lookup is by root and remote file id: an
                                                // existing local row is updated, otherwise a new one
                                                // is inserted.
                                                Cursor c = metadataHelper.get(metadata.rootId,
                                                        response.metadata.getId(), false);

                                                if (c != null) {
                                                    // Update existing record
                                                    metadataHelper.update(c.getLong(MetadataHelper.MetadataQuery._ID), values);
                                                    c.close();
                                                } else {
                                                    // A new local row may need an immediate download;
                                                    // the insert's returned id is what the download
                                                    // worker receives.
                                                    int newId = metadataHelper.insert(values);

                                                    // Start downloading this file for device
                                                    // because its parent is pinned
                                                    if (!response.metadata.isDeleted) {
                                                        Cursor parent = metadataHelper.first(
                                                                MetadataHelper.MetadataQuery.PROJECTION,
                                                                "root_id = ? AND path = ? AND is_deleted = ?",
                                                                new String[]{Long.toString(response.metadata.rootId),
                                                                        parentPath, "0"}, null);

                                                        if (parent != null) {
                                                            // A pinned parent means its children are kept on the
                                                            // device, so the new file is queued for download
                                                            // without opening it.
                                                            if (parent.getInt(MetadataHelper.MetadataQuery.PINNED) > 0) {
                                                                Data inputData = new Data.Builder()
                                                                        .putLong(DownloadWorker.EXTRA_URI, newId)
                                                                        .putBoolean("com.evtario.syncedtool.extras.VIEW_FILE", false)
                                                                        .putBoolean("com.evtario.syncedtool.extras.PINNING", true)
                                                                        .build();

                                                                OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                                                                        .setInputData(inputData)
                                                                        .build();
                                                                WorkManager.getInstance().enqueue(mRequest);

                                                                FirebaseCrashlytics.getInstance().log("Start DownloadWorker called from MultipleUploadsWorker >>> ");
                                                            }
                                                            parent.close();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Log.e(TAG, "Error updating local metadata after upload: ", e);
                                            }
                                        }
                                        metadataHelper.release();
                                        // finished is set last, after the helper is released, so
                                        // the polling loop only ends once the metadata work is
                                        // done.
                                        meta.finished = true;
                                    }
                                }

                                @Override
                                public void onAbort() {
                                    // An abort, from the cancel action or from pause, ends up here
                                    // and reports CANCELED.
                                    meta.result = Extras.UploadResult.CANCELED;
                                    meta.finished = true;

                                    if (meta.uploadId > 0) {
                                        uploadHelper.updateStatus(meta.uploadId, SyncedToolContract.UploadMetadata.Status.CANCELED.toString(),
                                                getResultMessage(meta.result, FileUtils.basename(finalPath)));
                                    }
                                }
                            });

                            IntentFilter filter = new IntentFilter("com.evtario.syncedtool.UPLOAD_ABORT");
                            // Registered per file: it sets abortAll so the batch stops after this
                            // file, aborts the current handler, and removes the upload
                            // notification.
                            BroadcastReceiver abortUploadReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    UploadMultiMeta.abortAll = true;
                                    meta.handler.abort();
                                    mNotifyManager.cancel(Extras.UPLOAD_NOTIFICATION_ID);
                                }
                            };
                            // Not exported, so broadcasts from other apps are not delivered to
                            // this receiver.
                            context.registerReceiver(abortUploadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

                            // Start uploading this file
                            meta.handler.start();

                            // Spin here while polling for the upload to finish
                            while (!meta.finished) {
                                try {
                                    Thread.sleep(250);
                                } catch (InterruptedException e) {
                                    meta.result = Extras.UploadResult.CANCELED;

                                    if (meta.uploadId > 0) {
                                        uploadHelper.updateStatus(meta.uploadId, SyncedToolContract.UploadMetadata.Status.CANCELED.toString(),
                                                getResultMessage(meta.result, FileUtils.basename(path)));
                                    }
                                    break;
                                }
                            }

                            // Progress is set to 100 whatever the outcome, so the row no longer
                            // shows a transfer in progress.
                            if (meta.uploadId > 0) {
                                uploadHelper.updateProgress(meta.uploadId, 100);
                            }

                            // Only the per-file abort receiver is removed here; the auto-backup
                            // receiver stays registered until the next one replaces it.
                            context.unregisterReceiver(abortUploadReceiver);

                        } catch (Exception e) {
                            // Any exception from preparing, naming or starting the upload marks
                            // this URI ERROR and updates its row.
                            Log.e(TAG, "Upload error:", e);
                            upload.result = Extras.UploadResult.ERROR;

                            if (upload.uploadId > 0) {
                                uploadHelper.updateStatus(upload.uploadId, SyncedToolContract.UploadMetadata.Status.ERROR.toString(),
                                        getResultMessage(upload.result, FileUtils.basename(path)));
                            }
                        }
                    }

                    // Only the temporary cache copy is removed, after the upload has finished.
                    if (deleteFile && file != null) {
                        file.delete();
                    }
                } else {
                    // No usable path: nothing is uploaded and the URI is reported as ERROR.
                    upload.result = Extras.UploadResult.ERROR;
                }

                if (interactive) {
                    // Final copies so the main-thread runnable uses this iteration's result and
                    // path.
                    final UploadsWorker.UploadMeta finalMeta = upload;
                    final String finalPathString = path;
                    executors.mainThread().execute(() -> {
                        String message = getResultMessage(finalMeta.result, FileUtils.basename(finalPathString));
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // A permission failure also notifies event subscribers in addition to the
                        // toast.
                        if (finalMeta.result == Extras.UploadResult.ERROR_PERMISSION) {
                            EventBus.getDefault().post(new PermissionDeniedEvent());
                        }
                        // On failure the action buttons and progress bar are removed and the
                        // message replaces the text; on success the bar is shown full.
                        if (finalMeta.result != Extras.UploadResult.SUCCESS) {
                            notifyBuilder.setContentText(message)
                                    .setProgress(0, 0, false)
                                    .mActions.clear();
                        } else {
                            notifyBuilder.setContentText(context.getString(R.string.notify_upload_complete))
                                    .setProgress(100, 100, false);
                        }

                        // The notification becomes dismissible once a file has finished.
                        notifyBuilder.setOngoing(false);
                        notifyBuilder.setAutoCancel(true);
                        mNotifyManager.notify(Extras.UPLOAD_NOTIFICATION_ID, notifyBuilder.build());
                    });
                }

                // Send broadcast after each completed upload so external Activity components
                // can be updated with the result.
                Intent intent = new Intent("com.evtario.syncedtool.UPLOAD_COMPLETE");
                // The result enum is passed as a Serializable extra together with the target
                // folder and the source URI.
                intent.putExtra("com.evtario.syncedtool.extras.RESULT", upload.result);
                intent.putExtra("com.evtario.syncedtool.extras.ROOT_ID", rootId);
                intent.putExtra("com.evtario.syncedtool.extras.PARENT_ID", parentId);
                intent.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", parentPath);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.sendBroadcast(intent);

                // Auto-backup records each URI's outcome so the backup status reflects this file.
                if (autoBackup) {
                    updateAutoBackupStatusFile(uri, upload);
                }

                // Checked after the result has been reported, so an abort or pause stops the batch
                // only after the current file is recorded.
                if (UploadMultiMeta.abortAll) {
                    break;
                }
            }

            // The completion broadcast and notification are skipped for an aborted or paused
            // batch, whose notification the receivers have already changed or removed.
            if (autoBackup && !UploadMultiMeta.abortAll) {
                context.sendBroadcast(new Intent("com.evtario.syncedtool.AUTO_BACKUP_COMPLETE"));
                notifyBuilder.setContentText(context.getString(R.string.auto_backup_notify_complete))
                        .setProgress(100, 100, false)
                        .setOngoing(false)
                        .setAutoCancel(true);
                mNotifyManager.notify(Extras.AUTO_BACKUP_NOTIFICATION_ID, notifyBuilder.build());
            }

            // Batch helpers are released only after every file has been handled.
            metadataHelper.release();
            uploadHelper.release();
        }

        // Per-file failures never fail or retry the work request.
        return Result.success();
    }

    /**
     * Builds the ongoing upload notification whose cancel action fires UPLOAD_ABORT, which the
     * abort receiver in doWork turns into aborting the current upload and the rest of the batch;
     * progress starts indeterminate until the first onProgress.
     */
    private void setUploadNotification(Intent intent){
        Intent actionIntent = new Intent("com.evtario.syncedtool.UPLOAD_ABORT");
        PendingIntent pendingCancel = PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);

        // Request code 1 and FLAG_UPDATE_CURRENT refresh the extras of an existing pending intent
        // so it opens the current folder.
        PendingIntent startMain = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyBuilder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notify_upload_in_progress))
                .setSmallIcon(R.drawable.ic_upload_dark)
                .setOngoing(true)
                .setContentIntent(startMain)
                .setProgress(100, 0, true)
                .addAction(android.R.drawable.ic_delete,
                        context.getString(android.R.string.cancel), pendingCancel);
        mNotifyManager.notify(Extras.UPLOAD_NOTIFICATION_ID, notifyBuilder.build());
    }

    /**
     * Builds the auto-backup notification, dismissible rather than ongoing, with pause and cancel
     * actions; the two broadcast pending intents share request code 0 but differ by action, so
     * they stay distinct.
     */
    private void setAutoBackupNotification(Intent intent){
        Intent actionIntent = new Intent("com.evtario.syncedtool.AUTO_BACKUP_PAUSE");
        PendingIntent pendingPause = PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent actionIntentCancel = new Intent("com.evtario.syncedtool.AUTO_BACKUP_ABORT");

        PendingIntent pendingCancel = PendingIntent.getBroadcast(context, 0, actionIntentCancel, PendingIntent.FLAG_IMMUTABLE);
        notifyBuilder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.auto_backup_notify_in_progress))
                .setSmallIcon(R.drawable.ic_action_cloud_dark)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_IMMUTABLE))
                .setProgress(100, 0, true)
                .addAction(android.R.drawable.ic_media_pause, "Pause", pendingPause)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                        context.getString(android.R.string.cancel), pendingCancel);
        mNotifyManager.notify(Extras.AUTO_BACKUP_NOTIFICATION_ID, notifyBuilder.build());
    }

    /**
     * Registers one receiver for pause, abort and resume of auto-backup, bound to the given upload
     * so pause and abort can stop its handler, replacing any receiver registered earlier.
     */
    private void initAutoBackupReceiver(Intent intent, UploadsWorker.UploadMeta upload) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtario.syncedtool.AUTO_BACKUP_PAUSE");
        filter.addAction("com.evtario.syncedtool.AUTO_BACKUP_ABORT");
        filter.addAction("com.evtario.syncedtool.AUTO_BACKUP_RESUME");

        BroadcastReceiver myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent inIntent) {

                String action = inIntent.getAction();

                // Pause marks auto-backup paused and not running, sets abortAll so the batch stops
                // after this file, aborts the current upload (reported as CANCELED), and swaps the
                // notification to resume and cancel actions.
                if (action.equals("com.evtario.syncedtool.AUTO_BACKUP_PAUSE")) {
                    AutoBackupWorker.sAutoBackupPaused = true;
                    AutoBackupWorker.sAutoBackupInProgress = false;
                    UploadMultiMeta.abortAll = true;
                    upload.handler.abort();
                    context.sendBroadcast(new Intent("com.evtario.syncedtool.AUTO_BACKUP_PAUSED"));

                    // change action to resume and remove abort action
                    PendingIntent pendingResume = PendingIntent.getBroadcast(context, 0, new Intent("com.evtario.syncedtool.AUTO_BACKUP_RESUME"), PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent pendingCancel = PendingIntent.getBroadcast(context, 0, new Intent("com.evtario.syncedtool.AUTO_BACKUP_ABORT"), PendingIntent.FLAG_IMMUTABLE);

                    // Existing actions must be cleared first, because the shared builder would
                    // otherwise keep the old pause button next to the new ones.
                    notifyBuilder.mActions.clear();

                    notifyBuilder.setContentText(context.getString(R.string.auto_backup_status_paused))
                            .setProgress(0, 0, false)
                            .setOngoing(false)
                            .setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                            .setAutoCancel(false)
                            .addAction(android.R.drawable.ic_media_play, "Resume", pendingResume)
                            .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                                    context.getString(android.R.string.cancel), pendingCancel)

                    ;
                    mNotifyManager.notify(Extras.AUTO_BACKUP_NOTIFICATION_ID, notifyBuilder.build());
                }

                // Resume restores the in-progress notification with pause and cancel actions, then
                // hands resumption to AutoBackupWorker.
                if (action.equals("com.evtario.syncedtool.AUTO_BACKUP_RESUME")) {

                    //change action to pause and remove resume action
                    PendingIntent pendingPause = PendingIntent.getBroadcast(context, 0, new Intent("com.evtario.syncedtool.AUTO_BACKUP_PAUSE"), PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent pendingCancel = PendingIntent.getBroadcast(context, 0, new Intent("com.evtario.syncedtool.AUTO_BACKUP_ABORT"), PendingIntent.FLAG_IMMUTABLE);

                    notifyBuilder.mActions.clear();
                    notifyBuilder.setContentText(context.getString(R.string.auto_backup_notify_in_progress))
                            .setProgress(100, 0, true)
                            .setOngoing(false)
                            .setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                            .setAutoCancel(false)
                            .addAction(android.R.drawable.ic_media_pause, "Pause", pendingPause)
                            .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                                    context.getString(android.R.string.cancel), pendingCancel);
                    mNotifyManager.notify(Extras.AUTO_BACKUP_NOTIFICATION_ID, notifyBuilder.build());
                    AutoBackupWorker.doActionAutoBackupResume();
                }

                // Cancel clears both auto-backup flags, reports the backup as complete, stops the
                // batch and current upload, and removes the notification.
                if (action.equals("com.evtario.syncedtool.AUTO_BACKUP_ABORT")) {
                    AutoBackupWorker.sAutoBackupPaused = false;
                    AutoBackupWorker.sAutoBackupInProgress = false;
                    context.sendBroadcast(new Intent("com.evtario.syncedtool.AUTO_BACKUP_COMPLETE"));
                    UploadMultiMeta.abortAll = true;
                    upload.handler.abort();
                    mNotifyManager.cancel(Extras.AUTO_BACKUP_NOTIFICATION_ID);
                }
            }
        };
        // The previous receiver is unregistered before the new one is stored, so a pause or cancel
        // is handled once, for the current upload only.
        if (sAutoBackupReceiver != null) {
            context.unregisterReceiver(sAutoBackupReceiver);
        }
        sAutoBackupReceiver = myReceiver;
        context.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Records the auto-backup outcome for the file behind the URI: SUCCESS maps to 1, policy,
     * locked and bad-response failures to -1, and every other result, including CANCELED, to 0; it
     * then clears the in-progress flag.
     */
    private void updateAutoBackupStatusFile(Uri uri, UploadsWorker.UploadMeta upload) {
        String absolutePath = FileUtils.parseUriToPath(context, uri);
        AutoBackupHelper helper = new AutoBackupHelper(context);
        switch (upload.result) {
            case SUCCESS:
                helper.updateStatus(absolutePath, 1);
                break;
            case ERROR_POLICY:
            case ERROR_LOCKED:
            case ERROR_RESPONSE:
                helper.updateStatus(absolutePath, -1);
                break;
            default:
                helper.updateStatus(absolutePath, 0);
                break;
        }
        AutoBackupWorker.sAutoBackupInProgress = false;
    }

    /**
     * Maps an upload result to user text: plain ERROR is reported as offline when there is no
     * connection, the locked message includes the file name, and unknown results fall back to the
     * generic error text.
     */
    private String getResultMessage(Extras.UploadResult result, String filename) {
        String resultMessage;
        switch (result) {
            case SUCCESS:
                resultMessage = context.getString(R.string.upload_success);
                break;

            case ERROR:
                if (!Utils.isOnline(context)) {
                    resultMessage = context.getString(R.string.upload_offline_error);
                } else {
                    resultMessage = context.getString(R.string.upload_error);
                }
                break;

            case ERROR_RESPONSE:
                resultMessage = context.getString(R.string.upload_error);
                break;

            case ERROR_POLICY:
            case ERROR_INVALID_EXTENSION:
                resultMessage = context.getString(R.string.upload_error_policy);
                break;

            case ERROR_INVALID_NAME:
                resultMessage = context.getString(R.string.upload_error_invalid_name);
                break;

            case ERROR_PERMISSION:
                resultMessage = context.getString(R.string.permission_denied);
                break;

            case ERROR_LOCKED:
                resultMessage = String.format(context.getResources().getString(R.string.upload_to_locked_parent), filename);
                break;

            case ERROR_MISSING_FILE:
                resultMessage = context.getString(R.string.upload_error_missing_file);
                break;

            case ERROR_CONFLICT:
                resultMessage = context.getString(R.string.upload_error_conflict);
                break;

            case CANCELED:
                resultMessage  = context.getString(R.string.upload_canceled);
                break;

            default:
                resultMessage = context.getString(R.string.upload_error);
                break;
        }
        return resultMessage;
    }

    /**
     * Keeps only the final path segment so a provider's display name cannot place the cache file
     * outside the cache directory; for example "x/../y.txt" yields "y.txt", while "..", "." or an
     * empty name throws.
     */
    private static String toCacheFileName(String name) {
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return baseName;
    }

    /**
     * Returns the parent of a remote path, substituting "/" when dirname yields an empty result
     * for anything other than the root itself, so a top-level "a.txt" gets parent "/".
     */
    private String getRecParentPath(String path) {
        String parentPath = FileUtils.dirname(path);

        // dirname returns an empty string
        if (TextUtils.isEmpty(parentPath)) {
            // The path might be the root dir
            if (!TextUtils.equals(path, "/")) {
                parentPath = "/";
            }
        }

        return parentPath;
    }

    /**
     * Converts the server's file metadata into local metadata columns; the root path gets no base
     * name, and rows are always stored as active, non-directory entries.
     */
    private ContentValues getContentValues(FileDao metadata) {
        ContentValues values = new ContentValues();
        values.put("fid", metadata.getId());
        values.put("path", metadata.getPath());
        if (!TextUtils.equals(metadata.getPath(), "/")) {
            values.put("base_name", FileUtils.basename(metadata.getPath()));
        }
        values.put("extension", FileUtils.extension(FileUtils.basename(metadata.getPath())));
        values.put("parent_path", getRecParentPath(metadata.getPath()));
        values.put("is_dir", false);// Set to false when files are uploaded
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
     * Holds the batch-wide abort flag shared between doWork and the receivers; it is a plain
     * static field, so every worker in the process sees the same value.
     */
    public static class UploadMultiMeta {
        public static boolean abortAll;
    }
}
