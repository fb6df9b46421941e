/*
 * Shows a server-rendered preview of one file in the base class's web view and lays banners over
 * it about what the user may do with the file. getExtraData injects the API, reads the root and
 * file ids for the metadata row named in the intent, and builds the preview URL. It then starts
 * two independent background threads: one fetches the file's permissions and adjusts the banners,
 * the other fetches an auth token and loads the page with it. Each thread handles one message and
 * then quits its looper, and all view changes are posted back to the UI thread.
 */
package com.evtario.syncedtool.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.SyncedToolAPIException;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.util.AuthUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Activity to view the file from SyncedTool in a webview.
 */
public class FilePreviewActivity extends BasePreviewActivity {
    private static final String TAG = "FilePreviewActivity";
    /**
     * Intent extra holding the local metadata row id; a missing extra reads as 0.
     */
    public static final String EXTRA_METADATA_ID = "metadata_id";
    private String mPreviewUrl;
    private RelativeLayout editPermissionBanner;
    private RelativeLayout downloadPermissionBanner;
    private TextView permissionMessage;
    private TextView errorMessage;

    @Inject
    SyncedToolAPI2 syncedToolAPI2;

    @Override
    void getExtraData(Intent intent) {
        // Injection happens before the two background calls below, which both use syncedToolAPI2.
        SyncedToolApplication.get(this).getSyncedToolComponent().injectFilePreviewActivity(this);
        long itemId = intent.getLongExtra(EXTRA_METADATA_ID, 0);
        long fileId = 0;
        long rootId = 0;
        MetadataHelper metadataHelper = new MetadataHelper(this);
        Cursor item = metadataHelper.get(itemId);
        // If no row is found, rootId and fileId stay 0 and the URL ends in /files/preview/0/0/.
        if (item != null) {
            rootId = item.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
            fileId = item.getLong(MetadataHelper.MetadataQuery.FID);
            setTitle(item.getString(MetadataHelper.MetadataQuery.BASE_NAME));
            item.close();
        }
        metadataHelper.release();

        // For root 12 and file 345 this gives the base URL followed by /files/preview/12/345/.
        mPreviewUrl = AuthUtils.getBaseUrl(this) + "/files/preview/" + rootId + "/" + fileId + "/";
        // Views are looked up before the background requests start, because the permission thread
        // writes to them.
        initBannerViews();
        getFilePermissions(rootId, fileId);
        loadWebPage();
    }

    private void initBannerViews() {
        editPermissionBanner = findViewById(R.id.rlEditPermissionBanner);
        permissionMessage = findViewById(R.id.tvPermissionMessage);
        downloadPermissionBanner = findViewById(R.id.rlDownloadPermissionBanner);
        errorMessage = findViewById(R.id.tvErrorMessage);
        ImageButton ibDownloadClose = findViewById(R.id.ibCloseBannerDownload);
        ibDownloadClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadPermissionBanner.setVisibility(View.GONE);
            }
        });
        ImageButton ibEditClose = findViewById(R.id.ibCloseBannerEdit);
        ibEditClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPermissionBanner.setVisibility(View.GONE);
            }
        });
    }

    private void getFilePermissions(final long rootId, final long fileId) {
        // A new HandlerThread is made on each call; the single empty message sent below triggers
        // one metadata request off the UI thread.
        HandlerThread thread = new HandlerThread(TAG + ".GetFileMetadataThread");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    FileDao fileDao = syncedToolAPI2.getFileMetadata(rootId, fileId, true);
                    FilePreviewActivity.this.showPermissionBanner(fileDao);
                } catch (SyncedToolAPIException.MaintenanceModeException e) {
                    runOnUiThread(() -> {
                        mPreviewPlaceholder.setVisibility(View.GONE);
                        editPermissionBanner.setVisibility(View.GONE);
                        downloadPermissionBanner.setVisibility(View.GONE);
                        errorMessage.setVisibility(View.VISIBLE);
                    });
                } catch (IOException e) {
                    // Other I/O failures are only logged, so the banners keep the visibility the
                    // layout gave them.
                    Log.v(TAG, "Error during get file metadata in " + Thread.currentThread());
                    e.printStackTrace();
                } finally {
                    // Quitting the looper lets the thread end after its one message, whatever the
                    // outcome.
                    getLooper().quit();
                }
            }
        };
        handler.sendEmptyMessage(0);
    }


    @Override
    void loadWebPage() {
        // Runs alongside the permission request on its own thread, so the page may load before or
        // after the banners change.
        HandlerThread thread = new HandlerThread(TAG + ".GetTokenThread");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String token;
                try {
                    token = syncedToolAPI2.getToken();
                    // loadPage posts to the UI thread itself, since the web view is touched only
                    // there.
                    loadPage(token);
                } catch (IOException e) {
                    Log.v(TAG, "Error during get token in " + Thread.currentThread());
                    e.printStackTrace();
                } finally {
                    getLooper().quit();
                }
            }
        };
        handler.sendEmptyMessage(0);
    }

    private void loadPage(final String token) {
        runOnUiThread(new Runnable() {
            public void run() {
                Map<String, String> headers = new HashMap<>();
                // The token is sent as the whole Authorization header value; no prefix is added
                // here.
                headers.put("Authorization", token);
                mPreview.loadUrl(mPreviewUrl, headers);
            }
        });
    }

    private void showPermissionBanner(final FileDao item) {
        // Account info is read on the background thread before posting, so the lambda only reads
        // permissions and changes views.
        Person accountInfo = AuthUtils.getAccountInfo(FilePreviewActivity.this);
        runOnUiThread(() -> {
            ArrayList<String> permissions = item.getPermissions();
            // Without ITEM_SYNC only the download banner is shown, and the edit banner is left as
            // it was.
            if (!permissions.contains("ITEM_SYNC")) {
                downloadPermissionBanner.setVisibility(View.VISIBLE);
            } else {
                downloadPermissionBanner.setVisibility(View.GONE);
                // With sync allowed, the edit banner stays hidden only when the company enables
                // the web editor, the file has one of the three write permissions and it is not
                // locked. A locked file shows the banner with the locked-file message, and every
                // other case shows it with its existing text.
                if (accountInfo.companyPolicy.webEditorEnabled) {
                    if (permissions.contains("FILE_WRITE") ||
                            permissions.contains("FILE_WEB_EDIT") ||
                            permissions.contains("FILE_WEBEDIT")) {
                        editPermissionBanner.setVisibility(View.GONE);
                        if (item.isLocked()) {
                            editPermissionBanner.setVisibility(View.VISIBLE);
                            permissionMessage.setText(R.string.edit_locked_files);
                        } else {
                            editPermissionBanner.setVisibility(View.GONE);
                        }
                    } else {
                        editPermissionBanner.setVisibility(View.VISIBLE);
                    }
                } else {
                    editPermissionBanner.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
