/*
 * Serves as the entry screen: it schedules background work, turns share intents into staged upload
 * requests, and routes the user onward. onCreate enqueues unique periodic work for pinned-item
 * sync and, when the preference is on, auto-backup. For single or multiple shares it copies each
 * item into a timestamped staging directory, builds an upload intent for the matching worker,
 * finishes, and opens the folder chooser carrying that intent. Because finish() is called in
 * onCreate on share paths, onResume is skipped for them; otherwise onResume sends the user to the
 * splash, the list or the welcome screen.
 */
package com.evtario.syncedtool.activities;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.evtario.syncedtool.Extras;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.provider.DocumentsStorageProvider;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.workers.AutoBackupWorker;
import com.evtario.syncedtool.workers.MultipleUploadsWorker;
import com.evtario.syncedtool.workers.SyncPinnedItems;
import com.evtario.syncedtool.workers.UploadsWorker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity
{
    private static final String TAG = "MainActivity";

    /**
     * Keeps only the last path segment of a display name, so the staged file lands directly in the
     * staging directory. For example, "a/b/photo.jpg" gives "photo.jpg". Null, empty, "." and ".."
     * all return null, and callers then fall back to the basename of the resolved path.
     */
    private static String toFileName(String displayName)
    {
        if (displayName == null) return null;
        String name = new File(displayName).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) return null;
        return name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up a periodic work request to sync pinned items
        PeriodicWorkRequest work = new PeriodicWorkRequest.Builder(SyncPinnedItems.class, 15, TimeUnit.MINUTES).build();
        // KEEP leaves any already queued request with the same unique name untouched, so reopening
        // the app does not reset the schedule. Fifteen minutes is WorkManager's minimum periodic
        // interval.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(SyncPinnedItems.TAG, ExistingPeriodicWorkPolicy.KEEP, work);

        // Set up a periodic work request to auto-backup
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Backup work is only enqueued when the preference is true; nothing here cancels backup
        // work when it is false.
        boolean autoBackupEnabled = prefs.getBoolean("auto_backup_enabled", false);
        if (autoBackupEnabled)
        {
            PeriodicWorkRequest backupWork = new PeriodicWorkRequest.Builder(AutoBackupWorker.class, 15, TimeUnit.MINUTES).build();
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(AutoBackupWorker.TAG, ExistingPeriodicWorkPolicy.KEEP, backupWork);
        }

        Uri stream;
        String stagingPath;
        // This stays null unless a share gets past the stream checks; only a non-null value opens
        // the folder chooser below.
        Intent upload = null;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Both share actions also require a MIME type, and other intents skip straight to the
        // chooser check, where upload is still null.
        if (Intent.ACTION_SEND.equals(action) && type != null)
        {
            if (AuthUtils.isAuthenticated(this))
            {
                Person person = AuthUtils.getAccountInfo(this);
                stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (stream != null)
                {
                    // A 14-digit year-to-second stamp names the staging folder, so two shares
                    // within the same second share one folder.
                    stagingPath = Utils.getNow().format("%Y%m%d%H%M%S");

                    // Resolve the absolute or relative file path
                    String path = FileUtils.parseUriToPath(this, stream);
                    // When no path can be resolved, the original content URI is uploaded as is,
                    // without a staged copy.
                    if (path != null)
                    {
                        File file = new File(path);
                        // A readable local file is copied directly; any other case goes through
                        // the content resolver.
                        if (file.exists() && file.canRead())
                        {
                            String filename = FileUtils.basename(path);
                            // Copy the file to avoid permission errors
                            File dest = new File(FileUtils.getStagingDirectory(this, stagingPath), filename);
                            FileUtils.copy(file, dest);
                            stream = Uri.fromFile(dest);
                        }
                        else
                        {
                            ContentResolver cr = getContentResolver();
                            String[] columns = { OpenableColumns.DISPLAY_NAME };
                            // Only DISPLAY_NAME is requested, which is why the fixed index 0 below
                            // refers to that column.
                            Cursor cursor = cr.query(stream, columns, null, null, null);
                            try
                            {
                                // Try and obtain the filename from the intent
                                String filename = null;
                                if (cursor != null && cursor.moveToFirst())
                                {
                                    // Use the column index
                                    int index = 0;
                                    filename = toFileName(cursor.getString(index));
                                }
                                if (filename == null)
                                {
                                    // Use the base name of URI
                                    filename = FileUtils.basename(path);
                                }
                                // Copy the file to avoid permission errors
                                File dest = new File(FileUtils.getStagingDirectory(this, stagingPath), filename);
                                // On any exception in this block, stream keeps its original
                                // content URI and that URI is what gets uploaded.
                                try (InputStream in = cr.openInputStream(stream))
                                {
                                    FileUtils.copy(in, dest);
                                }
                                stream = Uri.fromFile(dest);
                            }
                            catch (Exception e)
                            {
                                Log.e(TAG, "Error accessing input stream: ", e);
                            }
                            finally
                            {
                                if (cursor != null) cursor.close();
                            }
                        }
                    }

                    // Upload the file
                    upload = new Intent(this, UploadsWorker.class);
                    upload.setAction("com.evtario.syncedtool.UPLOAD");
                    upload.putExtra("com.evtario.syncedtool.extras.ROOT_ID", person.rootId);
                    upload.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", "/");
                    // The single upload passes its URI as a string, while the multiple case passes
                    // a list of Uri parcelables.
                    upload.putExtra(Intent.EXTRA_STREAM, stream.toString());
                    upload.putExtra("com.evtario.syncedtool.extras.STAGING_PATH", stagingPath);
                }
                else
                {
                    Toast.makeText(this, R.string.send_error_no_files, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, getString(R.string.send_error_no_auth, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
            }

            // Finishing inside onCreate skips onResume, so the routing there does not run for
            // shares; the chooser below still starts.
            finish();
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
        {
            if (AuthUtils.isAuthenticated(this))
            {
                Person person = AuthUtils.getAccountInfo(this);
                ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // A null or empty list gets the same "no files" toast as a single share with no
                // stream.
                if (streams != null && streams.size() > 0)
                {
                    ArrayList<Uri> files = new ArrayList<>(streams.size());
                    stagingPath = Utils.getNow().format("%Y%m%d%H%M%S");

                    // Display a notification while the files are being prepared for upload
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                    builder.setContentTitle(getString(R.string.app_name))
                            .setContentText("Preparing files for upload...")
                            .setSmallIcon(R.drawable.ic_upload_dark)
                            .setOngoing(true);
                    // This notification, under UPLOAD_NOTIFICATION_ID, is shown while the copies
                    // run on the main thread, and cancelled with the same id.
                    manager.notify(Extras.UPLOAD_NOTIFICATION_ID, builder.build());

                    for (int i = 0; i < streams.size(); i++)
                    {
                        // Each URI is staged separately. An item whose resolver copy throws is
                        // logged and left out, so files can end up shorter than streams, while an
                        // item with no resolvable path is kept as its original URI.
                        stream = streams.get(i);

                        // Resolve the absolute or relative file path
                        String path = FileUtils.parseUriToPath(this, stream);
                        if (path != null)
                        {
                            File file = new File(path);
                            if (file.exists() && file.canRead())
                            {
                                String filename = FileUtils.basename(path);
                                // Copy the file to avoid permission errors
                                File dest = new File(FileUtils.getStagingDirectory(this, stagingPath), filename);
                                FileUtils.copy(file, dest);
                                files.add(Uri.fromFile(dest));
                            }
                            else
                            {
                                ContentResolver cr = getContentResolver();
                                Cursor cursor = cr.query(stream, null, null, null, null);
                                try
                                {
                                    // Try and obtain the filename from the intent
                                    String filename = null;
                                    if (cursor != null && cursor.moveToFirst())
                                    {
                                        // Use the column index
                                        int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                        filename = toFileName(cursor.getString(index));
                                    }
                                    if (filename == null)
                                    {
                                        // Use the base name of URI
                                        filename = FileUtils.basename(path);
                                    }
                                    // Copy the file to avoid permission errors
                                    File dest = new File(FileUtils.getStagingDirectory(this, stagingPath), filename);
                                    try (InputStream in = cr.openInputStream(stream))
                                    {
                                        FileUtils.copy(in, dest);
                                    }
                                    files.add(Uri.fromFile(dest));
                                }
                                catch (Exception e)
                                {
                                    Log.e(TAG, "Error accessing input stream: ", e);
                                }
                                finally
                                {
                                    if (cursor != null) cursor.close();
                                }
                            }
                        }
                        else
                        {
                            files.add(stream);
                        }
                    }
                    // Done with notification
                    manager.cancel(Extras.UPLOAD_NOTIFICATION_ID);

                    // Upload the files
                    upload = new Intent(this, MultipleUploadsWorker.class);
                    upload.setAction("com.evtario.syncedtool.UPLOAD_MULTIPLE");
                    upload.putExtra("com.evtario.syncedtool.extras.ROOT_ID", person.rootId);
                    upload.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", "/");
                    // The staged file URIs go to MultipleUploadsWorker as a parcelable list under
                    // EXTRA_STREAM.
                    upload.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    upload.putExtra("com.evtario.syncedtool.extras.STAGING_PATH", stagingPath);
                }
                else
                {
                    Toast.makeText(this, R.string.send_error_no_files, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, getString(R.string.send_error_no_auth, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
            }

            finish();
        }

        // The upload intent is not started here; it travels to FolderChooserActivity as the
        // upload_intent extra.
        if (upload != null)
        {
            // Prompt for folder selector
            Intent folderChooser = new Intent(this, FolderChooserActivity.class);
            folderChooser.putExtra("upload_intent", upload);
            startActivity(folderChooser);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Routing is skipped while the application reports that a PIN prompt is in progress.
        if (!SyncedToolApplication.isPromptingForPin())
        {
            Intent intent;
            if (AuthUtils.isAuthenticated(this))
            {
                // Refresh storage provider roots to pick up any changes
                DocumentsStorageProvider.refreshDocumentProviderRoots(getApplicationContext());

                // Whether a branding splash file exists decides between the splash screen and the
                // item list.
                File file = AuthUtils.getSplashImageFile(this);
                if (file != null)
                {
                    // Show the branding splash image first
                    intent = new Intent(MainActivity.this, BrandingSplashActivity.class);
                }
                else
                {
                    // Just show the list
                    intent = new Intent(MainActivity.this, ItemListActivity.class);
                }
            }
            else
            {
                intent = new Intent(MainActivity.this, WelcomeActivity.class);
            }

            startActivity(intent);
            // Finishing keeps this routing activity out of the back stack.
            finish();
        }
    }
}
