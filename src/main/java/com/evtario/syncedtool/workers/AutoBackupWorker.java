/*
 * Scans device photos and videos under camera and gallery folders and records each candidate in
 * the auto-backup table. It queues the files that look new or changed for upload into a remote
 * Camera Uploads folder, then blocks until that upload work finishes. Static flags shared by every
 * run in the process stop overlapping runs and carry pause and cancel requests. Broadcasts
 * announce progress, completion and abort. While uploads run, a network callback can cancel them
 * when a Wi-Fi-only setting no longer matches the connection, and can queue a fresh run.
 */
package com.evtario.syncedtool.workers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.model.Folder;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.provider.AutoBackupHelper;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

public class AutoBackupWorker extends Worker {

    public static String TAG = "com.evtario.syncedtool.workers.AutoBackupWorker";
    public static final String MULTIPLE_UPLOAD_REQUEST = "multiple_upload_request";
    /**
     * Set when a run gets past the start checks. While it is true, any later run returns at once.
     */
    public static boolean sAutoBackupInProgress = false;
    public static boolean sAutoBackupPaused = false;
    /**
     * Cleared at the start of each run and checked just before the upload work is queued. When it
     * is true, the files are recorded but not uploaded.
     */
    public static boolean isAutoBackupCancelled = false;
    private Context context;
    private NotificationManager mNotifyManager;
    @Inject
    MyFilesRepository myFilesRepository;
    @Inject
    SyncedToolAPI2 syncedToolAPI2;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * True only when the remote Camera Uploads row exists and is not marked deleted. When it is
     * false, every scanned file that passes the status check is queued, whatever its size.
     */
    public boolean isAutoBackupFolderExist;

