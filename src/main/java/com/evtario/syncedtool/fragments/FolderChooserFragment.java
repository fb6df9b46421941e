/*
 * Shows the subfolders of one metadata folder, read from the content provider, and lets the user
 * step into a folder and pick it as a location. onCreate reads the root id, parent id, path and
 * display name from the arguments, then starts a CursorLoader whose cursor feeds MetadataAdapter.
 * A ContentObserver forces that loader to reload when metadata changes. While the fragment is
 * resumed, a Handler runnable enqueues a SyncMetadataWorker for the current folder every five
 * minutes, and a broadcast receiver stops the refresh spinner when the worker reports completion
 * for this folder. Each click reports the folder to the hosting activity and pushes a new instance
 * of this fragment, with the clicked folder as its arguments, onto the back stack.
 */
package com.evtario.syncedtool.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.evtario.syncedtool.workers.SyncMetadataWorker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment listing folders from which the user picks a location.
 * <p/>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class FolderChooserFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Prefix of the unique work name and of the Crashlytics breadcrumb written by the refresh
     * runnable.
     */
    private static final String TAG = "FolderChooserFragment";

    // Arguments used to open a particular metadata folder.
    public static final String ARG_METADATA_ROOT_ID = "root_id";
    /**
     * Read with getLong; when absent, the parent id stays 0 and is passed to the worker as 0.
     */
    public static final String ARG_METADATA_PARENT_ID = "parent_id";
    /**
     * Also used as the parent_path filter value in the subfolder query, as part of the unique work
     * name, and as the path matched by the completion receiver; defaults to "/".
     */
    public static final String ARG_METADATA_PARENT_PATH = "parent_path";
    public static final String ARG_METADATA_PARENT_NAME = "parent_name";

    /**
     * Uses the looper of the thread that constructs the fragment, normally the main thread, so the
     * refresh runnable runs where it may touch the menu and views.
     */
    private Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    /**
     * Signed-in account, loaded in onCreate; its rootId is the default root and also marks the
     * user's own root in bindView.
     */
    private Person mAccountInfo;

    /**
     * True makes the next refresh run show a Toast when offline. The runnable clears it after each
     * run, so only the first run after creation or after a menu refresh reports being offline.
     */
    private boolean mManualRefresh = true;

    private Uri mMetadataUri;

    // Internal query tokens
    private int mMetadataQueryToken;

    /**
     * Kept from onCreateOptionsMenu so the spinner can be toggled later; while it is null, spinner
     * calls return early and the runnable does not mark a sync as pending.
     */
    private Menu mOptionsMenu;
    private CursorAdapter mAdapter;

    /**
     * Points to the host activity between onAttach and onDetach and to the no-op sDummyCallbacks
     * otherwise, so a click never calls through a null reference.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * Receivers registered in onResume; onPause unregisters each one and empties the list, so the
     * next onResume starts with an empty list.
     */
    private List<BroadcastReceiver> mReceivers = Collections
            .synchronizedList(new ArrayList<BroadcastReceiver>());

    // In-progress refresh folders metadata operations.
    private int mRefreshCounter = 0;
    /**
     * True while this fragment has counted one refresh into mRefreshCounter and waits for
     * METADATA_COMPLETE for its folder; it stops the runnable from counting the same pending sync
     * twice.
     */
    private boolean mSyncPending = false;

    // Variables used to access the current metadata folder contents.
    private long mMetadataRootId;
    /**
     * Current folder, set once in onCreate from the arguments; the loader query, the worker input
     * and the completion receiver's match all read these fields.
     */
    private long mMetadataParentId;
    private String mMetadataParentPath;
    private String mMetadataParentName;

    // Variables used for file downloading.
    private long mChosenMetadataId;
    private String mChosenMetadataPath;

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {

        /**
         * Callback invoked when a metadata item is selected.
         */
        public void onFolderSelected(long rootId, long parentId,
                                     String parentPath);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {

        // Ignores selections made while no activity is attached.
        public void onFolderSelected(long rootId, long parentId,
                                     String parentPath) {
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        setHasOptionsMenu(true);

        setListAdapter(null);

        // Without an account, the host activity is finished and onCreate returns before the
        // adapter and loader are set up.
        mAccountInfo = AuthUtils.getAccountInfo(activity);
        if (mAccountInfo == null) {
            activity.finish();
            return;
        }

        Bundle arguments = getArguments();

        // Example: arguments holding root_id 7 but no parent_path give root 7 and path "/"; with
        // no arguments at all, the root is the account's rootId.
        if (arguments != null &&
                arguments.containsKey(ARG_METADATA_ROOT_ID)) {
            mMetadataRootId = arguments.getLong(ARG_METADATA_ROOT_ID);
        } else {
            // No arguments provided, default to user root.
            mMetadataRootId = mAccountInfo.rootId;
        }
        if (arguments != null &&
                arguments.containsKey(ARG_METADATA_PARENT_ID)) {
            mMetadataParentId = arguments.getLong(ARG_METADATA_PARENT_ID);
        }
        if ((arguments != null && arguments
                .containsKey(ARG_METADATA_PARENT_PATH))) {
            mMetadataParentPath = arguments.getString(ARG_METADATA_PARENT_PATH);
        } else {
            // No path, default to the root path.
            mMetadataParentPath = "/";
        }
        if ((arguments != null && arguments.containsKey(ARG_METADATA_PARENT_NAME))) {
            mMetadataParentName = arguments.getString(ARG_METADATA_PARENT_NAME);
        } else {
            // No parent name, default to "My Files".
            mMetadataParentName = getString(R.string.item_list_my_files);
        }

        // Assigned only here, so every query in this fragment uses the provider's metadata URI.
        if (mMetadataUri == null) {
            mMetadataUri = SyncedToolContract.Metadata.CONTENT_URI;
        }

        activity.setTitle(
                R.string.folder_chooser_choose_location);

        // The adapter starts with no cursor; onLoadFinished swaps one in.
        mAdapter = new MetadataAdapter(activity);
        // Loader id, compared with loader.getId() in onLoadFinished and used by the observer to
        // look up the loader.
        mMetadataQueryToken = MetadataQuery.TOKEN;

        setListAdapter(mAdapter);

        // Start background query to load the folder metadata.
        getLoaderManager().restartLoader(mMetadataQueryToken, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set the text shown when there are no folders.
        setEmptyText(getString(R.string.folders_empty));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Fails at attach time rather than at the first folder click.
            throw new ClassCastException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;

        ContentResolver resolver = activity.getContentResolver();
        // Passing true also matches descendant URIs, so a change to a single metadata row triggers
        // a reload as well.
        resolver.registerContentObserver(SyncedToolContract.Metadata.CONTENT_URI, true, mObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;

        Activity activity = getActivity();

        ContentResolver resolver = activity.getContentResolver();
        // Pairs with the registration made in onAttach.
        resolver.unregisterContentObserver(mObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();

        IntentFilter downloadFilter;
        BroadcastReceiver receiver = null;

        // Completion broadcast from the metadata sync; RECEIVER_NOT_EXPORTED below keeps senders
        // outside this app from reaching it.
        IntentFilter filter = new IntentFilter(
                "com.evtario.syncedtool.METADATA_COMPLETE");

        //Relies on BroadcastReceiver to tell the user when refreshing files/folders is complete
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                SyncMetadataWorker.RefreshMetadataResult result = (SyncMetadataWorker.RefreshMetadataResult) intent
                        .getSerializableExtra("com.evtario.syncedtool.extras.RESULT");

                long rootId = intent.getLongExtra("com.evtario.syncedtool.extras.ROOT_ID", 0);
                String parentPath = intent
                        .getStringExtra("com.evtario.syncedtool.extras.PARENT_PATH");

                // Only a completion for the folder on screen ends its pending state, and
                // TextUtils.equals treats two null paths as equal. A SUCCESS result also rebinds
                // the visible rows.
                if (rootId == mMetadataRootId && TextUtils.equals(parentPath, mMetadataParentPath)) {
                    mSyncPending = false;
                    // Counts down the refresh that the runnable counted up.
                    setRefreshActionButtonState(false);
                    switch (result) {
                        case SUCCESS:
                            mAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        mReceivers.add(receiver);
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Register a broadcast receiver to download progress for each item in the
        // MetadataAdapter.
        downloadFilter = new IntentFilter(
                "com.evtario.syncedtool.DOWNLOAD_PROGRESS");
        // Matches only intents whose data is a content URI on this app's authority with the
        // single-metadata MIME type.
        downloadFilter.addDataScheme("content");
        downloadFilter.addDataAuthority(
                SyncedToolContract.CONTENT_AUTHORITY, null);
        // A malformed type is swallowed, which leaves the filter without a data type.
        try {
            downloadFilter.addDataType("vnd.android.cursor.item/vnd.syncedtool.metadata");
        } catch (IntentFilter.MalformedMimeTypeException e) {
        }
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // The metadata id is taken from the intent's data URI.
                long metadataId = SyncedToolContract.Metadata.getMetadataId(data);

                // Only progress for mChosenMetadataId updates the dialog. This class never assigns
                // it, so it stays 0.
                if (metadataId == mChosenMetadataId) {
                    int progress = intent.getIntExtra("com.evtario.syncedtool.extras.PROGRESS",
                            0);

                    mProgressDialog.setProgress(progress);

                }
            }
        };
        mReceivers.add(receiver);
        activity.registerReceiver(receiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);

        // Refresh the metadata folder.
        mHandler.post(mRefreshMetadataRunnable);
    }

    @Override
    public void onPause() {
        Context context = getActivity();

        // Stops the periodic refresh while the fragment is not visible; onResume posts it again.
        mHandler.removeCallbacks(mRefreshMetadataRunnable);

        // Unregister broadcast receivers.
        for (BroadcastReceiver receiver : mReceivers) {
            context.unregisterReceiver(receiver);
        }
        mReceivers.clear();

        // Make sure any in-progress refresh animations are stopped.
        mSyncPending = false;
        // forceOff drops the counter to 0 and removes the spinner even if refreshes are still
        // counted, because their completion broadcasts can no longer arrive once the receivers are
        // gone.
        setRefreshActionButtonState(false, true);

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position,
                                long id) {
        super.onListItemClick(listView, view, position, id);

        // CursorAdapter.getItem returns the shared cursor moved to this row, so its values are
        // read right away.
        Cursor c = (Cursor) mAdapter.getItem(position);
        mCallbacks.onFolderSelected(c.getLong(MetadataQuery.ROOT_ID), c.getLong(MetadataQuery.FID), c.getString(MetadataQuery.PATH));

        // Replace the detail container with a fragment for the selected folder.
        Bundle bundle = new Bundle();
        bundle.putLong(FolderChooserFragment.ARG_METADATA_ROOT_ID,
                c.getLong(MetadataQuery.ROOT_ID));
        bundle.putLong(FolderChooserFragment.ARG_METADATA_PARENT_ID,
                c.getLong(MetadataQuery.FID));
        bundle.putString(FolderChooserFragment.ARG_METADATA_PARENT_PATH,
                c.getString(MetadataQuery.PATH));
        bundle.putString(FolderChooserFragment.ARG_METADATA_PARENT_NAME,
                c.getString(MetadataQuery.BASE_NAME));

        // The new fragment has arguments, so its onCreateLoader lists the clicked folder's
        // subfolders, and addToBackStack lets Back return to this listing. Example: a row with
        // root_id 7 and path "/Docs" opens a listing filtered on root_id '7' and parent_path
        // '/Docs'.
        FolderChooserFragment fragment = new FolderChooserFragment();
        fragment.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.item_detail_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        mOptionsMenu = menu;
        // The inflated menu supplies R.id.menu_refresh, which onOptionsItemSelected and the
        // spinner code look up.
        inflater.inflate(R.menu.activity_file_chooser, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_refresh:

                /*
                 * call refresh task immediately and add it to the
                 * handler
                 */
                mManualRefresh = true;
                // The flag is set first so that an offline run shows the Toast. Posting runs a
                // refresh at once, and the runnable then reschedules its own five-minute cycle.
                mHandler.post(mRefreshMetadataRunnable);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shorthand that never forces the spinner off.
     */
    public void setRefreshActionButtonState(boolean refreshing) {
        setRefreshActionButtonState(refreshing, false);
    }

    /**
     * Reference-counts refresh operations: the spinner appears on the first start and is removed
     * when the count returns to 0 or when forceOff is set. Example: true, true gives a count of 2
     * with one spinner; false gives 1 and keeps the spinner; a second false gives 0 and clears it.
     */
    public void setRefreshActionButtonState(boolean refreshing,
                                            boolean forceOff) {
        if (mOptionsMenu == null) {
            return;
        }

        final MenuItem refreshItem = mOptionsMenu.findItem(R.id.menu_refresh);

        if (refreshItem != null) {
            if (refreshing) {

                mRefreshCounter++;

                switch (mRefreshCounter) {

                    // Case 1 falls through to the break in default, so the action view is set only
                    // when the count goes from 0 to 1.
                    case 1:

                        // First operation. Show indeterminate progress spinner.
                        refreshItem
                                .setActionView(R.layout.actionbar_indeterminate_progress);

                    default:

                        // Already displayed an indeterminate progress spinner.
                        break;
                }
            } else {
                mRefreshCounter--;

                // Extra stop calls can push the counter below zero, so it is clamped back to 0.
                // forceOff clears the spinner even while other refreshes are outstanding.
                if (mRefreshCounter <= 0 || forceOff) {

                    // Done refreshing. Reset activity state.
                    mRefreshCounter = 0;
                    refreshItem.setActionView(null);
                } else {

                    // Waiting for additional refresh operations.
                    // Keep the UI up until they are completed.
                }
            }
        }
    }

    /**
     * Column list for the loader. The int constants below are positions in PROJECTION and must
     * change with it if columns are added or reordered.
     */
    private interface MetadataQuery {

        /**
         * Loader id; onLoadFinished keeps only cursors from this id.
         */
        int TOKEN = 0x1;

        String[] PROJECTION = {
                "_id", // 0
                "fid", // 1
                "path", // 2
                "base_name", // 3
                "is_dir", // 4
                "root_id", // 5
                "file_size", // 6
                "created", // 7
                "modified", // 8
                "hash", // 9
                "pinned", // 10
                "cached", // 11
                "last_access", // 12
                "is_root", // 13
                "root_type", // 14
                "is_deleted", // 15
                "is_locked", // 16
                "parent_path" // 17
        };

        int _ID = 0;
        int FID = 1;
        int PATH = 2;
        int BASE_NAME = 3;
        int IS_DIR = 4;
        int ROOT_ID = 5;
        int FILE_SIZE = 6;
        int CREATED = 7;
        int MODIFIED = 8;
        int HASH = 9;
        int PINNED = 10;
        int CACHED = 11;
        int LAST_ACCESS = 12;
        int IS_ROOT = 13;
        int ROOT_TYPE = 14;
        int IS_DELETED = 15;
        int IS_LOCKED = 16;
        int PARENT_PATH = 17;

    }

    /**
     * Binds rows of the loader's cursor to the list row layout. It holds no cursor until
     * swapCursor is called, and auto-requery is off, so reloads come only from the loader.
     */
    private class MetadataAdapter extends CursorAdapter {

        public MetadataAdapter(Context context) {
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final LayoutInflater inflater = getActivity().getLayoutInflater();

            return inflater.inflate(R.layout.activity_file_chooser_list_row, parent, false);
        }

        /**
         * Fills one row with the name, an optional age-and-size subtext and an icon. A root
         * directory gets the backup icon for root type "backup", the plain folder icon for "sync"
         * and the shared icon for any other type. Other directories get the plain folder icon, and
         * files get an icon chosen from their name.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Use the cursor directly to improve performance.
            int position = cursor.getPosition();

            // Split the query result into a readable format.
            String id = cursor.getString(MetadataQuery._ID);
            String name = cursor.getString(MetadataQuery.BASE_NAME);

            long size = cursor.getLong(MetadataQuery.FILE_SIZE);
            String created = cursor.getString(MetadataQuery.CREATED);

            // Flags are stored as integers, and any positive value counts as true.
            boolean directory = cursor.getInt(MetadataQuery.IS_DIR) > 0;
            boolean isRoot = cursor.getInt(MetadataQuery.IS_ROOT) > 0;
            String rootType = cursor.getString(MetadataQuery.ROOT_TYPE);

            // The row's _id is kept as the view tag.
            view.setTag(id);

            // Applies only while listing the account's own root at "/", and only to rows whose
            // root type is the sync type.
            if (mMetadataRootId == mAccountInfo.rootId && TextUtils.equals(mMetadataParentPath, "/") && rootType != null
                    && rootType.equals(SyncedToolContract.Metadata.RootTypes.SYNC.toString())) {

                // Show the user's sync root as "My Files".
                name = getString(R.string.item_list_my_files);
            }
            ((TextView) view.findViewById(R.id.filename)).setText(name);

            TextView subTextView = view.findViewById(R.id.subtext);

            // A parsed time of 0 or less hides the subtext, so rows without a usable created time
            // show just the name.
            long ms = Utils.parseTime(created);

            if (ms > 0) {

                subTextView.setVisibility(View.VISIBLE);

                subTextView.setText(Utils.getTimeAgo(Utils.toLocalTime(ms), getActivity()) + ", " + FileUtils.formatBytes(size));

            } else {

                subTextView.setVisibility(View.GONE);
            }

            ((ImageView) view.findViewById(R.id.icon))
                    .setImageDrawable(directory ? (isRoot ? (TextUtils.equals(rootType, "backup") ? FileUtils.getIconDrawable(getContext(), AnchorTypeface.Icon.icon_folder_backup) : (TextUtils.equals(rootType, "sync") ? FileUtils.getIconDrawable(getContext(), AnchorTypeface.Icon.icon_folder) : FileUtils.getIconDrawable(getContext(), AnchorTypeface.Icon.icon_folder_shared))) : FileUtils.getIconDrawable(getContext(), AnchorTypeface.Icon.icon_folder)) : FileUtils.getIconDrawable(getContext(), FileUtils.getTypeIconDrawableSelected(name)));

        }
    }

    /**
     * Chooses between two queries. Without arguments (the top-level chooser), it lists undeleted
     * root directories of the share, sync and backup types. With arguments, it lists undeleted
     * directories whose root_id and parent_path match the current folder. Both sort roots first,
     * then by name ignoring case.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (getArguments() == null) {

            // Top level: list the share, sync and backup roots.
            return new CursorLoader(getActivity(), mMetadataUri, MetadataQuery.PROJECTION,
                    "((is_root = 1 AND (root_type = ? OR root_type = ? OR root_type = ?)))"
                            + " AND is_deleted = 0 AND is_dir = 1",
                    new String[]{
                            SyncedToolContract.Metadata.RootTypes.SHARE.toString(),
                            SyncedToolContract.Metadata.RootTypes.SYNC.toString(),
                            SyncedToolContract.Metadata.RootTypes.BACKUP.toString()
                    },
                    "is_root DESC, is_dir DESC, LOWER(base_name) ASC");
        } else {

            // Create the cursor loader to query the metadata db and load
            // the subfolders of the current folder.
            return new CursorLoader(
                    getActivity(),
                    mMetadataUri,
                    MetadataQuery.PROJECTION,
                    "root_id = ? AND parent_path = ? AND is_deleted = 0 AND is_dir = 1",
                    new String[]{
                            Long.toString(mMetadataRootId),
                            mMetadataParentPath
                    },
                    "is_root DESC, is_dir DESC, LOWER(base_name) ASC");
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {

        // A cursor that arrives after the fragment has left its activity is not swapped in.
        if (getActivity() == null) {
            return;
        }

        switch (loader.getId()) {
            case MetadataQuery.TOKEN:

                // swapCursor leaves closing the old cursor to the loader that owns it.
                mAdapter.swapCursor(data);
                break;

            default:
                data.close();
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes its cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * Runs one refresh and then reschedules itself. When online, it refreshes the account info and
     * enqueues the folder's SyncMetadataWorker with root id, parent id and path as input. When
     * offline, it only shows a warning if mManualRefresh is set.
     */
    private final Runnable mRefreshMetadataRunnable = new Runnable() {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (Utils.isOnline(activity)) {
                AuthUtils.refreshAccountInfo(activity);
                // Skips enqueueing when the adapter was never built, as after an early return from
                // onCreate, or when the fragment has no activity.
                if (mAdapter != null && activity != null) {
                    Data inputData = new Data.Builder()
                            .putLong("com.evtario.syncedtool.extras.ROOT_ID", mMetadataRootId)
                            .putLong("com.evtario.syncedtool.extras.PARENT_ID", mMetadataParentId)
                            .putString("com.evtario.syncedtool.extras.PARENT_PATH", mMetadataParentPath)
                            .build();
                    OneTimeWorkRequest refreshRequest = new OneTimeWorkRequest.Builder(SyncMetadataWorker.class)
                            .setInputData(inputData).build();
                    // KEEP drops a new request while unfinished work with the same name exists.
                    // The name combines this class's TAG with the root and path, so it only
                    // holds for the same folder.
                    WorkManager.getInstance().enqueueUniqueWork(TAG + ":" + mMetadataRootId + ":" + mMetadataParentPath,
                            ExistingWorkPolicy.KEEP, refreshRequest);
                    FirebaseCrashlytics.getInstance().log("Start SyncMetadataWorker called from " + TAG + ".mRefreshMetadataRunnable >>> ");
                    // The spinner is counted up here, once while this folder's sync is pending. It
                    // is counted down by the METADATA_COMPLETE receiver, or cleared outright by
                    // onPause.
                    if (!mSyncPending && mOptionsMenu != null) {
                        mSyncPending = true;
                        setRefreshActionButtonState(true);
                    }
                }
            } else if (mManualRefresh) {
                Toast.makeText(activity, R.string.refresh_offline_error,
                        Toast.LENGTH_SHORT).show();
            }
            mManualRefresh = false;
            // Removing before posting leaves at most one pending run, even when both the menu and
            // onResume post the runnable.
            mHandler.removeCallbacks(mRefreshMetadataRunnable);
            mHandler.postDelayed(mRefreshMetadataRunnable,
                    300000L); // every 5 mins
        }
    };

    /**
     * The Handler is created on the constructing thread, so onChange is delivered on that thread.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            // Start background query to reload metadata
            Loader<Cursor> loader = getLoaderManager().getLoader(
                    mMetadataQueryToken);
            // forceLoad reruns the query; if no loader exists yet, nothing is reloaded.
            if (loader != null) {
                loader.forceLoad();
            }
        }
    };
}
