/*
 * Lists one folder of synced file metadata from the content provider, lets the user open folders,
 * and returns a chosen file to the host activity once it is downloaded. A CursorLoader queries
 * rows for the current root id and parent path, and a content observer forces it to reload when
 * metadata changes. While the fragment is resumed, a handler runnable enqueues a metadata sync
 * every five minutes, and three broadcast receivers follow sync completion, download progress and
 * download completion. Tapping a folder pushes a new instance for that folder. Tapping a file
 * records its id and path, shows a progress dialog and enqueues a download; the matching
 * completion broadcast sets the activity result to a content URI of the local copy. A counter
 * shared by the sync and download paths drives the refresh action view.
 */
package com.evtario.syncedtool.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.workers.DownloadWorker;
import com.evtario.syncedtool.workers.SyncMetadataWorker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of files and folders from which the user picks a file. Folders are
 * opened in a new instance of this fragment; a chosen file is downloaded and
 * returned to the hosting activity as its result.
 */
public class FileChooserFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * TAG, joined with the root id and parent path, serves as the unique work name for metadata syncs.
     */
    private static final String TAG = "FileChooserFragment";

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onMetadataSelected(String path) {
        }
    };

    /**
     * The fragment's current callback object.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * Created in onCreate and fed cursors by onLoadFinished; it stays null when onCreate finishes
     * the activity for lack of an account, and the refresh runnable tests it before enqueuing
     * work.
     */
    private CursorAdapter mAdapter;
    /**
     * Set in onCreateOptionsMenu; until then setRefreshActionButtonState returns without changes
     * and the runnable does not mark a sync pending.
     */
    private Menu mOptionsMenu;
    /**
     * Created on each file tap; the progress and download receivers update or dismiss it only for
     * broadcasts whose id matches mChosenMetadataId.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Id of the tapped file, 0 until a file is tapped; both download receivers compare broadcast
     * ids against it.
     */
    private int mChosenMetadataId;
    /**
     * Used with the id to locate the downloaded local file.
     */
    private String mChosenMetadataPath;

    //handler and observers
    private Handler mHandler = new Handler();
    /**
     * True at creation and after a menu refresh, so only those runs show the offline toast; the
     * runnable clears it, keeping the timed reruns silent while offline.
     */
    private boolean mManualRefresh = true;
    /**
     * Receivers registered in onResume; onPause unregisters each one and clears the list, so the
     * next onResume starts from empty.
     */
    private List<BroadcastReceiver> mReceivers = Collections.synchronizedList(new ArrayList<BroadcastReceiver>());
    /**
     * Number of refreshes in progress, counted by setRefreshActionButtonState; the progress view
     * appears when it goes from 0 to 1 and is removed when it falls to 0 or is forced off.
     */
    private int mRefreshCounter = 0;
    /**
     * Ensures one counter increment per pending sync; it is cleared by a matching completion
     * broadcast or by onPause.
     */
    private boolean mSyncPending = false;

    /**
     * Read in onCreate; its rootId is the default root, and onCreateLoader compares against it to
     * detect the top level.
     */
    private Person mAccountInfo;
    /**
     * Set in onCreate only while still null.
     */
    private Uri mMetadataUri;
    /**
     * With the parent path below, identifies the listed folder: both select rows in
     * onCreateLoader, go into the sync input data and unique work name, and filter sync completion
     * broadcasts.
     */
    private long mMetadataRootId;
    private String mMetadataParentPath;
    private String mMetadataParentName;
    /**
     * Loader id, set to MetadataQuery.TOKEN; onLoadFinished and the content observer use it to
     * find this list's loader.
     */
    private int mMetadataQueryToken;

    /**
     * Schedules a metadata sync and reschedules itself every five minutes.
     */
    private final Runnable mRefreshMetadataRunnable = new Runnable() {

        // Enqueues a sync only when online and once the adapter and activity exist. Whatever the
        // outcome, it removes any pending post of itself before reposting, so only one timed run
        // stays queued even when onResume and the menu both post it.
        @Override
        public void run() {
            final Activity activity = getActivity();
            if (Utils.isOnline(activity)) {

                //refresh account info
                AuthUtils.refreshAccountInfo(activity);

                //schedule sync once the adapter exists
                if (mAdapter != null && activity != null) {
                    // These extra names are the same ones the completion receiver reads from the
                    // METADATA_COMPLETE broadcast to match the folder.
                    Data data = new Data.Builder()
                            .putLong("com.evtario.syncedtool.extras.ROOT_ID", mMetadataRootId)
                            .putString("com.evtario.syncedtool.extras.PARENT_PATH", mMetadataParentPath)
                            .build();

                    OneTimeWorkRequest syncMetadataWorkRequest = new OneTimeWorkRequest.Builder(SyncMetadataWorker.class)
                            .setInputData(data)
                            .build();
                    WorkManager workManager = WorkManager.getInstance();
                    // The unique work name includes the folder, so each folder has its own queue
                    // slot. KEEP drops this request while an earlier sync of this folder is
                    // still queued or running.
                    workManager.enqueueUniqueWork(TAG + ":" + mMetadataRootId + ":" + mMetadataParentPath,
                            ExistingWorkPolicy.KEEP, syncMetadataWorkRequest);

                    // Breadcrumb for crash reports.
                    FirebaseCrashlytics.getInstance().log("Start SyncMetadataWorker called from " + TAG + ".mRefreshMetadataRunnable >>> ");

                    // Example: the first online run with the menu present raises the counter from
                    // 0 to 1 and shows the progress view. A run five minutes later, while that
                    // sync is still pending, finds mSyncPending true and does not increment, so
                    // one completion broadcast brings the counter back to 0.
                    if (!mSyncPending && mOptionsMenu != null) {
                        mSyncPending = true;
                        setRefreshActionButtonState(true);
                    }
                }
            } else if (mManualRefresh) {
                // The toast appears only for the first run and for menu refreshes, never for the
                // five-minute reruns.
                Toast.makeText(activity, R.string.refresh_offline_error, Toast.LENGTH_SHORT).show();
            }

            // Cleared after every run, online or not.
            mManualRefresh = false;

            //schedule next refresh
            mHandler.removeCallbacks(mRefreshMetadataRunnable);
            // 1000 * 60 * 5 = 300000 ms, five minutes.
            mHandler.postDelayed(mRefreshMetadataRunnable, (1000 * 60 * 5));
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FileChooserFragment() {
    }

    /**
     * Reads the account and folder arguments, then creates the adapter and starts the loader.
     * Without an account it finishes the host activity and returns before the adapter and loader
     * are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();

        // Needed so the refresh menu item exists for the action view and for manual refresh.
        setHasOptionsMenu(true);

        // Set the adapter
        setListAdapter(null);

        //sanity check and end if no account
        mAccountInfo = AuthUtils.getAccountInfo(activity);
        if (mAccountInfo == null) {
            activity.finish();
            return;
        }

        //check if we were passed a root arg, otherwise default to root
        Bundle args = getArguments();
        // onListItemClick supplies these arguments when opening a folder; an instance created
        // without them lists the account's root at "/".
        if (args != null && args.containsKey(ARG_METADATA_ROOT_ID)) {
            mMetadataRootId = args.getLong(ARG_METADATA_ROOT_ID);
        }else{
            mMetadataRootId = mAccountInfo.rootId;
        }

        //check if we were passed a parent path, otherwise default to "/"
        if (args != null && args.containsKey(ARG_METADATA_PARENT_PATH)) {
            mMetadataParentPath = args.getString(ARG_METADATA_PARENT_PATH);
        }else{
            mMetadataParentPath = "/";
        }

        //check if we were passed a parent path name, otherwise default to "my files"
        if (args != null && args.containsKey(ARG_METADATA_PARENT_NAME)) {
            mMetadataParentName = args.getString(ARG_METADATA_PARENT_NAME);
        }else{
            mMetadataParentName = getString(R.string.item_list_my_files);
        }

        //set query stuff
        if (mMetadataUri == null) {
            mMetadataUri = SyncedToolContract.Metadata.CONTENT_URI;
        }

        // Sets the host activity's title each time an instance is created.
        activity.setTitle(R.string.file_chooser_choose_file);

        //initial query, reloaded when the metadata changes
        mAdapter = new MetadataAdapter(activity);
        mMetadataQueryToken = MetadataQuery.TOKEN;

        setListAdapter(mAdapter);
        // onCreateLoader reads the root id, path and URI set above, so they must be assigned
        // before this call.
        getLoaderManager().restartLoader(mMetadataQueryToken, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown when the loaded cursor has no rows.
        setEmptyText(getString(R.string.files_empty));
    }

    /**
     * Throws ClassCastException if the host does not implement Callbacks. The observer is
     * registered with descendants enabled, so changes under any row URI of the metadata URI also
     * trigger a reload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;

        //register observer to watch for metadata changes
        activity.getContentResolver().registerContentObserver(SyncedToolContract.Metadata.CONTENT_URI, true, mObserver);
    }

    /**
     * Undoes onAttach: it restores the dummy callbacks and unregisters the observer registered
     * there.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;

        //unregister observer to watch for metadata changes
        getActivity().getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * Registers three non-exported receivers on every resume and records them so onPause can
     * unregister them, then posts the runnable for an immediate refresh that reschedules itself.
     */
    @Override
    public void onResume() {
        super.onResume();

        final Activity activity = getActivity();

        //receiver to watch for completed metadata syncs
        final IntentFilter completeFilter = new IntentFilter("com.evtario.syncedtool.METADATA_COMPLETE");
        final BroadcastReceiver completeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                SyncMetadataWorker.RefreshMetadataResult result = (SyncMetadataWorker.RefreshMetadataResult) intent
                        .getSerializableExtra("com.evtario.syncedtool.extras.RESULT");

                long rootId = intent.getLongExtra("com.evtario.syncedtool.extras.ROOT_ID", 0);
                String parent = intent.getStringExtra("com.evtario.syncedtool.extras.PARENT_PATH");
                // Example: this list shows root 5 at "/docs" and a broadcast arrives for root 5 at
                // "/"; it is ignored and the counter is left unchanged.
                if (rootId != mMetadataRootId || !TextUtils.equals(parent, mMetadataParentPath)) {
                    return;
                }

                // The pending flag and counter are released for every result; only SUCCESS also
                // rebinds the rows.
                mSyncPending = false;
                setRefreshActionButtonState(false);

                switch (result) {
                    case SUCCESS:
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
        mReceivers.add(completeReceiver);
        activity.registerReceiver(completeReceiver, completeFilter, Context.RECEIVER_NOT_EXPORTED);

        //receiver for download progress
        final IntentFilter progressFilter = new IntentFilter("com.evtario.syncedtool.DOWNLOAD_PROGRESS");

        final BroadcastReceiver progressReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final long metadataId = intent.getLongExtra("com.evtario.syncedtool.extras.METADATAID", 0);

                //filter so only one download gets reported
                if (metadataId != mChosenMetadataId){
                    return;
                }

                final int progress = intent.getIntExtra("com.evtario.syncedtool.extras.PROGRESS", 0);

                // Progress is on the 0 to 100 scale set by setMax(100) in onListItemClick.
                mProgressDialog.setProgress(progress);

            }
        };
        mReceivers.add(progressReceiver);
        activity.registerReceiver(progressReceiver, progressFilter, Context.RECEIVER_NOT_EXPORTED);

        //receiver for download complete
        final IntentFilter downloadFilter = new IntentFilter("com.evtario.syncedtool.DOWNLOAD_COMPLETE");

        final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Decrements the counter for every download completion broadcast, whatever its id
                // or result, balancing the increment made when a file is tapped.
                setRefreshActionButtonState(false);
                final DownloadWorker.DownloadResult result = (DownloadWorker.DownloadResult) intent
                        .getSerializableExtra("com.evtario.syncedtool.extras.RESULT");
                if (result == DownloadWorker.DownloadResult.SUCCESS) {
                    //update adapter
                    mAdapter.notifyDataSetChanged();

                    //check for chosen metadata
                    final long metadataId = intent.getLongExtra("com.evtario.syncedtool.extras.METADATAID", 0);
                    if (metadataId == mChosenMetadataId) {
                        mProgressDialog.dismiss();

                        // The local copy is located from the chosen id and path.
                        File localFile = FileUtils.getLocalFile(getActivity(), mChosenMetadataId, mChosenMetadataPath);

                        //return the downloaded file to the calling activity
                        Activity activity = getActivity();
                        Intent returnIntent = new Intent();
                        // Returns a FileProvider content URI with read permission granted, so the
                        // caller can open the file through the URI instead of a file path.
                        returnIntent.setData(FileProvider.getUriForFile(activity, "com.evtario.syncedtool.provider", localFile));
                        returnIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The result goes to the host activity, which then finishes.
                        activity.setResult(Activity.RESULT_OK,returnIntent);
                        activity.finish();
                    }
                }
            }
        };
        mReceivers.add(downloadReceiver);
        activity.registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);

        //trigger refresh
        mHandler.post(mRefreshMetadataRunnable);
    }

    /**
     * Stops the timed runnable, unregisters every receiver and forces the progress view off with
     * the counter reset to 0. This keeps a sync or download still in flight from leaving the
     * spinner showing after the next resume.
     */
    @Override
    public void onPause() {
        final Context context = getActivity();

        mHandler.removeCallbacks(mRefreshMetadataRunnable);

        for (BroadcastReceiver receiver : mReceivers) {
            context.unregisterReceiver(receiver);
        }
        mReceivers.clear();

        mSyncPending = false;
        // Example: with the counter at 2 (a sync pending and a download running), forceOff lowers
        // it to 1 but still resets it to 0 and removes the view.
        setRefreshActionButtonState(false, true);

        super.onPause();
    }

    /**
     * Saves no state of its own; the folder fields are rebuilt from the arguments in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // getItem returns the adapter's cursor moved to the tapped row.
        final Cursor cursor = (Cursor) mAdapter.getItem(position);

        //check directory case
        final boolean isFolder = cursor
                .getInt(MetadataQuery.IS_DIR) > 0;

        //drill into folders
        if (isFolder){
            // The keys are the ones onCreate reads. The folder's own path becomes the child's
            // parent path, and its base name becomes the child's parent name.
            Bundle arguments = new Bundle();
            arguments.putLong(ARG_METADATA_ROOT_ID, cursor
                    .getLong(MetadataQuery.ROOT_ID));
            arguments.putString(ARG_METADATA_PARENT_PATH, cursor
                    .getString(MetadataQuery.PATH));
            arguments.putString(ARG_METADATA_PARENT_NAME, cursor
                    .getString(MetadataQuery.BASE_NAME));

            final FileChooserFragment fragment = new FileChooserFragment();
            fragment.setArguments(arguments);
            // Replaces the list with a back stack entry, so Back returns to this folder's
            // instance.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            // The chosen id lets the progress and completion receivers pick out this file's
            // broadcasts; the path locates its local copy.
            mChosenMetadataId = cursor
                    .getInt(MetadataQuery._ID);
            mChosenMetadataPath = cursor
                    .getString(MetadataQuery.PATH);
            /*
             * show the progress dialog
             */
            mProgressDialog = new ProgressDialog(getActivity());
            // The dialog is titled with a fixed string and shows the file's base name as its
            // message.
            mProgressDialog.setTitle(R.string.file_chooser_preparing_file);
            mProgressDialog.setMessage(cursor
                    .getString(MetadataQuery.BASE_NAME));
            // The dialog cannot be cancelled by the user and is dismissed only when the chosen
            // download succeeds.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);
            // A null number format hides the count text, leaving only the bar and percentage.
            mProgressDialog.setProgressNumberFormat(null);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();

            // Plain enqueue with the file id as input; the worker's broadcasts carrying the same
            // id drive the dialog and the result.
            WorkManager.getInstance().enqueue(new OneTimeWorkRequest.Builder(DownloadWorker.class)
                    .setInputData(new Data.Builder().putLong(DownloadWorker.EXTRA_URI, mChosenMetadataId).build()).build());
            // Balanced by the decrement in the download completion receiver.
            setRefreshActionButtonState(true);
        }
    }

    /**
     * options menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Stored so setRefreshActionButtonState can find the refresh item later.
        mOptionsMenu = menu;
        inflater.inflate(R.menu.activity_file_chooser, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Marks the refresh as manual so an offline run shows the toast. Posting the runnable also
        // replaces the pending timed run, so the five-minute timer restarts from now.
        if (id == R.id.menu_refresh) {
            mManualRefresh = true;
            mHandler.post(mRefreshMetadataRunnable);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shorthand that never forces the view off.
     */
    public void setRefreshActionButtonState(final boolean refreshing) {
        setRefreshActionButtonState(refreshing, false);
    }

    /**
     * Shows the progress action view while at least one refresh is running.
     *
     * @param refreshing whether a refresh starts or ends
     * @param forceOff   hide the progress view regardless of pending refreshes
     */
    public void setRefreshActionButtonState(final boolean refreshing, final boolean forceOff) {
        // Before the menu exists, calls change neither the view nor the counter.
        if (mOptionsMenu == null) {
            return;
        }

        final MenuItem refreshItem = mOptionsMenu.findItem(R.id.menu_refresh);
        if (refreshItem != null) {
            if (refreshing) {
                // Example: a sync starts (0 to 1, view shown), a download starts (1 to 2, no
                // change), the sync ends (2 to 1, view kept), and the download ends (1 to 0, view
                // removed).
                if (++mRefreshCounter == 1) {
                    refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
                }
            } else if (--mRefreshCounter <= 0 || forceOff) {
                // Clamping to 0 keeps decrements that arrive after onPause's reset from driving
                // the counter negative.
                mRefreshCounter = 0;
                refreshItem.setActionView(null);
            }
        }
    }

    /**
     * MetadataAdapter
     */
    private class MetadataAdapter extends CursorAdapter {

        /**
         * Starts with no cursor and without auto-requery; cursors arrive through swapCursor in
         * onLoadFinished.
         */
        public MetadataAdapter(Context context) {
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(
                    R.layout.activity_file_chooser_list_row, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            cursor.getPosition();
            // Columns are read by MetadataQuery positions, which follow the projection order.
            final long metadataId = cursor
                    .getLong(MetadataQuery._ID);
            final String filename = cursor
                    .getString(MetadataQuery.BASE_NAME);
            final String created = cursor
                    .getString(MetadataQuery.CREATED);
            final long fileSize = cursor
                    .getLong(MetadataQuery.FILE_SIZE);
            final boolean isFolder = cursor
                    .getInt(MetadataQuery.IS_DIR) > 0;
            final boolean isRoot = cursor
                    .getInt(MetadataQuery.IS_ROOT) > 0;
            final String rootType = cursor
                    .getString(MetadataQuery.ROOT_TYPE);

            //tag view
            view.setTag(Long.valueOf(metadataId));

            //set filename
            TextView filenameView = view
                    .findViewById(R.id.filename);
            filenameView.setText(filename);

            //set sub text
            TextView subTextView = view
                    .findViewById(R.id.subtext);
            // A timestamp of zero or less hides the subtext line; otherwise the line shows the
            // relative creation time and the formatted size, joined by a comma.
            long timestamp = Utils.parseTime(created);
            if (timestamp > 0) {
                subTextView.setVisibility(View.VISIBLE);
                String createdText = Utils.getTimeAgo(Utils.toLocalTime(timestamp), getActivity());
                String sizeText = FileUtils.formatBytes(fileSize);
                String displayText = createdText + ", " + sizeText;
                subTextView.setText(displayText);
            } else {
                subTextView.setVisibility(View.GONE);
            }

            //set icon
            Drawable icon = null;
            ImageView imageView = view.findViewById(R.id.icon);

            // Root folders whose root type is "backup" get the backup icon, and other roots get
            // the shared icon. Plain folders get the folder icon, and files get an icon that
            // FileUtils chooses from the filename.
            if (isFolder) {
                if(isRoot){
                    if(TextUtils.equals(rootType, "backup")){
                        icon = FileUtils.getIconDrawable(getContext(), AnchorTypeface.Icon.icon_folder_backup);
                    }else {
                        icon = FileUtils.getIconDrawable(getContext(), AnchorTypeface.Icon.icon_folder_shared);
                    }
                }else {
                    icon = FileUtils.getIconDrawable(getContext(), AnchorTypeface.Icon.icon_folder);
                }
            } else {
                icon = FileUtils.getIconDrawable(getContext(), FileUtils.getTypeIconDrawableSelected(filename));
            }
            imageView.setImageDrawable(icon);
        }
    }

    /**
     * Holds the loader id and projection. Each int constant is a column's position in PROJECTION,
     * so reordering the projection means renumbering the constants.
     */
    private interface MetadataQuery {
        int TOKEN = 1;

        /**
         * Sixteen columns, at positions 0 to 15.
         */
        String[] PROJECTION = {
                "_id",
                "path",
                "base_name",
                "is_dir",
                "root_id",
                "file_size",
                "created",
                "modified",
                "hash",
                "pinned",
                "cached",
                "last_access",
                "is_root",
                "root_type",
                "is_deleted",
                "is_locked"
        };

        int _ID = 0;
        int PATH = 1;
        int BASE_NAME = 2;
        int IS_DIR = 3;
        int ROOT_ID = 4;
        int FILE_SIZE = 5;
        int CREATED = 6;
        int MODIFIED = 7;
        int HASH = 8;
        int PINNED = 9;
        int CACHED = 10;
        int LAST_ACCESS = 11;
        int IS_ROOT = 12;
        int ROOT_TYPE = 13;
        int IS_DELETED = 14;
        int IS_LOCKED = 15;
    }

    /**
     * Activities that host this fragment must implement these callbacks.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onMetadataSelected(String path);
    }

    /**
     * Content observer to watch for metadata changes.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler()) {
        // Ignored while detached. Otherwise it forces the loader with the current token to
        // requery, so rows written by a sync show without a restart.
        @Override
        public void onChange(boolean selfChange) {
            if (getActivity() == null) {
                return;
            }
            final Loader<Cursor> loader = getLoaderManager().getLoader(mMetadataQueryToken);
            if (loader != null) {
                loader.forceLoad();
            }
        }
    };


    //constructor args
    public static final String ARG_METADATA_ROOT_ID = "root_id";
    /**
     * Argument keys written by onListItemClick and read in onCreate.
     */
    public static final String ARG_METADATA_PARENT_PATH = "parent_path";
    public static final String ARG_METADATA_PARENT_NAME = "parent_name";

    /**
     * At the top level (the account's root id and "/"), the query also returns share-type root
     * rows from any root id; other levels return only rows with a matching root and parent path.
     * Deleted rows are always excluded. Rows are sorted roots first, then folders, then by
     * lowercase name. Example: a shared root, then folder "Docs", then file "a.txt".
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        //ordering: roots, folders, then by name
        if (mMetadataRootId == mAccountInfo.rootId && TextUtils.equals(mMetadataParentPath, "/")) {
            //top level also lists shared roots
            return new CursorLoader(getActivity(), mMetadataUri, MetadataQuery.PROJECTION,
                    "((root_id = ? AND parent_path = ?) OR (is_root = 1 AND root_type = ?)) AND is_deleted = 0",
                    new String[]{Long.toString(mMetadataRootId), mMetadataParentPath, SyncedToolContract.Metadata.RootTypes.SHARE.toString()},
                    "is_root DESC, "
                            + "is_dir DESC, "
                            + "LOWER(base_name) ASC");
        } else {
            return new CursorLoader(getActivity(), mMetadataUri, MetadataQuery.PROJECTION,
                    "root_id = ? AND parent_path = ? AND is_deleted = 0",
                    new String[]{Long.toString(mMetadataRootId), mMetadataParentPath},
                    "is_root DESC, "
                            + "is_dir DESC, "
                            + "LOWER(base_name) ASC");
        }
    }

    /**
     * Does nothing when detached. A cursor from a loader with another id is closed, since no
     * adapter takes it.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (getActivity() == null) {
            return;
        }

        final int token = loader.getId();
        if (token == mMetadataQueryToken) {
            // swapCursor hands the previous cursor back without closing it, leaving it to the
            // loader that owns it.
            mAdapter.swapCursor(data);
        } else {
            data.close();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor.
        mAdapter.swapCursor(null);
    }
}