    public AutoBackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        SyncedToolApplication
                .get(getApplicationContext())
                .getSyncedToolComponent()
                .injectAutoBackupWorker(this);
    }

    /**
     * Clears the pause flag before queuing a new run, because a run that sees the flag set returns
     * success without doing anything.
     */
    public static void doActionAutoBackupResume() {
        sAutoBackupPaused = false;
        OneTimeWorkRequest autoBackupWorkRequest = new OneTimeWorkRequest.Builder(AutoBackupWorker.class)
                .build();
        WorkManager.getInstance().enqueue(autoBackupWorkRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Utils.hasOreo()) {
            // Creating a channel is needed on Oreo and later before notifications can be posted to
            // it. Creating a channel that already exists is allowed.
            NotificationChannel notificationChannel = new NotificationChannel("com.evtario.syncedtool.notification.channel.background_sync",
                    context.getString(R.string.background_sync_notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        boolean autoBackupEnabled = pref.getBoolean("auto_backup_enabled", false);
        boolean permissionGranted = Utils.arePermissionsEnabled(context);
        String autoBackupPhotos = pref.getString("auto_backup_photos", "wifi");
        String autoBackupVideos = pref.getString("auto_backup_videos", "wifi");

        // A run proceeds only when no other run is active, backup is not paused, auto-backup is
        // enabled, permissions are granted, and at least one media type is not "never". For
        // example, photos set to "never" with videos set to "wifi" still proceeds.
        if (!sAutoBackupInProgress
                && !sAutoBackupPaused
                && autoBackupEnabled
                && permissionGranted
                && !(TextUtils.equals(autoBackupPhotos, "never")
                && TextUtils.equals(autoBackupVideos, "never"))) {
            sAutoBackupInProgress = true;
            isAutoBackupCancelled = false;
            context.sendBroadcast(new Intent("com.evtario.syncedtool.AUTO_BACKUP_IN_PROGRESS"));
        } else {
            // Returns success rather than retry when a start check fails, so WorkManager does not
            // reschedule this request.
            return Result.success();
        }

        Cursor cursor = null;

        AutoBackupHelper autoBackupHelper = new AutoBackupHelper(context);
        MetadataHelper metadataHelper = new MetadataHelper(context);

        Person accountInfo = null;
        try {
            // Account info is fetched from the server and saved locally. If the fetch returns null
            // or throws, the locally stored copy is used instead.
            accountInfo = syncedToolAPI2.getAccountInfo();
            if (accountInfo != null) {
                AuthUtils.setAccountInfo(context, accountInfo);
            } else {
                accountInfo = AuthUtils.getAccountInfo(context);
            }
        } catch (Exception e) {
            accountInfo = AuthUtils.getAccountInfo(context);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // The metadata cursor for the camera uploads folder is kept for its parent id
        cursor = metadataHelper.get(accountInfo.rootId, "/Camera Uploads");
        // The flag is taken from IS_DELETED of the folder row. When no row is found it stays false.
        isAutoBackupFolderExist = cursor != null && cursor.getInt(MetadataHelper.MetadataQuery.IS_DELETED) <= 0;

        // Photos are scanned when set to "always", or when set to "wifi" and the current
        // connection is Wi-Fi.
        if (TextUtils.equals(autoBackupPhotos, "always") ||
                (TextUtils.equals(autoBackupPhotos, "wifi") && Utils.connectionType(context) == ConnectivityManager.TYPE_WIFI)) {

            // Reads only the file path column for images whose path contains /DCIM/ or /Pictures/.
            Cursor mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.DATA + " like " + "'%/DCIM/%'" + " OR " + MediaStore.Images.Media.DATA + " like " + "'%/Pictures/%'", null, null);

            Cursor autoBackupHelperCursor = null;
            // An empty result is closed here so that it is not left open after being set to null.
            if (mediaCursor != null && mediaCursor.getCount() == 0) {
                mediaCursor.close();
                mediaCursor = null;
            }
            mediaCursor = mediaCursor != null && mediaCursor.getCount() > 0 ? mediaCursor : null;
            if (mediaCursor != null) {
                int dataColumn = mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (mediaCursor.moveToNext()) {
                    String path = mediaCursor.getString(dataColumn);

                    // Check if the file exists in Auto Backup DB
                    autoBackupHelperCursor = autoBackupHelper.get(path);

                    Cursor metadataCursor = null;
                    try {
                        String remotePath = "/Camera Uploads/" + FileUtils.basename(path);
                        // Looks up the remote file of the same name under /Camera Uploads to
                        // compare sizes.
                        metadataCursor = metadataHelper.get(accountInfo.rootId, remotePath);

                        // A file is skipped when its auto-backup row has STATUS above 0 and the
                        // folder flag is set.
                        if (!(autoBackupHelperCursor != null &&
                                autoBackupHelperCursor.getInt(SyncedToolContract.AutoBackup.Query.STATUS) > 0
                                // Check whether camera upload folder is exist
                                && isAutoBackupFolderExist)) {
                            File file = new File(path);
                            // A file is queued when there is no remote row, its size differs from
                            // FILE_SIZE, or the folder flag is false. For example, a local file of
                            // 2048 bytes against a remote 2000 is sent again.
                            if (metadataCursor == null || (file.length() != metadataCursor.getLong(MetadataHelper.MetadataQuery.FILE_SIZE) || !isAutoBackupFolderExist)) {

                                ContentValues values = new ContentValues();
                                values.put("source_path", path);
                                values.put("last_seen", Utils.getNowFormatted());

                                // Updating by the row id in _ID keeps a single row per
                                // source_path instead of inserting duplicates.
                                if (autoBackupHelperCursor != null) {
                                    // Updating refreshes source_path and last_seen on the existing
                                    // row. The row's STATUS value is left untouched.
                                    autoBackupHelper.update(autoBackupHelperCursor.getLong(SyncedToolContract.AutoBackup.Query._ID), values);
                                } else {
                                    autoBackupHelper.insert(values);
                                }

                                uris.add(Uri.fromFile(file));
                            }
                        }
                    } finally {
                        // Both per-file cursors are closed in finally, so they close even when a
                        // lookup or database write throws.
                        if (autoBackupHelperCursor != null) {
                            autoBackupHelperCursor.close();
                        }

                        if (metadataCursor != null) {
                            metadataCursor.close();
                        }
                    }
                }
                mediaCursor.close();
            }
        }

        // Same rule as for photos, applied to the video setting.
        if (TextUtils.equals(autoBackupVideos, "always") ||
                (TextUtils.equals(autoBackupVideos, "wifi") && Utils.connectionType(context) == ConnectivityManager.TYPE_WIFI)) {
            // Matches video paths that contain /DCIM/ or /Movies/. Everything else mirrors the
            // photo pass, including the skip and size checks.
            Cursor mediaCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA},
                    MediaStore.Video.Media.DATA + " like " + "'%/DCIM/%'" + " OR " + MediaStore.Video.Media.DATA + " like " + "'%/Movies/%'", null, null);

            Cursor autoBackupHelperCursor = null;
            if (mediaCursor != null && mediaCursor.getCount() == 0) {
                mediaCursor.close();
                mediaCursor = null;
            }
            mediaCursor = mediaCursor != null && mediaCursor.getCount() > 0 ? mediaCursor : null;
            if (mediaCursor != null) {
                int dataColumn = mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                while (mediaCursor.moveToNext()) {
                    String path = mediaCursor.getString(dataColumn);

                    // Check if the file exists in Auto Backup DB
                    autoBackupHelperCursor = autoBackupHelper.get(path);

                    Cursor metadataCursor = null;
                    try {
                        String remotePath = "/Camera Uploads/" + FileUtils.basename(path);
                        metadataCursor = metadataHelper.get(accountInfo.rootId, remotePath);

                        // Skipped when the auto-backup row has STATUS above 0 and the folder flag
                        // is set, the same rule as for photos.
                        if (!(autoBackupHelperCursor != null &&
                                autoBackupHelperCursor.getInt(SyncedToolContract.AutoBackup.Query.STATUS) > 0
                                // Check whether camera upload folder is exist
                                && isAutoBackupFolderExist)) {
                            File file = new File(path);
                            // Queued when there is no remote row, the sizes differ, or the folder
                            // flag is false.
                            if (metadataCursor == null || (file.length() != metadataCursor.getLong(MetadataHelper.MetadataQuery.FILE_SIZE) || !isAutoBackupFolderExist)) {

                                ContentValues values = new ContentValues();
                                values.put("source_path", path);
                                values.put("last_seen", Utils.getNowFormatted());

                                if (autoBackupHelperCursor != null) {
                                    autoBackupHelper.update(autoBackupHelperCursor.getLong(SyncedToolContract.AutoBackup.Query._ID), values);
                                } else {
                                    autoBackupHelper.insert(values);
                                }

                                uris.add(Uri.fromFile(file));
                            }
                        }
                    } finally {
                        if (autoBackupHelperCursor != null) {
                            autoBackupHelperCursor.close();
                        }

                        if (metadataCursor != null) {
                            metadataCursor.close();
                        }
                    }
                }
                mediaCursor.close();
            }
        }

        metadataHelper.release();
        autoBackupHelper.release();

        // With nothing queued, the run ends at once with a completion broadcast.
        if (uris.size() > 0) {

            // Create AutoBackup Folder if not exist
            if (!isAutoBackupFolderExist) {
                try {
                    // A failed folder creation is only logged. The local lookup that follows
                    // decides whether the run can go on.
                    Folder folder = syncedToolAPI2.createFolder(accountInfo.rootId, "Camera Uploads");
                    if (folder != null) {
                        myFilesRepository.saveMetadata(folder);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (cursor != null) {
                    cursor.close();
                }
                // The folder row is read again, because its FID becomes the parent id of the
                // upload.
                cursor = metadataHelper.get(accountInfo.rootId, "/Camera Uploads");
                if (cursor == null) {
                    sAutoBackupInProgress = false;
                    context.sendBroadcast(new Intent("com.evtario.syncedtool.AUTO_BACKUP_COMPLETE"));
                    // Clears the in-progress flag and broadcasts completion before asking
                    // WorkManager to retry, so the retried run is not blocked by the flag.
                    return Result.retry();
                }
            }

            // Uris are turned into strings because work Data holds string arrays but not Uri
            // objects.
            String[] uriStrings = new String[uris.size()];
            for (int i = 0; i < uris.size(); i++) {
                uriStrings[i] = String.valueOf(uris.get(i));
            }

            // The FID column of the folder row is passed as the parent id.
            Data.Builder builder = new Data.Builder()
                    .putLong("com.evtario.syncedtool.extras.ROOT_ID", accountInfo.rootId)
                    .putLong("com.evtario.syncedtool.extras.PARENT_ID", cursor.getLong(MetadataHelper.MetadataQuery.FID))
                    .putString("com.evtario.syncedtool.extras.PARENT_PATH", "/Camera Uploads")
                    .putBoolean("com.evtario.syncedtool.extras.NO_OVERWRITE", true)
                    .putBoolean("com.evtario.syncedtool.extras.AUTO_BACKUP", true)
                    .putBoolean("com.evtario.syncedtool.extras.INTERACTIVE", false);

            Data data;
            try {
                // Data rejects payloads over WorkManager's size limit by throwing
                // IllegalStateException from build(), which leads to the fallback below.
                data = builder.putStringArray(Intent.EXTRA_STREAM, uriStrings).build();
            } catch (IllegalStateException e) {
                // Too large for work data; hand the uris over directly
                MultipleUploadsWorker.urisString = uriStrings;

                data = builder.putStringArray(Intent.EXTRA_STREAM, new String[]{}).build();
            }

            if (!isAutoBackupCancelled) {
                WorkManager workManager = WorkManager.getInstance(context);

                OneTimeWorkRequest multipleUploadsWorkRequest = new OneTimeWorkRequest.Builder(MultipleUploadsWorker.class)
                        .setInputData(data)
                        .addTag(AutoBackupWorker.MULTIPLE_UPLOAD_REQUEST)
                        .build();

                workManager.enqueue(multipleUploadsWorkRequest);

                // Registered only after the upload is queued, so a network change can cancel that
                // upload.
                setNetworkListener();

                FirebaseCrashlytics.getInstance().log("Start MultipleUploadsWorker called from AutoBackupWorker >>> ");

                boolean isFinished = false;
                // Polls the upload work once a second until it reaches SUCCEEDED, FAILED or
                // CANCELLED, or until a lookup fails or the worker is interrupted.
                while (!isFinished) {
                    try {
                        // get() blocks this worker thread until the WorkInfo lookup completes.
                        // With the one-second sleep below, the run lasts as long as the upload.
                        WorkInfo status = workManager.getWorkInfoById(multipleUploadsWorkRequest.getId()).get();
                        switch (status.getState()) {
                            case SUCCEEDED:
                            case FAILED:
                            case CANCELLED:
                                isFinished = true;
                                break;
                        }
                        Thread.sleep(1000);
                    } catch (final Exception e) {
                        // Any exception, including an interrupted sleep, ends the polling loop.
                        e.getLocalizedMessage();
                        isFinished = true;
                    }
                }
                // The callback may have unregistered itself already after cancelling the uploads.
                // In that case unregistering again throws IllegalArgumentException, which is
                // caught here.
                try {
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
                } catch (IllegalArgumentException e) {
                    // Already removed by the callback itself
                }
            } else {
                // When cancelled, both flags are reset and nothing is uploaded. No completion
                // broadcast is sent on this path.
                sAutoBackupPaused = false;
                sAutoBackupInProgress = false;
            }

            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            sAutoBackupInProgress = false;
            context.sendBroadcast(new Intent("com.evtario.syncedtool.AUTO_BACKUP_COMPLETE"));
        }

        // Reports success even when the upload work ended as FAILED or CANCELLED, or when polling
        // stopped on an exception.
        return Result.success();
    }

    private void setNetworkListener() {
        // A one-element array lets the anonymous callback change the flag. onAvailable fires on
        // registration for networks that are already connected, and that first call is ignored.
        boolean[] isInitCall = {true};
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder().build();
        connectivityManager.registerNetworkCallback(request, networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);

                if (!isInitCall[0]) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

                    String autoBackupPhotos = pref.getString("auto_backup_photos", "wifi");
                    String autoBackupVideos = pref.getString("auto_backup_videos", "wifi");

                    // Cancels the uploads when either setting is "wifi" and the connection is no
                    // longer Wi-Fi. For example, photos set to "wifi" with videos set to "always"
                    // cancels on mobile data and then queues a new run.
                    if ((TextUtils.equals(autoBackupPhotos, "wifi") || TextUtils.equals(autoBackupVideos, "wifi"))
                            && Utils.connectionType(context) != ConnectivityManager.TYPE_WIFI) {
                        // Cancel All
                        WorkManager.getInstance(context).cancelAllWorkByTag(MULTIPLE_UPLOAD_REQUEST);
                        context.sendBroadcast(new Intent("com.evtario.syncedtool.AUTO_BACKUP_ABORT"));
                        // The callback removes itself so that later network changes do not cancel
                        // work again.
                        connectivityManager.unregisterNetworkCallback(this);

                        // A new run is queued only if at least one media type may upload on any
                        // connection.
                        if (TextUtils.equals(autoBackupPhotos, "always") || TextUtils.equals(autoBackupVideos, "always")) {
                            OneTimeWorkRequest autoBackupWorkRequest = new OneTimeWorkRequest.Builder(AutoBackupWorker.class)
                                    .build();
                            WorkManager.getInstance().enqueue(autoBackupWorkRequest);
                            FirebaseCrashlytics.getInstance().log("Start OneTimeWorkRequest AutoBackupWorker called from network listener >>> ");
                        }
                    }
                }

                isInitCall[0] = false;
            }
        });
    }
}
