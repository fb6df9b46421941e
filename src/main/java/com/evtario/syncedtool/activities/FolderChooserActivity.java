/*
 * Lets the user pick a destination folder for files staged by another screen, then queues
 * background upload work. The incoming intent carries a nested upload intent, and the folder
 * fragment reports each choice through onFolderSelected, which writes root, parent and path extras
 * into that nested intent. Select copies those extras plus the file URIs into WorkManager input
 * data and enqueues a single or multiple upload worker, while cancel deletes the staging directory
 * instead. Both buttons finish the activity.
 */
package com.evtario.syncedtool.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.fragments.FolderChooserFragment;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.workers.MultipleUploadsWorker;
import com.evtario.syncedtool.workers.UploadsWorker;

import java.io.File;
import java.util.ArrayList;

/*
 * Activity viewing potential folders you can add the staged files to with upload workers.
 *
 */
public class FolderChooserActivity extends BaseFragmentActivity
        implements FolderChooserFragment.Callbacks {
    /**
     * Key of the Parcelable extra that wraps the upload request this screen completes.
     */
    public static final String EXTRA_UPLOAD_INTENT
            = "upload_intent";
    private static final String TAG = "FolderChooserActivity";

    /**
     * Set from the launch intent and replaced on each new intent; the folder callback writes to it
     * and the select button reads it back.
     */
    private Intent mUploadIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_chooser);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FolderChooserFragment fragment = new FolderChooserFragment();
        // replace removes any fragment already in the container, so a recreated activity keeps a
        // single chooser.
        fragmentManager.beginTransaction()
                .replace(R.id.item_detail_container, fragment).commit();
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stagingPath = mUploadIntent
                        .getStringExtra("com.evtario.syncedtool.extras.STAGING_PATH");
                // If we have a staging path, delete it to clean up
                if (stagingPath != null) {
                    // Only the staging directory named by the extra is removed; without a staging
                    // path, cancel just finishes.
                    File stagingDir = FileUtils.getStagingDirectory(FolderChooserActivity.this,
                            stagingPath);
                    FileUtils.deleteDirectory(stagingDir);
                }
                finish();
            }
        });

        findViewById(R.id.select_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values fall back to 0 and null when no folder was chosen and the launch intent
                // did not carry them.
                long rootId = mUploadIntent.getLongExtra(
                        "com.evtario.syncedtool.extras.ROOT_ID", 0);
                long parentId = mUploadIntent.getLongExtra(
                        "com.evtario.syncedtool.extras.PARENT_ID", 0);
                String parentPath = mUploadIntent.getStringExtra(
                        "com.evtario.syncedtool.extras.PARENT_PATH");
                String stagingPath = mUploadIntent.getStringExtra(
                        "com.evtario.syncedtool.extras.STAGING_PATH");
                Data.Builder builder = new Data.Builder()
                        .putLong("com.evtario.syncedtool.extras.ROOT_ID", rootId)
                        .putLong("com.evtario.syncedtool.extras.PARENT_ID", parentId)
                        .putString("com.evtario.syncedtool.extras.PARENT_PATH", parentPath)
                        .putString("com.evtario.syncedtool.extras.STAGING_PATH", stagingPath);
                OneTimeWorkRequest uploadWorkRequest = null;

                // The action picks the worker. A null action makes the string switch throw
                // NullPointerException, and any other action leaves the request null, so nothing
                // is queued.
                switch (mUploadIntent.getAction()) {
                    case "com.evtario.syncedtool.UPLOAD":
                        // A single upload passes its stream as one string, alongside the root,
                        // parent, path and staging keys already in the builder.
                        Data inputDataSingleUpload = builder
                                .putString(
                                        Intent.EXTRA_STREAM,
                                        mUploadIntent.getStringExtra(Intent.EXTRA_STREAM)
                                )
                                .build();
                        uploadWorkRequest = new OneTimeWorkRequest.Builder(UploadsWorker.class)
                                .setInputData(inputDataSingleUpload)
                                .build();
                        break;
                    case "com.evtario.syncedtool.UPLOAD_MULTIPLE":
                        ArrayList<Uri> uris = mUploadIntent
                                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        // URIs are turned into strings because work data holds no Uri objects;
                        // String.valueOf turns a null entry into "null".
                        String[] urisListString = new String[uris.size()];
                        for (int i = 0; i < uris.size(); i++) {
                            urisListString[i] = String
                                    .valueOf(uris.get(i));
                        }
                        Data inputDataMultipleUpload;
                        try {
                            // WorkManager rejects input data whose serialized size exceeds its 10
                            // KB limit by throwing IllegalStateException, and a long URI list can
                            // pass that limit.
                            inputDataMultipleUpload = builder
                                    .putStringArray(
                                            Intent.EXTRA_STREAM,
                                            urisListString)
                                    .build();
                        } catch (IllegalStateException e) {
                            // too large for work data; hand the uris over directly
                            MultipleUploadsWorker.urisString = urisListString;
                            // In this case the list reaches the worker only through the static
                            // field, which lives only as long as this process; the data itself
                            // carries an empty array.
                            inputDataMultipleUpload = builder
                                    .putStringArray(Intent.EXTRA_STREAM, new String[0])
                                    .build();
                        }
                        uploadWorkRequest = new OneTimeWorkRequest.Builder(MultipleUploadsWorker.class)
                                .setInputData(inputDataMultipleUpload)
                                .build();
                        break;
                }

                if (uploadWorkRequest != null) {
                    // APPEND_OR_REPLACE under one fixed name means that while an earlier upload request
                    // of this activity is still pending or running, this new request runs after it.
                    WorkManager.getInstance().enqueueUniqueWork(
                            TAG,
                            ExistingWorkPolicy.APPEND_OR_REPLACE,
                            uploadWorkRequest
                    );
                }

                // Finishes whether or not a request was queued.
                finish();
            }
        });
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent in step with the newest launch, and handleIntent swaps in its
        // upload intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The extra must be present, because both buttons and onFolderSelected dereference
        // mUploadIntent.
        mUploadIntent = intent.getParcelableExtra(EXTRA_UPLOAD_INTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes account details each time the screen becomes visible.
        AuthUtils.refreshAccountInfo(this);
    }

    @Override
    public void onFolderSelected(long rootId, long folderId,
                                 String path) {
        // The choice is only stored on the nested intent, so each new selection overwrites the
        // last and select reads the latest one.
        mUploadIntent.putExtra("com.evtario.syncedtool.extras.ROOT_ID",
                rootId);
        mUploadIntent.putExtra("com.evtario.syncedtool.extras.PARENT_ID",
                folderId);
        mUploadIntent.putExtra("com.evtario.syncedtool.extras.PARENT_PATH",
                path);
    }



}
