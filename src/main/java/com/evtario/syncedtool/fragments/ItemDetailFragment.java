/*
 * Shows one section of a server-backed file list (My Files, team shares, recent, offline, backups,
 * uploads or search results) in a RecyclerView and runs the file actions started from it. The
 * section id and folder position come from arguments or saved state in onCreate. setUpPagedList
 * asks MyFilesViewModel for the matching data, and LiveData observers push the results into
 * FilesListAdapter or UploadsListAdapter. Long work runs in WorkManager workers or inner
 * AsyncTasks, and their outcomes return as broadcasts that receivers registered in onResume turn
 * into list reloads, progress updates and toasts. Static fields share the sort order, current
 * section and opened-document flag, and the cut clipboard lives on the application class.
 */
package com.evtario.syncedtool.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.Extras;
import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.activities.FilePreviewActivity;
import com.evtario.syncedtool.activities.ItemDetailActivity;
import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.activities.SettingsActivity;
import com.evtario.syncedtool.adapters.FilesListAdapter;
import com.evtario.syncedtool.adapters.UploadsListAdapter;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.SyncedToolAPIException;
import com.evtario.syncedtool.api2.model.CreateShareLinkResponse;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Folder;
import com.evtario.syncedtool.api2.model.IMetadata;
import com.evtario.syncedtool.api2.model.LockObject;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.databinding.FragmentListContentBinding;
import com.evtario.syncedtool.event.PermissionDeniedEvent;
import com.evtario.syncedtool.provider.MetadataHelper;
import com.evtario.syncedtool.provider.SyncedToolContract;
import com.evtario.syncedtool.provider.UploadMetadataHelper;
import com.evtario.syncedtool.repository.NetworkState;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;
import com.evtario.syncedtool.roomdb.entities.Metadata;
import com.evtario.syncedtool.roomdb.entities.UploadMetadata;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.CustomTypefaceSpan;
import com.evtario.syncedtool.util.FileUtils;
import com.evtario.syncedtool.util.FirebaseLogEvents;
import com.evtario.syncedtool.util.FontsUtil;
import com.evtario.syncedtool.util.UploadCheck;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.view.ContactsCompletionView;
import com.evtario.syncedtool.view.PinProgressButton;
import com.evtario.syncedtool.viewmodel.myfiles.MyFilesViewModel;
import com.evtario.syncedtool.workers.AutoBackupWorker;
import com.evtario.syncedtool.workers.CheckCacheWorker;
import com.evtario.syncedtool.workers.DeleteWorker;
import com.evtario.syncedtool.workers.DownloadWorker;
import com.evtario.syncedtool.workers.LockDataWorker;
import com.evtario.syncedtool.workers.MultipleUploadsWorker;
import com.evtario.syncedtool.workers.SyncPinnedItems;
import com.evtario.syncedtool.workers.UnlockDataWorker;
import com.evtario.syncedtool.workers.UnpinFilesWorker;
import com.evtario.syncedtool.workers.UploadsWorker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.tokenautocomplete.CharacterTokenizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;

/**
 * A fragment representing a single Item detail screen.
 * This fragment is either contained in a {@link ItemListActivity}
 * in two-pane mode or a {@link ItemDetailActivity}.
 */
public class ItemDetailFragment extends Fragment {

    /**
     * Bundle keys that onCreate reads either from the saved state or, on first creation, from the
     * fragment arguments, and that onSaveInstanceState writes back, so one set of keys serves
     * both. The folder-click handler builds new arguments and intent extras with the same keys.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_METADATA_ROOT_ID = "root_id";
    public static final String ARG_METADATA_PARENT_ID = "parent_id";
    public static final String ARG_METADATA_PARENT_PATH = "parent_path";
    public static final String ARG_METADATA_PARENT_NAME = "parent_name";
    public static final String ARG_SEARCH_QUERY = "search_query";
    /**
     * Default SharedPreferences key holding the chosen SortOptions key; saveSort writes it and
     * SortOptions.loadSort reads it.
     */
    private static final String PREF_SORT = "sort";
    private static final String PREF_OFFLINE_UPDATE = "offline_update";
    /**
     * Request code passed with the document chooser and matched again in onActivityResult before
     * any upload starts.
     */
    private static final int FILE_CHOOSER_CODE = 0;

    /**
     * Extensions for which a file may be opened through the web preview or web editor instead of
     * being downloaded. openFile and openFileOnWeb test the file's extension with List.contains,
     * which is case-sensitive, so an extension only matches in the same lower-case spelling as
     * listed here.
     */
    private static final List<String> PREVIEW_EXTS = Arrays.asList
            ("doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "csv", "pdf",
                    "odt", "ods", "odp",
                    "html", "svg", "dcm", "eml", "msg",
                    "txt",
                    "dgn", "dwg", "dxf",
                    "tiff","jpg", "jpeg", "jp2", "gif", "png", "ras", "cal", "mil", "dib", "bmp", "psd",
                    "pct", "pcx", "dcx", "pcd", "wmf",
                    "emf", "tga");

    private static final String TAG = "ItemDetailFragment";
    /**
     * Saved-state keys for the selection and for the counters ActionCallback keeps about it; they
     * are written only when the files adapter has at least one item selected.
     */
    private static final String ARG_SELECTED_ITEMS = "selected_menu_items";
    private static final String ARG_SELECTED_ROOT_COUNT = "selected_root_count";
    private static final String ARG_SELECTED_SHARE_COUNT = "selected_shared_count";
    private static final String ARG_SELECTED_LOCKED_COUNT =
            "selected_locked_count";
    private static final String ARG_SELECTED_EXPLICIT_LOCKED_COUNT =
            "selected_explicit_locked_count";
    private static final String ARG_SELECTED_UNLOCKED_COUNT = "selected_unlocked_count";
    /**
     * Static, so other classes can read it; onCreateOptionsMenu sets it to the current root each
     * time the menu is built.
     */
    public static long mMetadataSearchRootId;
    /**
     * Static, so a sort chosen in any instance is used by every instance; onCreate loads it from
     * preferences and the sort dialog replaces it.
     */
    private static SortOptions mSort;
    /**
     * Static record of the section id, set in both onCreate and onActivityCreated, so it holds the
     * section of the instance that ran either step last.
     */
    public static String currentSection;
    /**
     * When set true elsewhere, the next onResume clears it and reloads from the server.
     */
    public static boolean theDocumentWasOpened=false;
    /**
     * Section id, one of the item_list_* or menu_search strings; nearly every branch in the class
     * compares against it with TextUtils.equals, so it must match those resources exactly.
     */
    public String mItemId;
    @Inject
    AppExecutors executors;
    /**
     * The content this fragment is presenting.
     */
    private String mTitle;
    /**
     * Server root and folder the list shows. The parent id stays 0 when no argument supplies one,
     * the parent path defaults to "/" and the root to the account's own root.
     */
    private long mMetadataRootId;
    private long mMetadataParentId;
    private String mMetadataParentPath;
    private String mMetadataParentName;
    /**
     * Query text, set only for the search section.
     */
    private String mSearchQuery;
    private Uri mMetadataUri;
    /**
     * True when hosted in ItemListActivity, where folder clicks replace the detail pane instead of
     * starting ItemDetailActivity.
     */
    private boolean mTwoPane;
    /**
     * Running AsyncTasks; each dialog adds its task before execute, and the task removes itself in
     * onPostExecute or onCancelled.
     */
    private List<AsyncTask> mAsyncTasks = Collections.synchronizedList(new ArrayList<AsyncTask>());
    /**
     * Receivers registered in onResume; onPause unregisters each one and clears the list, so every
     * resume starts from an empty list.
     */
    private List<BroadcastReceiver> mReceivers = Collections.synchronizedList(new ArrayList<BroadcastReceiver>());
    /**
     * Signed-in account loaded in onCreate; when none is stored the activity is finished before
     * any other setup, and later code uses it without null checks.
     */
    private Person mPerson;
    private UploadMetadataHelper mUploadMetadataHelper;
    private MetadataHelper mMetadataHelper;
    private GridLayoutManager layoutManager;
    /**
     * Either FilesListAdapter or UploadsListAdapter, chosen by section in onCreateView; code paths
     * cast it to the type they expect.
     */
    private RecyclerView.Adapter listAdapter;
    /**
     * Non-null only while the contextual selection bar is open; toggleActionBar creates it and
     * onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    private ActionCallback actionCallback;
    /**
     * Paste item from the My Files options menu, null in other sections; it is enabled while the
     * application clipboard holds ids.
     */
    private MenuItem mMenuPaste;
    private FragmentListContentBinding mBinding;
    private MyFilesViewModel viewModel;
    /**
     * Selection restored from saved state and copied into FilesListAdapter in onCreateView; after
     * that the adapter's own set is the live selection.
     */
    private LinkedHashSet<Integer> mSelectedItems = new LinkedHashSet<>();
    /**
     * Counts of selected items that are roots, share roots, locked, locked without an implicit
     * lock, and neither locked nor implicitly locked. ActionCallback adjusts them one item at a
     * time and updateMenuActions reads them to decide which actions show.
     */
    private int mSelectedRootCount = 0;
    private int mSelectedShareCount = 0;
    private int mSelectedLockedCount = 0;
    private int mSelectedExplicitLockedCount = 0;
    private int mSelectedUnlockedCount = 0;
    /**
     * Request code for the runtime permission prompt, checked in onRequestPermissionsResult.
     */
    private int permissionRequestCode = 1;
    private View rootView;
    /**
     * Most recent non-empty list from the view model's metadata LiveData; the upload check in
     * onActivityResult uses it to see whether the target folder is locked.
     */
    private List<Metadata> mMetadataList;
    /**
     * Analytics content type for the section, logged on every resume; it stays null for a section
     * id with no mapping in onCreate.
     */
    private FirebaseLogEvents.ContentType contentType;
    /**
     * Set by the OPEN_ON_WEB broadcast and read on the handler thread in getPermissions to choose
     * web opening over download; openFileOnWeb resets it to false.
     */
    private Boolean isOpenFileOnWeb = false;
    /**
     * File most recently tapped while online, kept so the OPEN_ON_WEB broadcast can repeat the
     * permission check for it; openFileOnWeb clears it.
     */
    private Metadata lastClickedItem = null;

    @Inject
    Retrofit retrofit;

    @Inject
    SyncedToolAPI2 syncedToolAPI2;

    @Inject
    MyFilesDao myFilesDao;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemDetailFragment() {
    }

    /**
     * Builds a 26dp icon tinted with color_icons for the contextual action bar items.
     */
    public IconicsDrawable getIcon(IIcon icon) {
        return new IconicsDrawable(getContext())
                .icon(icon)
                .colorRes(R.color.color_icons)
                .sizeDp(26);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        // The component fills the @Inject fields (executors, API, DAO, Retrofit); it has to come
        // first because the rest of the fragment calls through them.
        SyncedToolApplication
                .get(activity)
                .getSyncedToolComponent()
                .injectItemDetailFragment(this);

        // Two-pane mode is inferred from the type of the hosting activity.
        mTwoPane = (activity instanceof ItemListActivity);
        setHasOptionsMenu(true);

        mMetadataHelper = new MetadataHelper(activity);
        mUploadMetadataHelper = new UploadMetadataHelper(activity);

        // Stops setup when no account is stored, because later code dereferences mPerson directly.
        if ((mPerson = AuthUtils.getAccountInfo(activity)) == null) {
            activity.finish();
            return;
        }

        // Saved state wins over arguments: on a recreate the bundle from onSaveInstanceState is
        // used, otherwise the arguments supplied by whoever created the fragment.
        if(savedInstanceState == null){
            savedInstanceState = getArguments();
        }

        // The section id also becomes the static currentSection.
        currentSection = mItemId = savedInstanceState.getString(ARG_ITEM_ID);

        if (savedInstanceState.containsKey(ARG_METADATA_ROOT_ID)) {
            mMetadataRootId = savedInstanceState.getLong(ARG_METADATA_ROOT_ID);
        } else {
            mMetadataRootId = mPerson.rootId;
        }

        if (savedInstanceState.containsKey(ARG_METADATA_PARENT_ID)) {
            mMetadataParentId = savedInstanceState.getLong(
                    ARG_METADATA_PARENT_ID);
        }

        if (savedInstanceState.containsKey(ARG_METADATA_PARENT_PATH)) {
            mMetadataParentPath = savedInstanceState.getString(
                    ARG_METADATA_PARENT_PATH);
        } else {
            mMetadataParentPath = "/";
        }

        if (savedInstanceState.containsKey(ARG_METADATA_PARENT_NAME)) {
            mMetadataParentName = savedInstanceState.getString(
                    ARG_METADATA_PARENT_NAME);
        } else {
            mMetadataParentName = getString(R.string.item_list_my_files);
        }

        // The selection survives recreation; the ids wait in mSelectedItems until the adapter
        // exists in onCreateView, and the counters are restored as they were saved.
        if (savedInstanceState.containsKey(ARG_SELECTED_ITEMS)) {
            mSelectedItems.addAll(savedInstanceState.getIntegerArrayList(ARG_SELECTED_ITEMS));
            mSelectedRootCount = savedInstanceState.getInt(ARG_SELECTED_ROOT_COUNT);
            mSelectedShareCount = savedInstanceState.getInt(ARG_SELECTED_SHARE_COUNT);
            mSelectedLockedCount = savedInstanceState.getInt(ARG_SELECTED_LOCKED_COUNT);
            mSelectedExplicitLockedCount = savedInstanceState.getInt(ARG_SELECTED_EXPLICIT_LOCKED_COUNT);
            mSelectedUnlockedCount = savedInstanceState.getInt(ARG_SELECTED_UNLOCKED_COUNT);
        }

        if (mMetadataUri == null) {
            mMetadataUri = SyncedToolContract.Metadata.CONTENT_URI;
        }

        // The title is the folder name when one is given; otherwise it is mapped from the section
        // id, which also picks the analytics content type. A search section then overrides both
        // below.
        if (!TextUtils.isEmpty(savedInstanceState.getString(ARG_METADATA_PARENT_NAME))) {
            mTitle = savedInstanceState.getString(ARG_METADATA_PARENT_NAME);
        } else if (TextUtils.equals(mItemId, getString(R.string.item_list_my_files))) {
            mTitle = getString(R.string.item_list_my_files);
            contentType = FirebaseLogEvents.ContentType.MY_FILES;
        } else if (TextUtils.equals(mItemId, getString(R.string.item_list_team_shares))) {
            mTitle = getString(R.string.item_list_team_shares);
            contentType = FirebaseLogEvents.ContentType.TEAM_SHARES;
        } else if (TextUtils.equals(mItemId, getString(R.string.item_list_recent))) {
            mTitle = getString(R.string.item_list_recent);
            contentType = FirebaseLogEvents.ContentType.RECENT_FILES;
        } else if (TextUtils.equals(mItemId, getString(R.string.item_list_offline))) {
            mTitle = getString(R.string.item_list_offline);
            contentType = FirebaseLogEvents.ContentType.OFFLINE_FILES;
        } else if (TextUtils.equals(mItemId, getString(R.string.item_list_backups))) {
            mTitle = getString(R.string.item_list_backups);
            contentType = FirebaseLogEvents.ContentType.BACKUPS;
        } else if (TextUtils.equals(mItemId, getString(R.string.item_list_uploads))) {
            mTitle = getString(R.string.item_list_uploads);
            contentType = FirebaseLogEvents.ContentType.UPLOADS;
        }

        // Example: section menu_search with query "budget" gives the title_search string formatted
        // with "budget" and the SEARCH content type.
        if (TextUtils.equals(mItemId, getString(R.string.menu_search))) {
            mSearchQuery = savedInstanceState.getString(
                    ARG_SEARCH_QUERY);
            mTitle = getString(R.string.title_search, mSearchQuery);
            contentType = FirebaseLogEvents.ContentType.SEARCH;
        }

        // Get sort from settings
        mSort = SortOptions.loadSort(getContext());

        // The view model is scoped to this fragment, so it outlives configuration changes together
        // with it.
        viewModel = ViewModelProviders.of(this).get(MyFilesViewModel.class);
        // While a load runs the pull-to-refresh spinner shows. Once it stops, a visible loading
        // text is swapped for the section's empty message, and a FilesListAdapter also receives
        // the state. Observers bound to this fragment's lifecycle only deliver once it is started,
        // after onCreateView has set mBinding.
        viewModel.getNetworkState().observe(this, state -> {
            if (state != null && state.getStatus() == NetworkState.Status.RUNNING) {
                mBinding.swipeRefresh.setRefreshing(true);
            } else {
                mBinding.swipeRefresh.setRefreshing(false);
                // A load that ends with nothing to show replaces the loading text.
                if (mBinding.tvEmpty.getVisibility() == View.VISIBLE
                        && TextUtils.equals(mBinding.tvEmpty.getText(), getString(R.string.loading)))
                    showMessageForEmptyFolder();
            }
            if (listAdapter instanceof FilesListAdapter)
                ((FilesListAdapter) listAdapter).setNetworkState(state);

        });
        // A successful My Files refresh stops the spinner, reloads the paged source and rebuilds
        // the list for the current section.
        viewModel.getRefreshState().observe(this, status -> {
            if (status != null && status.equals(MyFilesRepository.RefreshMyFilesStatus.SUCCESS)) {
                mBinding.swipeRefresh.setRefreshing(false);
                viewModel.refreshPagedListSource();
                setUpPagedList();
            }
        });
        // Empty lists are ignored, so mMetadataList keeps the last non-empty value.
        viewModel.getMetadataLiveData().observe(this, metadataList -> {
            if (!metadataList.isEmpty())
                this.mMetadataList = metadataList;
        });
    }

    /**
     * Subscriptions use getViewLifecycleOwner, so they are made here after the view exists; the
     * first server refresh follows them so its results have an observer.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentSection = this.mItemId;
        subscribeToLiveData();
        refreshDataFromServer();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs on every return to the foreground: sets a bold title, logs the section, refreshes the
     * backup bar and paste state, enforces the PIN policy, and registers every broadcast receiver
     * that onPause removes again. EventBus registration is paired with the unregister in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        Activity activity = getActivity();

        // The bold Noto Sans typeface spans the whole title.
        SpannableString spannableTitle = new SpannableString(mTitle);
        Typeface font = ResourcesCompat.getFont(getContext(), R.font.noto_sans_bold);
        spannableTitle.setSpan(new CustomTypefaceSpan(font), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().setTitle(spannableTitle);

        FirebaseLogEvents.logSelectEvent(getContext(), contentType);

        updateBackupStatusViews();

        // The clipboard is static on the application, so another instance may have filled it while
        // this one was paused; paste is only disabled again by onCreateOptionsMenu or after a
        // paste.
        if (mMenuPaste != null && SyncedToolApplication.clipboardFileIds.size() > 0) {
            mMenuPaste.setEnabled(true);
        }

        // A company policy requiring two-step auth sends the user to settings on each resume for
        // as long as no value is stored under the "pin" preference.
        if (mPerson.companyPolicy != null && mPerson.companyPolicy.requireTwoStepAuth) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String pin = preferences.getString("pin", null);
            if (pin == null) {
                Toast.makeText(activity, R.string.policy_pin_required, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(activity, SettingsActivity.class));
            }
        }

        if (theDocumentWasOpened) {
            theDocumentWasOpened = false;
            refreshDataFromServer();
        }

        // Receivers are built anew on every resume; each is added to mReceivers before it is
        // registered so onPause can unregister it. All are registered as not exported, so only
        // broadcasts sent from within the app reach them.
        IntentFilter itemFileOnWeb = new IntentFilter("com.evtario.syncedtool.OPEN_ON_WEB");
        BroadcastReceiver itemFileOnWebReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBinding.swipeRefresh.setRefreshing(false);
                // Repeats the permission check for lastClickedItem with the web flag taken from
                // the extra; getPermissions then routes to openFileOnWeb when the flag is true.
                // lastClickedItem must still hold the tapped file when this arrives.
                isOpenFileOnWeb = intent.getBooleanExtra("com.evtario.syncedtool.extras.OPEN_ON_WEB", false);

                getPermissions(lastClickedItem._id.intValue(), Long.parseLong(lastClickedItem.rootId), lastClickedItem.fid);
            }
        };
        mReceivers.add(itemFileOnWebReceiver);
        activity.registerReceiver(itemFileOnWebReceiver, itemFileOnWeb, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter downloadProgress = new IntentFilter("com.evtario.syncedtool.DOWNLOAD_PROGRESS");
        BroadcastReceiver downloadProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rows are tagged with their metadata id as a Long, so findViewWithTag finds a row
                // only while it is laid out; progress for off-screen rows is dropped.
                final long metadataId = intent.getLongExtra("com.evtario.syncedtool.extras.METADATAID", 0);
                final int progress = intent.getIntExtra("com.evtario.syncedtool.extras.PROGRESS", 0);

                View holder = mBinding.rvList.findViewWithTag(metadataId);
                if (holder != null) {
                    PinProgressButton pinButton = holder.findViewById(R.id.pin_progress);
                    pinButton.setProgress(progress);
                }
            }
        };
        mReceivers.add(downloadProgressReceiver);
        activity.registerReceiver(downloadProgressReceiver, downloadProgress, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter downloadComplete = new IntentFilter("com.evtario.syncedtool.DOWNLOAD_COMPLETE");
        BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBinding.swipeRefresh.setRefreshing(false);

                final long metadataId = intent.getLongExtra("com.evtario.syncedtool.extras.METADATAID", 0);
                DownloadWorker.DownloadResult result = (DownloadWorker.DownloadResult)
                        intent.getSerializableExtra("com.evtario.syncedtool.extras.RESULT");

                // Success and cancel both reload, but only when the row is on screen: My Files
                // reloads the paged source, other sections rebuild the list. An error only shows a
                // toast.
                if (result == DownloadWorker.DownloadResult.SUCCESS ||
                        result == DownloadWorker.DownloadResult.CANCELLED) {
                    View holder = mBinding.rvList.findViewWithTag(metadataId);
                    if (holder != null) {
                        if(TextUtils.equals(mItemId,
                                getString(R.string.item_list_my_files))){
                            viewModel.refreshPagedListSource();
                        } else {
                            setUpPagedList();
                        }
                    }
                }
                if (result == DownloadWorker.DownloadResult.ERROR) {
                    Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show();
                }
            }
        };
        mReceivers.add(downloadCompleteReceiver);
        activity.registerReceiver(downloadCompleteReceiver, downloadComplete, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter uploadProgress = new IntentFilter("com.evtario.syncedtool.UPLOAD_PROGRESS");
        BroadcastReceiver uploadProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final long uploadId = intent.getLongExtra("com.evtario.syncedtool.extras.UPLOAD_ID", 0);
                final int progress = intent.getIntExtra("com.evtario.syncedtool.extras.PROGRESS", 0);
                final long fileSize = intent.getLongExtra("com.evtario.syncedtool.extras.UPLOAD_FILE_SIZE", 0);

                // Only the Uploads section shows upload rows. Example: progress 40 for a 2048-byte
                // file sets the subtext to "Uploading ", the size as formatted by FileUtils, then
                // ", 40%". When no row carries the tag the whole list is rebuilt instead.
                if (TextUtils.equals(mItemId, getString(R.string.item_list_uploads))) {
                    View holder = mBinding.rvList.findViewWithTag(uploadId);
                    if (holder != null) {
                        final TextView subText = holder.findViewById(R.id.subtext);
                        if (subText != null)
                            subText.setText("Uploading " + FileUtils.formatBytes(fileSize)
                                    + ", " + Integer.toString(progress) + "%");
                    } else {
                        setUpPagedList();
                    }
                }
            }
        };
        mReceivers.add(uploadProgressReceiver);
        activity.registerReceiver(uploadProgressReceiver, uploadProgress, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter uploadComplete = new IntentFilter("com.evtario.syncedtool.UPLOAD_COMPLETE");
        BroadcastReceiver uploadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Extras.UploadResult uploadResult = (Extras.UploadResult)
                        intent.getSerializableExtra("com.evtario.syncedtool.extras.RESULT");
                final long rootId = intent.getLongExtra("com.evtario.syncedtool.extras.ROOT_ID", 0);
                final String parentPath = intent.getStringExtra("com.evtario.syncedtool.extras.PARENT_PATH");

                // Only uploads into the folder on screen, same root id and same parent path, stop
                // the spinner, and only a successful one reloads from the server.
                if (rootId == mMetadataRootId &&
                        TextUtils.equals(parentPath, mMetadataParentPath)) {
                    mBinding.swipeRefresh.setRefreshing(false);
                    if (uploadResult == Extras.UploadResult.SUCCESS) {
                        refreshDataFromServer();
                    }
                }
                // The Uploads section reloads its list after every completion, whatever the target
                // folder.
                if (TextUtils.equals(mItemId, getString(R.string.item_list_uploads)))
                    viewModel.loadUploads();

            }
        };
        mReceivers.add(uploadCompleteReceiver);
        activity.registerReceiver(uploadCompleteReceiver, uploadComplete, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter deleteComplete = new IntentFilter("com.evtario.syncedtool.DELETE_COMPLETE");
        BroadcastReceiver deleteCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBinding.swipeRefresh.setRefreshing(false);
                DeleteWorker.DeleteResult result = (DeleteWorker.DeleteResult)
                        intent.getSerializableExtra("com.evtario.syncedtool.extras.RESULT");
                // SUCCESS and IOEXCEPTION both rebuild the list; any other result leaves it as it
                // is.
                if (result == DeleteWorker.DeleteResult.SUCCESS ||
                        result == DeleteWorker.DeleteResult.IOEXCEPTION) {
                    setUpPagedList();
                }
            }
        };
        mReceivers.add(deleteCompleteReceiver);
        activity.registerReceiver(deleteCompleteReceiver, deleteComplete, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter lockComplete = new IntentFilter("com.evtario.syncedtool.LOCK_COMPLETE");
        BroadcastReceiver lockCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBinding.swipeRefresh.setRefreshing(false);
                LockDataWorker.LockResult result = (LockDataWorker.LockResult)
                        intent.getSerializableExtra("com.evtario.syncedtool.extras.RESULT");
                // SUCCESS and IOEXCEPTION both trigger a full server refresh; other results only
                // stop the spinner.
                if (result == LockDataWorker.LockResult.SUCCESS ||
                        result == LockDataWorker.LockResult.IOEXCEPTION) {
                    refreshDataFromServer();
                }
            }
        };
        mReceivers.add(lockCompleteReceiver);
        activity.registerReceiver(lockCompleteReceiver, lockComplete, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter unlockComplete = new IntentFilter("com.evtario.syncedtool.UNLOCK_COMPLETE");
        BroadcastReceiver unlockCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBinding.swipeRefresh.setRefreshing(false);
                UnlockDataWorker.UnlockResult result = (UnlockDataWorker.UnlockResult)
                        intent.getSerializableExtra("com.evtario.syncedtool.extras.RESULT");
                if (result == UnlockDataWorker.UnlockResult.SUCCESS ||
                        result == UnlockDataWorker.UnlockResult.IOEXCEPTION) {
                    refreshDataFromServer();
                }
            }
        };
        mReceivers.add(unlockCompleteReceiver);
        activity.registerReceiver(unlockCompleteReceiver, unlockComplete, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter autoBackupPaused = new IntentFilter("com.evtario.syncedtool.AUTO_BACKUP_PAUSED");
        BroadcastReceiver autoBackupPausedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Auto-backup broadcasts change the status bar only when the view and its
                // container exist; paused shows the resume action.
                View rootView = getView();
                if (rootView != null) {
                    View container = rootView.findViewById(R.id.item_detail_status_container);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);

                        TextView status = rootView.findViewById(R.id.item_detail_status);
                        Button statusBtn = rootView.findViewById(R.id.item_detail_status_btn);

                        status.setText(R.string.auto_backup_status_paused);
                        statusBtn.setText(R.string.auto_backup_action_resume);
                    }
                }
            }
        };
        mReceivers.add(autoBackupPausedReceiver);
        activity.registerReceiver(autoBackupPausedReceiver, autoBackupPaused, Context.RECEIVER_NOT_EXPORTED);

        // In progress shows the pause action on the same bar.
        IntentFilter autoBackupInProgress = new IntentFilter("com.evtario.syncedtool.AUTO_BACKUP_IN_PROGRESS");
        BroadcastReceiver autoBackupInProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                View rootView = getView();
                if (rootView != null) {
                    View container = rootView.findViewById(R.id.item_detail_status_container);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);

                        TextView status = rootView.findViewById(R.id.item_detail_status);
                        Button statusBtn = rootView.findViewById(R.id.item_detail_status_btn);

                        status.setText(R.string.auto_backup_status_in_progress);
                        statusBtn.setText(R.string.auto_backup_action_pause);
                    }
                }
            }
        };
        mReceivers.add(autoBackupInProgressReceiver);
        activity.registerReceiver(autoBackupInProgressReceiver, autoBackupInProgress, Context.RECEIVER_NOT_EXPORTED);

        // Completion hides the bar.
        IntentFilter autoBackupComplete = new IntentFilter("com.evtario.syncedtool.AUTO_BACKUP_COMPLETE");
        BroadcastReceiver autoBackupCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                View rootView = getView();
                if (rootView != null) {
                    View container = rootView.findViewById(R.id.item_detail_status_container);
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                }
            }
        };
        mReceivers.add(autoBackupCompleteReceiver);
        activity.registerReceiver(autoBackupCompleteReceiver, autoBackupComplete, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Inflates the list with data binding and picks adapter and layout by section: Uploads always
     * gets a one-column UploadsListAdapter, every other section a FilesListAdapter with three
     * columns in grid mode or one in list mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_list_content, container, false);
        rootView = mBinding.getRoot();
        actionCallback = new ActionCallback();
        if (TextUtils.equals(mItemId, getString(R.string.item_list_uploads))) {
            listAdapter = new UploadsListAdapter(getContext());
            layoutManager = new GridLayoutManager(getContext(), 1);
            setUploadsItemsListener();
        } else {
            layoutManager = new GridLayoutManager(getContext(), (AuthUtils.isGridView(getContext()) ? 3 : 1));
            listAdapter = new FilesListAdapter(getContext(), layoutManager);
            // Restores a selection carried over from saved state into the new adapter.
            if (mSelectedItems.size() > 0) {
                ((FilesListAdapter) listAdapter).getSelectedItems().addAll(mSelectedItems);
            }
            setItemsListener();
        }

        mBinding.rvList.setAdapter(listAdapter);
        mBinding.rvList.setLayoutManager(layoutManager);
        // rootView is assigned above, so the backup bar can be set up now; the call in onResume
        // covers later returns.
        updateBackupStatusViews();

        setSwipeListener();
        // Only My Files offers the add button; each tap refreshes the account data before the add
        // dialog opens.
        if (TextUtils.equals(mItemId, getString(R.string.item_list_my_files))) {
            mBinding.fab.show();
            mBinding.fab.setOnClickListener(v -> {
                updatePersonData();
                showAddMenu();
            });
        } else
            mBinding.fab.hide();

        return mBinding.getRoot();
    }

    /**
     * Two-choice dialog: upload runs the system document picker, new folder opens the name dialog;
     * either choice closes it.
     */
    private void showAddMenu() {
        AlertDialog addMenuDialog = new AlertDialog.Builder(getContext()).create();
        final View addMenuDialogLayout = getLayoutInflater().inflate(R.layout.dialog_create, null);
        addMenuDialogLayout.findViewById(R.id.tvUpload).setOnClickListener(view -> {
            showFileChooser();
            addMenuDialog.dismiss();
        });
        addMenuDialogLayout.findViewById(R.id.tvNewFolder).setOnClickListener(view -> {
            showNewFolderDialog();
            addMenuDialog.dismiss();
        });
        addMenuDialog.setTitle(FontsUtil.applyCustomBoldFont(getContext(),
                getString(R.string.menu_title)));
        addMenuDialog.setView(addMenuDialogLayout);
        addMenuDialog.show();
    }

    private void setSwipeListener() {
        mBinding.swipeRefresh.setOnRefreshListener(() -> {
            refreshDataFromServer();
        });
    }

    /**
     * Fetches the account on the network executor, stores it and rebuilds the list on the main
     * thread. A null reply or an IOException leaves the list as it was; the exception is only
     * printed.
     */
    private void updatePersonData() {
        executors.networkIO().execute(() -> {
            try {
                Person person = syncedToolAPI2.getAccountInfo();
                if (person != null) {
                    if (getContext() != null) {
                        AuthUtils.setAccountInfo(getContext(), person);
                        executors.mainThread().execute(() -> {
                            // The fragment may have been replaced while the request ran.
                            if (getContext() != null) setUpPagedList();
                        });
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Entry point for every refresh. Online, team shares only update the account, which rebuilds
     * the list when it returns; My Files also asks the view model to refresh the folder, whose
     * SUCCESS state rebuilds the list; other sections rebuild straight from the view model.
     * Offline, the spinner stops, local data is shown and a toast explains. Cache checking runs in
     * every case.
     */
    private void refreshDataFromServer() {
        if (Utils.isOnline(getActivity())) {
            if (getContext() != null && TextUtils.equals(this.mItemId, getContext().getString(R.string.item_list_team_shares))) {
                updatePersonData();
            } else if (getContext() != null && TextUtils.equals(this.mItemId, getContext().getString(R.string.item_list_my_files))) {
                updatePersonData();
                viewModel.refreshMyFiles(this.mMetadataRootId, this.mMetadataParentId, mSort.getKey(), this.mMetadataParentPath);
            } else {
                setUpPagedList();
            }
        } else {
            // mBinding is null until onCreateView has run.
            if (mBinding != null) mBinding.swipeRefresh.setRefreshing(false);
            setUpPagedList();
            Toast.makeText(getActivity(), R.string.refresh_offline_error, Toast.LENGTH_LONG).show();
        }
        checkCacheFiles();
    }

    /**
     * cache_size is stored as text and parsed as a long, defaulting to "50", so a non-numeric
     * value would throw here. Only -1 starts CheckCacheWorker; any other value does nothing.
     */
    private void checkCacheFiles() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        long cacheSize = Long.parseLong(prefs.getString("cache_size", "50"));
        if (cacheSize == -1) {
            OneTimeWorkRequest checkCacheWorkerTask = new OneTimeWorkRequest
                    .Builder(CheckCacheWorker.class).build();
            WorkManager.getInstance().enqueue(checkCacheWorkerTask);
            FirebaseCrashlytics.getInstance().log("Start check cache from ItemDetailFragment.startCheckCacheService() >>> ");
        }
    }

    /**
     * Dispatches to the view model load for the section; results arrive through the observers set
     * up in subscribeToLiveData. It calls getContext() directly, so the fragment must be attached.
     */
    public void setUpPagedList() {
        // Recent files always sort by last access, ignoring the chosen sort.
        if (TextUtils.equals(mItemId, getContext().getString(R.string.item_list_recent))) {
            viewModel.loadRecentFiles(SortOptions.LAST_ACCESS.getSort());
        } else if (TextUtils.equals(mItemId, getContext().getString(R.string.item_list_offline))) {
            // The offline root also lists pinned shares
            if (mMetadataRootId == mPerson.rootId &&
                    TextUtils.equals(mMetadataParentPath, "/")) {
                viewModel.loadOfflineFiles(mMetadataRootId, mMetadataParentPath,
                        SyncedToolContract.Metadata.RootTypes.SHARE.toString(), mSort.getSort());
            } else {
                // Below the top level, or in another root, no root type is passed.
                viewModel.loadOfflineFiles(mMetadataRootId, mMetadataParentPath, null, mSort.getSort());
            }
            // Sync pinned items; KEEP leaves an already enqueued sync in place

            Data data = new Data.Builder()
                    .putBoolean("com.evtario.syncedtool.extras.EXTRA_FORCE_REFRESH", true)
                    .build();
            OneTimeWorkRequest syncPinnedWorkerTask = new OneTimeWorkRequest
                    .Builder(SyncPinnedItems.class)
                    .setInputData(data)
                    .build();
            // The unique name is the fragment's simple class name, which MoveTask and the chooser
            // uploads in onActivityResult use as well.
            WorkManager.getInstance().enqueueUniqueWork(ItemDetailFragment.class.getSimpleName(),
                    ExistingWorkPolicy.KEEP, syncPinnedWorkerTask);
        } else if (TextUtils.equals(mItemId, getContext().getString(R.string.item_list_backups))
                && mMetadataRootId == mPerson.rootId && TextUtils.equals(mMetadataParentPath, "/")) {
            // Backups load only at the top of the user's own root; a backups section opened
            // anywhere else falls through to loadMyFiles.
            viewModel.loadBackups(mSort.getSort());
        } else if (TextUtils.equals(mItemId, getContext().getString(R.string.menu_search))) {
            // Previous results are cleared before the query starts.
            viewModel.clearSearchResults();
            viewModel.search(mMetadataRootId, mSearchQuery);
        } else if (TextUtils.equals(mItemId, getContext().getString(R.string.item_list_uploads))) {
            viewModel.loadUploads();
        } else if (TextUtils.equals(this.mItemId, getContext().getString(R.string.item_list_team_shares))) {
            viewModel.loadTeamShares();
        } else {
            // Default for My Files and any unmatched section: the folder listing with the chosen
            // sort.
            viewModel.loadMyFiles(mMetadataRootId, mMetadataParentId,
                    mMetadataParentPath, mSort);
        }
    }

    /**
     * Registers view-bound observers. The paged My Files stream always feeds FilesListAdapter; the
     * second stream depends on the section: the upload list for Uploads, otherwise a plain
     * metadata list turned into a paged list.
     */
    private void subscribeToLiveData() {
        viewModel.getPagedMyFiles().observe(getViewLifecycleOwner(), pagedList -> {
            // Empty-state text follows a fixed order: the offline message, then the loading text
            // while a request runs, then the section's empty message. setEmptyText writes only
            // while the adapter is empty.
            if (pagedList.size() > 0) {
                mBinding.tvEmpty.setVisibility(View.GONE);
            } else {
                if (!Utils.isOnline(getActivity())) {
                    setEmptyText(getContext().getString(R.string.refresh_offline_error));
                } else if (viewModel.getNetworkState() != null && viewModel.getNetworkState().getValue() != null && viewModel.getNetworkState().getValue().getStatus() == NetworkState.Status.RUNNING) {
                    setEmptyText(getContext().getString(R.string.loading));
                } else {
                    showMessageForEmptyFolder();
                }
            }
            ((FilesListAdapter) listAdapter).submitList(pagedList);
        });

        if (TextUtils.equals(mItemId, getContext().getString(R.string.item_list_uploads))) {
            viewModel.getUploads().observe(getViewLifecycleOwner(), uploadsMetadataList -> {
                if (uploadsMetadataList != null && uploadsMetadataList.size() > 0) {
                    mBinding.tvEmpty.setVisibility(View.GONE);
                } else {
                    if (viewModel.getNetworkState() != null && viewModel.getNetworkState().getValue() != null && viewModel.getNetworkState().getValue().getStatus() == NetworkState.Status.RUNNING) {
                        setEmptyText(getString(R.string.loading));
                    } else {
                        showMessageForEmptyFolder();
                    }
                }
                ((UploadsListAdapter)listAdapter).setUploadsList(uploadsMetadataList);
                mBinding.swipeRefresh.setRefreshing(false);
            });
        } else {
            // convertToPaged returns LiveData, and only its current value is submitted.
            viewModel.getDataList().observe(getViewLifecycleOwner(), metadataList -> {
                if (metadataList.size() > 0) {
                    LiveData<PagedList<Metadata>> listLiveData = viewModel.convertToPaged(metadataList);
                    ((FilesListAdapter) listAdapter).submitList(listLiveData.getValue());
                    mBinding.tvEmpty.setVisibility(View.GONE);
                } else {
                    // The loading text here is shown only for search; other sections go straight
                    // to the empty message when online.
                    if (!Utils.isOnline(getActivity())) {
                        setEmptyText(getContext().getString(R.string.refresh_offline_error));
                    } else if (TextUtils.equals(mItemId, getContext().getString(R.string.menu_search)) && viewModel.getNetworkState() != null && viewModel.getNetworkState().getValue() != null && viewModel.getNetworkState().getValue().getStatus() == NetworkState.Status.RUNNING) {
                        setEmptyText(getContext().getString(R.string.loading));
                    } else {
                        showMessageForEmptyFolder();
                    }
                    ((FilesListAdapter) listAdapter).submitList(null);
                }
                mBinding.swipeRefresh.setRefreshing(false);
            });
        }
    }

    /**
     * Picks the empty message for the section, with files_empty for all others, and makes it
     * visible. The network-state observer also calls it to replace the loading text once a load
     * ends.
     */
    private void showMessageForEmptyFolder() {
        if (TextUtils.equals(mItemId, getContext().getString(R.string.item_list_recent))) {
            mBinding.tvEmpty.setText(R.string.recent_empty);
        } else if (TextUtils.equals(mItemId, getContext().getString(R.string.item_list_offline))) {
            mBinding.tvEmpty.setText(R.string.offline_empty);
        } else if (TextUtils.equals(mItemId, getContext().getString(R.string.item_list_uploads))) {
            mBinding.tvEmpty.setText(R.string.uploads_empty);
        } else {
            mBinding.tvEmpty.setText(R.string.files_empty);
        }
        mBinding.tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * EventBus delivers PermissionDeniedEvent only between onResume and onPause, while the
     * fragment is registered.
     */
    @Subscribe
    public void showDialog(PermissionDeniedEvent event) {
        showForbiddenPermissionDialog();
    }

    /**
     * Informational dialog with a single OK button that closes it.
     */
    private void showForbiddenPermissionDialog() {
        new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme)
                .setTitle(FontsUtil.applyCustomBoldFont(getContext(),
                        getString(R.string.action_not_allowed)))
                .setMessage(FontsUtil.applyCustomFont(getContext(),
                        getString(R.string.permission_denied)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing but close the dialog
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Handlers for the Uploads list rows.
     */
    private void setUploadsItemsListener() {
        ((UploadsListAdapter) listAdapter).setItemClick(new UploadsListAdapter.ItemClickCallback() {
            @Override
            public void onCancelUploadClick(View view, long uploadId) {
                // Cancel reloads the list, broadcasts UPLOAD_ABORT with the upload id and cancels
                // the unique work named by that id.
                viewModel.loadUploads();
                getActivity().sendBroadcast(new Intent("com.evtario.syncedtool.UPLOAD_ABORT")
                        .putExtra("com.evtario.syncedtool.extras.INTENT_ID", uploadId));

                // Cancel the work in WorkManager
                WorkManager.getInstance(getContext()).cancelUniqueWork(String.valueOf(uploadId));
            }

            @Override
            public void onRetryUploadClick(View view, UploadMetadata uploadMetadata) {
                // Retry first marks the record PENDING, so the list reloaded next shows it
                // waiting.
                UploadMetadataHelper helper = new UploadMetadataHelper(getContext());
                helper.updateStatus(uploadMetadata._id, SyncedToolContract.UploadMetadata.Status.PENDING.toString(), null);
                helper.release();

                viewModel.loadUploads();
                // The folder id stays 0 for the root path "/"; any other path is resolved through
                // the local metadata.
                long folderId = 0;
                if (!uploadMetadata.parentPath.equals("/")) {
                    folderId = mMetadataHelper.getFolderId(Long.parseLong(uploadMetadata.rootId), uploadMetadata.parentPath);
                }

                Data.Builder uploadData = getUploadIntent(
                        Long.parseLong(uploadMetadata.rootId),
                        folderId,
                        uploadMetadata.parentPath,
                        Uri.parse(uploadMetadata.uri).toString());
                uploadData.putLong("com.evtario.syncedtool.extras.INTENT_ID", uploadMetadata._id);

                OneTimeWorkRequest uploadWorkerTask = new OneTimeWorkRequest
                        .Builder(UploadsWorker.class)
                        .setInputData(uploadData.build())
                        .build();

                // Unique work named by the upload id with KEEP, so a retry while work for that id
                // is still queued or running adds nothing.
                WorkManager.getInstance().enqueueUniqueWork(String.valueOf(uploadMetadata._id),
                        ExistingWorkPolicy.KEEP, uploadWorkerTask);
            }
        });
    }

    /**
     * Handlers for file rows: tap, long press and the pin switch.
     */
    private void setItemsListener() {
        ((FilesListAdapter) listAdapter).setItemClick(new FilesListAdapter.ItemClickCallback() {
            @Override
            public void onClick(View v, Metadata item, int position) {

                // While a selection is open, a tap toggles the item instead of opening it.
                if (((FilesListAdapter) listAdapter).selectedItemCount() > 0) {
                    toggleActionBar(item);
                    return;
                }

                if (TextUtils.equals(mItemId, getString(R.string.item_list_uploads))) {
                    Intent i = new Intent(getActivity(), ItemListActivity.class);
                    i.setAction("com.evtario.syncedtool.FILES");
                    i.putExtra("com.evtario.syncedtool.extras.ROOT_ID", item.rootId);
                    i.putExtra("com.evtario.syncedtool.extras.PARENT_ID", item.fid);
                    i.putExtra("com.evtario.syncedtool.extras.PARENT_PATH", item.parentPath);
                    startActivity(i);
                } else if (item.isDir == 1) {
                    // Search, team shares and backups open folders as My Files sections, so the
                    // opened folder lists by root, id and path like any other folder.
                    String sectionId = mItemId;
                    if (TextUtils.equals(mItemId, getString(R.string.menu_search)) ||
                            TextUtils.equals(mItemId, getString(R.string.item_list_team_shares)) ||
                            TextUtils.equals(mItemId, getString(R.string.item_list_backups))) {
                        sectionId = getString(R.string.item_list_my_files);
                    }

                    // Two-pane: a new fragment replaces the detail container and goes on the back
                    // stack, so Back returns to this folder.
                    if (mTwoPane) {
						Bundle arguments = new Bundle();
						arguments.putString(ItemDetailFragment.ARG_ITEM_ID, sectionId);
						arguments.putLong(ItemDetailFragment.ARG_METADATA_ROOT_ID,
								Long.parseLong(item.rootId));
						arguments.putLong(ItemDetailFragment.ARG_METADATA_PARENT_ID,
								item.fid);
						arguments.putString(ItemDetailFragment.ARG_METADATA_PARENT_PATH,
								item.path);
						arguments.putString(ItemDetailFragment.ARG_METADATA_PARENT_NAME,
								item.baseName);

						ItemDetailFragment fragment = new ItemDetailFragment();
						fragment.setArguments(arguments);
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.item_detail_container, fragment)
								.addToBackStack(null)
								.commit();
                    } else {
                        // Single-pane: ItemDetailActivity receives the same keys as extras.
                        Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
                        intent.putExtra(ItemDetailFragment.ARG_ITEM_ID, sectionId);
                        intent.putExtra(ItemDetailFragment.ARG_METADATA_ROOT_ID, item.rootId);
                        intent.putExtra(ItemDetailFragment.ARG_METADATA_PARENT_ID, item.fid);
                        intent.putExtra(ItemDetailFragment.ARG_METADATA_PARENT_PATH, item.path);
                        intent.putExtra(ItemDetailFragment.ARG_METADATA_PARENT_NAME, item.baseName);
                        startActivity(intent);
                    }

                } else if (Utils.isOnline(getActivity())) {
                    // Online: the permission check runs on a worker thread and decides between
                    // download and web opening; the spinner shows until it ends.
                    lastClickedItem = item;
                    // Check the permissions before opening the file
                    getPermissions(item._id.intValue(), Long.parseLong(item.rootId), item.fid);
                    mBinding.swipeRefresh.setRefreshing(true);
                } else {
                    // The Offline section's items, or any item whose cached field is non-null,
                    // open from local storage without asking the server.
                    if (TextUtils.equals(mItemId, getString(R.string.item_list_offline)) ||
                            item.cached != null) {
                        // Offline, only pinned or cached files can be opened
                        downloadAndOpenFile(item._id.intValue());
                    } else {
                        Toast.makeText(getActivity(), R.string.download_offline_error, Toast.LENGTH_SHORT).show();
                        mBinding.swipeRefresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onLongPress(View v, Metadata item, int position) {
                toggleActionBar(item);
            }

            // The switch state after the tap decides between pinning and unpinning.
            @Override
            public void onPinChecked(Metadata item, View view) {
                CompoundButton switchPin = (CompoundButton) view;
                Log.d(TAG, "onCheckedChanged: " + switchPin.isChecked() + ", " + item.baseName);
                // Pinning enqueues DownloadWorker with PINNING set and VIEW_FILE off. Folders are
                // marked pinned locally at once and downloaded with IS_FOLDER; files show the
                // spinner until the download broadcast stops it.
                if(switchPin.isChecked()) {
                    if (item.isDir == 1) {
                        mMetadataHelper.updatePinned(item._id.intValue(), true);
                        Data requestData = new Data.Builder()
                                .putLong(DownloadWorker.EXTRA_URI, item._id.intValue())
                                .putBoolean("com.evtario.syncedtool.extras.VIEW_FILE", false)
                                .putBoolean("com.evtario.syncedtool.extras.PINNING", true)
                                .putBoolean("com.evtario.syncedtool.extras.IS_FOLDER", true)
                                .build();

                        OneTimeWorkRequest downloadWorkerTask = new OneTimeWorkRequest
                                .Builder(DownloadWorker.class)
                                .setInputData(requestData)
                                .build();
                        WorkManager.getInstance().enqueue(downloadWorkerTask);
                    } else {
                        Data requestData = new Data.Builder()
                                .putLong(DownloadWorker.EXTRA_URI, item._id.intValue())
                                .putBoolean("com.evtario.syncedtool.extras.VIEW_FILE", false)
                                .putBoolean("com.evtario.syncedtool.extras.PINNING", true)
                                .putBoolean("com.evtario.syncedtool.extras.IS_FOLDER", false)
                                .build();

                        OneTimeWorkRequest downloadWorkerTask = new OneTimeWorkRequest
                                .Builder(DownloadWorker.class)
                                .setInputData(requestData)
                                .build();
                        WorkManager.getInstance().enqueue(downloadWorkerTask);
                        FirebaseCrashlytics.getInstance().log("Start DownloadWorker from ItemDetailFragment.onPinChecked() >>> ");

                        mBinding.swipeRefresh.setRefreshing(true);
                    }
                } else {
                    // Unpinning clears the pinned flag, deletes the local copy and empties the
                    // cached field; for folders UnpinFilesWorker then handles the contents.
                    mMetadataHelper.updatePinned(item._id.intValue(), false);
                    FileUtils.deleteLocalFile(getContext(), item._id.intValue());
                    mMetadataHelper.updateCached(item._id.intValue(), "");

                    if (item.isDir == 1) {
                        Data requestData = new Data.Builder()
                                .putLong(UnpinFilesWorker.EXTRA_METADATAID, item._id.intValue())
                                .build();

                        OneTimeWorkRequest unpinFilesWorkerTask = new OneTimeWorkRequest
                                .Builder(UnpinFilesWorker.class)
                                .setInputData(requestData)
                                .build();
                        WorkManager.getInstance().enqueue(unpinFilesWorkerTask);
                        FirebaseCrashlytics.getInstance().log("unpin file called from " +
                                "ItemDetailFragment.onPinChecked() item._id >>> " +item._id);
                    }
                }

                // Redraws the rows and reloads the paged source so the shown pin state follows the
                // database.
                listAdapter.notifyDataSetChanged();
                viewModel.refreshPagedListSource();
            }
        });
    }

    /**
     * Hides the auto-backup bar, then shows it only in the user's own root at exactly "/Camera
     * Uploads" while AutoBackupWorker reports in progress or paused. The view must be inflated;
     * before that rootView is null and nothing happens.
     */
    private void updateBackupStatusViews() {
        if (rootView != null) {
            View container = rootView.findViewById(R.id.item_detail_status_container);
            if (container != null && mPerson != null) {
                container.setVisibility(View.GONE);
                if (mMetadataRootId == mPerson.rootId &&
                        mMetadataParentPath.equals("/Camera Uploads")) {
                    TextView status = rootView.findViewById(R.id.item_detail_status);
                    Button statusBtn = rootView.findViewById(R.id.item_detail_status_btn);

                    if (AutoBackupWorker.sAutoBackupInProgress) {
                        status.setText(R.string.auto_backup_status_in_progress);
                        statusBtn.setText(R.string.auto_backup_action_pause);
                        container.setVisibility(View.VISIBLE);
                    } else if (AutoBackupWorker.sAutoBackupPaused) {
                        status.setText(R.string.auto_backup_status_paused);
                        statusBtn.setText(R.string.auto_backup_action_resume);
                        container.setVisibility(View.VISIBLE);
                    }

                    // The button reads the worker's flag at tap time: in progress sends
                    // AUTO_BACKUP_PAUSE, anything else resumes.
                    statusBtn.setOnClickListener(new  View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AutoBackupWorker.sAutoBackupInProgress) {
                                getActivity().sendBroadcast(new Intent("com.evtario.syncedtool.AUTO_BACKUP_PAUSE"));
                            } else {
                                AutoBackupWorker.doActionAutoBackupResume();
                                FirebaseCrashlytics.getInstance().log("Resume AutoBackupWorker called from ItemDetailFragment.statusBtn.onClick() >>> ");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Called from a disk-I/O thread after the item is loaded, so all dialog work is posted to the
     * main thread. One ShareTask and one parameter object serve both dialogs, and a company policy
     * with secureShares skips the type choice.
     */
    private void showShareDialog(Metadata item) {
        executors.mainThread().execute(() -> {
            final Activity activity = getActivity();

            final ShareTask task = new ShareTask();
            final ShareTaskParam param = new ShareTaskParam();
            param.rootId = Long.parseLong(item.rootId);
            param.metadataId = item.fid;
            param.isDir = item.isDir > 0;
            param.path = item.path;
            param.baseName = item.baseName;

            View shareTypeView = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_type, null);
            View sharePublicRow = shareTypeView.findViewById(R.id.row_share_public);
            final RadioButton radioSharePublic = shareTypeView.findViewById(R.id.radio_share_public);
            View shareSecureRow = shareTypeView.findViewById(R.id.row_share_secure);
            final RadioButton radioShareSecure = shareTypeView.findViewById(R.id.radio_share_secure);
            // Row and radio clicks keep the two radio buttons exclusive by hand.
            sharePublicRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioSharePublic.setChecked(true);
                    radioShareSecure.setChecked(false);
                }
            });
            radioSharePublic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioShareSecure.setChecked(false);
                }
            });
            shareSecureRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioShareSecure.setChecked(true);
                    radioSharePublic.setChecked(false);
                }
            });
            radioShareSecure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioSharePublic.setChecked(false);
                }
            });

            View secureShareView = activity.getLayoutInflater().inflate(R.layout.dialog_share_secure, null);
            final ContactsCompletionView shareRecipients = secureShareView.findViewById(R.id.share_recipients);
            // Recipients become tokens split on comma or space.
            shareRecipients.setTokenizer(new CharacterTokenizer(Arrays.asList(',', ' '), ","));


            FontsUtil.applyCustomFont(getContext(), shareRecipients);
            // The positive button gets a null listener here and is rewired in onShow, because a
            // builder listener closes the dialog on every click; the rewired one keeps it open and
            // shows an error when no recipient was entered.
            final AlertDialog secureShareDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                    .setTitle(FontsUtil.applyCustomBoldFont(getContext(),
                            getString(R.string.title_dialog_secure_share)))
                    .setView(secureShareView)

                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    shareRecipients.getWindowToken(), 0);
                        }

                    })
                    .create();
            secureShareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = secureShareDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Turns text still being typed into a token before the tokens are
                            // read.
                            if (shareRecipients.enoughToFilter()) {
                                shareRecipients.performCompletion();
                            }

                            List<ContactsCompletionView.ContactToken> shareTo = shareRecipients.getObjects();
                            if (shareTo.size() > 0) {
                                // Example: two tokens give "first,second," with a trailing comma,
                                // where first and second are the tokens' email strings.
                                String subscribers = "";
                                for (ContactsCompletionView.ContactToken contactToken : shareTo) {
                                    subscribers += contactToken.getEmail() + ",";
                                }

                                // A secure share requires login and notifies the recipients.
                                param.loginRequired = true;
                                param.subscribers = subscribers;
                                param.notifyRecipients = true;
                                mAsyncTasks.add(task);
                                task.execute(param);
                                mBinding.swipeRefresh.setRefreshing(true);

                                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                        shareRecipients.getWindowToken(), 0);
                                secureShareDialog.dismiss();
                            } else {
                                shareRecipients.setError(getText(R.string.share_recipient_required));
                            }
                        }
                    });
                }
            });
            final AlertDialog shareTypeDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                    .setTitle(FontsUtil.applyCustomBoldFont(getContext(),
                            getString(R.string.title_dialog_share_type)))
                    .setView(shareTypeView)

                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A public share keeps loginRequired false, so onPostExecute offers
                            // the link through the system share sheet.
                            if (radioSharePublic.isChecked()) {
                                mAsyncTasks.add(task);
                                task.execute(param);
                                mBinding.swipeRefresh.setRefreshing(true);
                            } else {
                                secureShareDialog.show();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            if (mPerson.companyPolicy != null && mPerson.companyPolicy.secureShares) {
                secureShareDialog.show();
            } else {
                shareTypeDialog.show();
            }
        });
    }

    /**
     * Rename dialog, posted to the main thread because it is called from a disk-I/O thread.
     */
    private void showRenameDialog(Metadata item) {
        executors.mainThread().execute(() -> {
            final EditText input = new EditText(getActivity());
            FontsUtil.applyCustomFont(getContext(), input);
            input.setSingleLine(true);
            final String oldName = item.baseName;
            final String extension = FileUtils.extension(oldName);
            input.setText(oldName);

            new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme)
                    .setTitle(FontsUtil.applyCustomBoldFont(getContext(),
                            getString(R.string.title_rename)))
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Editable value = input.getText();

                            RenameTask task = new RenameTask();
                            RenameTaskParam param = new RenameTaskParam();
                            param.id = item._id.intValue();
                            param.metadataId = item.fid;
                            param.rootId = Long.parseLong(item.rootId);
                            param.isDir = (item.isDir > 0);
                            param.fromPath = item.path;
                            // The new path is the old path's dirname, a slash and the typed text.
                            // Example: if dirname of "/docs/a.txt" is "/docs", typing "b.txt"
                            // gives "/docs/b.txt".
                            param.toPath = FileUtils.dirname(item.path)
                                    + "/" + value.toString();

                            mAsyncTasks.add(task);
                            task.execute(param);

                            // Dismiss the keyboard
                            mBinding.swipeRefresh.setRefreshing(true);
                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    input.getWindowToken(), 0);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Hide the keyboard
                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    input.getWindowToken(), 0);
                        }
                    }).show();

            // Focuses the field and forces the keyboard open.
            input.requestFocus();
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                    InputMethodManager.SHOW_FORCED, 0);

            // Selects the name without its extension. Example: "report.pdf" has length 10 and
            // extension "pdf" of length 3, so characters 0 to 6 are selected, which is "report".
            if (extension != null) {
                input.setSelection(0,
                        oldName.length() - extension.length() - 1);
            } else {
                input.setSelection(0, oldName.length());
            }
        });
    }

    /**
     * Opens the contextual bar on first use, then toggles the item.
     */
    private void toggleActionBar(Metadata metadata) {
        if (actionMode == null) {
            actionMode = getActivity().startActionMode(actionCallback);
        }
        toggleSelection(metadata);
    }

    /**
     * Toggle the selection state of an item.
     * If the item was the last one in the selection and is unselected, the selection is stopped.
     * Note that the selection must already be started (actionMode must not be null).
     *
     * @param item  Item to toggle the selection state
     */
    private void toggleSelection(Metadata item) {
        ((FilesListAdapter) listAdapter).toggleSelection(item._id);
        // Counters are updated after the adapter toggles, because the callback reads the adapter's
        // selection to tell select from deselect. An empty selection ends the mode; otherwise the
        // mode is invalidated.
        actionCallback.onItemCheckedStateChanged(actionMode, item);
        if (((FilesListAdapter) listAdapter).selectedItemCount() == 0) {
            actionMode.finish();
        } else {
            actionMode.invalidate();
        }
    }

    /**
     * Writes the text only when the adapter has no items, so it never covers a filled list.
     */
    public void setEmptyText(CharSequence emptyText) {
        if (mBinding != null && listAdapter.getItemCount() == 0) {
            mBinding.tvEmpty.setText(emptyText);
            mBinding.tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes onResume: every receiver is unregistered, the database helpers are released and
     * EventBus is unregistered.
     */
    @Override
    public void onPause() {
        super.onPause();
        final Activity activity = getActivity();

        for (BroadcastReceiver receiver : mReceivers) {
            activity.unregisterReceiver(receiver);
        }
        mReceivers.clear();

        mMetadataHelper.release();
        mUploadMetadataHelper.release();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves the navigation keys so onCreate can rebuild the same folder; the selection and its
     * counters are saved only when something is selected.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_ITEM_ID, mItemId);
        outState.putLong(ARG_METADATA_ROOT_ID, mMetadataRootId);
        outState.putLong(ARG_METADATA_PARENT_ID, mMetadataParentId);
        outState.putString(ARG_METADATA_PARENT_PATH, mMetadataParentPath);
        outState.putString(ARG_METADATA_PARENT_NAME, mMetadataParentName);
        outState.putString(ARG_SEARCH_QUERY, mSearchQuery);
        if (listAdapter instanceof FilesListAdapter && ((FilesListAdapter) listAdapter).getSelectedItems().size() > 0) {
            outState.putIntegerArrayList(ARG_SELECTED_ITEMS,
                    new ArrayList<>(((FilesListAdapter) listAdapter).getSelectedItems()));
            outState.putInt(ARG_SELECTED_ROOT_COUNT, mSelectedRootCount);
            outState.putInt(ARG_SELECTED_SHARE_COUNT, mSelectedShareCount);
            outState.putInt(ARG_SELECTED_LOCKED_COUNT, mSelectedLockedCount);
            outState.putInt(ARG_SELECTED_EXPLICIT_LOCKED_COUNT, mSelectedExplicitLockedCount);
            outState.putInt(ARG_SELECTED_UNLOCKED_COUNT, mSelectedUnlockedCount);
        }
    }

    /**
     * Fetches the file's metadata with permissions on a short-lived HandlerThread. One message is
     * posted and quitSafely lets the looper finish it before stopping. The web flag picks
     * openFileOnWeb over openFile; errors and a null reply stop the spinner on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private void getPermissions(final long metadataId, final long rootId, final long fileId) {
        HandlerThread handlerThread=new HandlerThread("ItemDetailFragment.GetFileMetadataThread");
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    FileDao fileMetadata = syncedToolAPI2
                            .getFileMetadata(rootId, fileId, true);
                    // The local open path runs unless the web flag is set; a null response only
                    // stops the spinner.
                    if (fileMetadata != null && !isOpenFileOnWeb) {
                        openFile(fileMetadata, metadataId);
                    } else if (fileMetadata != null) {
                        openFileOnWeb(fileMetadata, metadataId);
                    } else {
                        getActivity().runOnUiThread(() -> mBinding.swipeRefresh.setRefreshing(false));
                    }
                } catch (SyncedToolAPIException.MaintenanceModeException ex) {
                    // Maintenance mode gets its own toast; other IOExceptions only stop the
                    // spinner.
                    getActivity().runOnUiThread(() -> {
                        Toast.makeText(getContext(),
                                R.string.error_maintenance, Toast.LENGTH_SHORT).show();
                        mBinding.swipeRefresh.setRefreshing(false);
                    });
                } catch (IOException e) {
                    Log.v(TAG, "Error during get file metadata in " + Thread.currentThread());
                    getActivity().runOnUiThread(() -> mBinding.swipeRefresh.setRefreshing(false));
                    e.printStackTrace();
                }
            }
        };
        handler.sendEmptyMessage(0);
        handlerThread.quitSafely();
    }

    /**
     * Opens on the web only when the permission list exists, web preview is enabled, the extension
     * is previewable and the user owns any lock. View without web-edit opens the in-app preview;
     * write plus web-edit opens the web editor; any other mix does nothing. The web flag and
     * lastClickedItem are reset in every case.
     */
    private void openFileOnWeb(FileDao fileMetadata, long metadataId) {
        final ArrayList<String> allPermissions = fileMetadata.getPermissions();
        final String ext = FileUtils.extension(FileUtils
                .basename(fileMetadata.getPath()));

        if (allPermissions != null &&
                mPerson.companyPolicy.webPreviewEnabled && PREVIEW_EXTS.contains(ext) &&
                isUserLockOwner(fileMetadata)) {
            if (allPermissions.contains("FILE_VIEW") &&
                    !allPermissions.contains("FILE_WEBEDIT")) {
                previewFile(metadataId, fileMetadata.rootId, fileMetadata.getId());
            } else if (allPermissions.contains("FILE_WRITE") &&
                    allPermissions.contains("FILE_WEBEDIT")) {
                webEditFile(fileMetadata.rootId, fileMetadata.getId());
            }
        }

        isOpenFileOnWeb = false;
        lastClickedItem = null;
    }

    /**
     * Downloads and opens locally when permissions are absent, or when ITEM_SYNC comes with
     * FILE_WRITE or FILE_VIEW and the user owns any lock. Otherwise, on the UI thread: web edit
     * when allowed and previewable, the forbidden dialog when previewable but not editable, a
     * toast for extensions that cannot be previewed, and the forbidden dialog for what remains.
     */
    private void openFile(FileDao fileMetadata, long metadataId) {
        final ArrayList<String> allPermissions = fileMetadata.getPermissions();

        if (allPermissions == null ||
                (allPermissions.contains("ITEM_SYNC") &&
                        allPermissions.contains("FILE_WRITE") &&
                        isUserLockOwner(fileMetadata)) ||
                (allPermissions.contains("ITEM_SYNC") &&
                        allPermissions.contains("FILE_VIEW") &&
                        isUserLockOwner(fileMetadata))) {
            downloadAndOpenFile(metadataId);
        } else getActivity().runOnUiThread(() -> {
            final String ext = FileUtils.extension(FileUtils
                    .basename(fileMetadata.getPath()));
            if (mPerson.companyPolicy.webPreviewEnabled && PREVIEW_EXTS.contains(ext) &&
                    allPermissions.contains("FILE_WEBEDIT") && isUserLockOwner(fileMetadata)) {
                webEditFile(fileMetadata.rootId, fileMetadata.getId());
            } else if (mPerson.companyPolicy.webPreviewEnabled && PREVIEW_EXTS.contains(ext)) {
                showForbiddenPermissionDialog();
            } else if (!PREVIEW_EXTS.contains(ext)) {
                Toast.makeText(getActivity(), R.string.error_ext_preview,
                        Toast.LENGTH_SHORT).show();
            } else {
                showForbiddenPermissionDialog();
            }
            mBinding.swipeRefresh.setRefreshing(false);
        });
    }

    /**
     * True when the file is not locked or has no lock records. For a locked file, true only if
     * some lock's personId equals the signed-in account id; without a context it returns false.
     */
    private boolean isUserLockOwner(FileDao fileDao) {
        if (fileDao.isLocked() && fileDao.getLocks().size() > 0) {
            if (getContext() != null) {
                int accountPersonId = AuthUtils.getAccountId(getContext());
                for (LockObject lock : fileDao.getLocks()) {
                    if (lock.personId == accountPersonId)
                        return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Enqueues DownloadWorker with VIEW_FILE set so the file opens once downloaded; the spinner is
     * posted to the UI thread because one caller is the handler thread.
     */
    private void downloadAndOpenFile(long metadataId) {
        if (getActivity() != null) {
            Data requestData = new Data.Builder()
                    .putLong(DownloadWorker.EXTRA_URI, metadataId)
                    .putBoolean("com.evtario.syncedtool.extras.VIEW_FILE", true)
                    .putBoolean("com.evtario.syncedtool.extras.PINNING", false)
                    .putBoolean("com.evtario.syncedtool.extras.IS_FOLDER", false)
                    .build();

            OneTimeWorkRequest downloadWorkerTask = new OneTimeWorkRequest
                    .Builder(DownloadWorker.class)
                    .setInputData(requestData)
                    .build();
            WorkManager.getInstance().enqueue(downloadWorkerTask);
            FirebaseCrashlytics.getInstance().log("Start DownloadWorker from ItemDetailFragment.onPinChecked() >>> ");

            getActivity().runOnUiThread(() -> mBinding.swipeRefresh.setRefreshing(true));
        }
    }

    /**
     * Builds the web-edit address from the stored base URL with every occurrence of "510" removed,
     * then fetches a token on the network executor; a failure is only logged and nothing opens.
     */
    private void webEditFile(long rootId, long fileId) {
        String previewUrl = AuthUtils.getBaseUrl(getContext()).replace("510", "") + "/files/edit" +
                "/" + rootId + "/" + fileId + "/?mobile=1";

        executors.networkIO().execute(() -> {
            try {
                String token = syncedToolAPI2.getToken();
                startChromePage(token, previewUrl);
            } catch (IOException e) {
                Log.v(TAG, "Error during get token in loadWebPage()");
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens the web preview of the file (FilePreviewActivity) on the main thread.
     */
    private void previewFile(long metadataId, long rootId, long fileId) {
        // Only the metadata id is handed to the preview screen.
        executors.mainThread().execute(() -> startActivity(new Intent(getContext(), FilePreviewActivity.class)
                .putExtra(FilePreviewActivity.EXTRA_METADATA_ID, metadataId)));
    }

    /**
     * Opens the address in a Custom Tab on the main thread, adding the token as an Authorization
     * header through the browser headers extra.
     */
    private void startChromePage(String token, String previewUrl) {
        executors.mainThread().execute(() -> {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setToolbarColor(getResources().getColor(R.color.color_grey_background))
                    .build();

            final Bundle headers = new Bundle();
            headers.putString("Authorization", token);
            customTabsIntent.intent.putExtra("com.android.browser.headers", headers);
            customTabsIntent.launchUrl(getContext(), Uri.parse(previewUrl));
        });
    }

    /**
     * Each section inflates its own menu; search stays visible only for My Files and search
     * results. The layout item title names the mode a tap switches to, so grid mode shows the list
     * option.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (TextUtils.equals(mItemId, getString(R.string.item_list_my_files))) {
            inflater.inflate(R.menu.activity_file_list, menu);
            boolean isGridView = AuthUtils.isGridView(getContext());
            MenuItem item = menu.findItem(R.id.menu_layout_type);
            item.setTitle(isGridView ? R.string.menu_list : R.string.menu_grid);
            mMenuPaste = menu.findItem(R.id.menu_paste);
            // Paste is enabled exactly when the static clipboard holds ids.
            if (SyncedToolApplication.clipboardFileIds.size() > 0) {
                mMenuPaste.setEnabled(true);
            } else {
                mMenuPaste.setEnabled(false);
            }

            MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setVisible(true);
        } else if (TextUtils.equals(this.mItemId, getString(R.string.menu_search))) {
            inflater.inflate(R.menu.activity_file_search, menu);

            MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setVisible(true);
        } else if (TextUtils.equals(this.mItemId, getString(R.string.item_list_recent))) {
            inflater.inflate(R.menu.activity_file_recent, menu);

            MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setVisible(false);
        } else if (TextUtils.equals(this.mItemId, getString(R.string.item_list_offline))) {
            inflater.inflate(R.menu.activity_file_offline, menu);
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setVisible(false);
        } else if (TextUtils.equals(this.mItemId, getString(R.string.item_list_backups))) {
            inflater.inflate(R.menu.activity_file_backups, menu);
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setVisible(false);
        } else if (TextUtils.equals(this.mItemId, getString(R.string.item_list_uploads))) {
            inflater.inflate(R.menu.activity_file_uploads, menu);
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setVisible(false);
        } else {
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setVisible(false);
        }

        boolean isGridView = AuthUtils.isGridView(getContext());
        MenuItem itemLayoutType = menu.findItem(R.id.menu_layout_type);
        if (itemLayoutType != null)
            itemLayoutType.setTitle(isGridView ? R.string.menu_list : R.string.menu_grid);

        mMetadataSearchRootId = mMetadataRootId;
    }

    /**
     * Handles toolbar items; most branches return true, and anything unhandled goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_refresh) {
            mBinding.swipeRefresh.setRefreshing(true);
            refreshDataFromServer();
            return true;
        } else if (id == R.id.menu_layout_type) {
            // Switches between one and three columns, saves the choice and rebinds every row for
            // the new layout.
            if (layoutManager.getSpanCount() == 1) {
                layoutManager.setSpanCount(3);
                item.setTitle(R.string.menu_list);
                AuthUtils.setGridView(getContext(), true);
            } else {
                layoutManager.setSpanCount(1);
                item.setTitle(R.string.menu_grid);
                AuthUtils.setGridView(getContext(), false);
            }

            listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount());
        } else if (id == R.id.menu_sort) {
            showSortDialog();
            return true;
        } else if (id == R.id.menu_paste) {
            // Paste handles only the CUT state, turning each clipboard id into a move from its
            // stored path into the folder on screen; ids with no local row are skipped.
            mMenuPaste.setEnabled(false);
            List<MoveTaskParam> params = new ArrayList<>();

            switch (SyncedToolApplication.clipboardState) {
                case CUT:
                    for (int fileId : SyncedToolApplication.clipboardFileIds) {
                        final Cursor metadata = mMetadataHelper.get(fileId);
                        if (metadata != null) {
                            MoveTaskParam param = new MoveTaskParam();
                            param.id = fileId;
                            param.metadataId = metadata.getLong(MetadataHelper.MetadataQuery.FID);
                            param.rootId = metadata.getLong(MetadataHelper.MetadataQuery.ROOT_ID);
                            param.isDir = metadata.getInt(MetadataHelper.MetadataQuery.IS_DIR) > 0;
                            param.fromPath = metadata.getString(MetadataHelper.MetadataQuery.PATH);
                            param.toPath = mMetadataParentPath;
                            param.isPinned = metadata.getInt(MetadataHelper.MetadataQuery.PINNED) > 0;
                            // A parent id of 0 leaves toFolderId at 0, and an empty parent path
                            // becomes "/".
                            if (mMetadataParentId != 0) {
                                param.toFolderId = mMetadataParentId;
                            }
                            if (TextUtils.isEmpty(param.toPath)) {
                                param.toPath = "/";
                            }
                            params.add(param);
                            metadata.close();
                        }
                    }
                    // Nothing is moved when no clipboard id was found locally.
                    if (params.isEmpty()) break;
                    // Moves stay within one root: the first item's root is compared with the
                    // folder's, and a mismatch shows a toast and moves nothing. The clipboard is
                    // cleared below in every case.
                    if (mMetadataRootId == params.get(0).rootId) {
                        final MoveTask task = new MoveTask();
                        mAsyncTasks.add(task);
                        task.execute(params.toArray(new MoveTaskParam[0]));
                        mBinding.swipeRefresh.setRefreshing(true);
                    } else Toast.makeText(getActivity(),
                            R.string.move_across_roots_error, Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }

            // Clear the clipboard
            SyncedToolApplication.clipboardFileIds.clear();
            return true;
        } else if (id == R.id.menu_retry_all) {
            // Retry all reads retryable uploads on the disk-I/O thread and marks each PENDING
            // there, then posts the enqueue and list reload to the main thread. Each upload is
            // unique work named by its id with KEEP.
            executors.diskIO().execute(() -> {
                List<UploadMetadata> itemList = myFilesDao.getItemsForRetryAll();
                if (itemList != null) {
                    for (UploadMetadata upload : itemList) {
                        long uploadId = upload._id;
                        long rootId = Long.parseLong(upload.rootId);
                        String parentPath = upload.parentPath;
                        // The parent id stays 0 for the root path "/".
                        long parentId = 0L;
                        if (!parentPath.equals("/")) {
                            parentId = mMetadataHelper.getFolderId(rootId, parentPath);
                        }
                        String uri = upload.uri;

                        UploadMetadataHelper uploadHelper = new UploadMetadataHelper(getContext());
                        uploadHelper
                                .updateStatus(
                                        upload._id,
                                        SyncedToolContract.UploadMetadata.Status.PENDING.toString(),
                                        null
                                );
                        uploadHelper.release();
                        // Copied into an effectively final local for use inside the lambda.
                        long finalParentId = parentId;
                        executors.mainThread().execute(() -> {
                            Data.Builder uploadRequestData = getUploadIntent(rootId, finalParentId,
                                    parentPath,
                                    Uri.parse(uri).toString());
                            uploadRequestData.putLong("com.evtario.syncedtool.extras.INTENT_ID", uploadId);

                            OneTimeWorkRequest uploadWorkerTask = new OneTimeWorkRequest.Builder(UploadsWorker.class)
                                    .setInputData(uploadRequestData.build())
                                    .build();
                            WorkManager.getInstance().enqueueUniqueWork(String.valueOf(uploadId),
                                    ExistingWorkPolicy.KEEP, uploadWorkerTask);
                            viewModel.loadUploads();
                        });
                    }
                }
            });
        } else if (id == R.id.menu_clear_completed) {
            ((UploadsListAdapter) listAdapter).clearCompletedCachedFiles();
            // Clear completed deletes records in the COMPLETE, ERROR and CANCELED states after the
            // adapter drops their cached files; records in any other state stay.
            UploadMetadataHelper helper = new UploadMetadataHelper(getActivity());
            helper.delete(SyncedToolContract.UploadMetadata.Status.COMPLETE);
            helper.delete(SyncedToolContract.UploadMetadata.Status.ERROR);
            helper.delete(SyncedToolContract.UploadMetadata.Status.CANCELED);
            helper.release();
            viewModel.loadUploads();
            Toast.makeText(getActivity(), R.string.cleared_completed_uploads, Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.menu_clear_all) {
            ((UploadsListAdapter) listAdapter).clearCachedFiles();
            // Clear all empties the upload records after the adapter clears its cached files.
            UploadMetadataHelper helper = new UploadMetadataHelper(getActivity());
            helper.clear();
            helper.release();
            viewModel.loadUploads();
            Toast.makeText(getActivity(), R.string.cleared_all_uploads, Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Single-choice dialog over sort_options_titles with the current sort checked; a choice saves
     * it, refreshes and closes the dialog.
     */
    private void showSortDialog() {
        final Activity activity = getActivity();
        new AlertDialog.Builder(activity, R.style.SortDialogTheme)
                .setTitle(FontsUtil.applyCustomBoldFont(getContext(),
                        getString(R.string.menu_sort)))
                .setSingleChoiceItems(R.array.sort_options_titles,
                        mSort.getIndex(activity),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mSort = SortOptions.fromIndex(activity, which);
                                saveSort();
                                refreshDataFromServer();
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Opens the system document picker for any type with multiple selection once permissions are
     * granted; otherwise it requests them and onRequestPermissionsResult calls back here.
     */
    private void showFileChooser() {
        if (Utils.arePermissionsEnabled(getContext())) {
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            try {
                startActivityForResult(Intent.createChooser(intent, getString(R.string.file_chooser_title)),
                        FILE_CHOOSER_CODE);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(getActivity(), R.string.file_chooser_no_apps, Toast.LENGTH_SHORT).show();
            }
        } else requestPermissions();
    }

    /**
     * Utils.permissions() supplies the list; the result handler checks only the first two entries.
     */
    private void requestPermissions() {
        requestPermissions(Utils.permissions(), permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needs at least two results: both granted reopens the chooser, a denial shows the
        // disabled toast, and fewer than two results do nothing.
        if ((requestCode == permissionRequestCode) &&
                (grantResults.length >= 2)) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                    (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                showFileChooser();
            } else {
                Toast.makeText(getActivity(), getString(R.string.permission_disabled,
                        getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * New folder dialog: empty names and names containing ':' are refused with a toast, otherwise
     * CreateFolderTask creates the folder under the current one. The keyboard is hidden after OK
     * whatever the outcome.
     */
    private void showNewFolderDialog() {
        final EditText input = new EditText(getActivity());
        FontsUtil.applyCustomFont(getContext(), input);
        input.setSingleLine(true);
        input.setHint(R.string.hint_new_folder);
        new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme)
                .setTitle(FontsUtil.applyCustomBoldFont(getContext(),
                        getString(R.string.title_new_folder)))
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable value = input.getText();
                        if (value.length() > 0) {
                            if (value.toString().contains(":")) {
                                Toast.makeText(getActivity(), "Folder names may not contain ':'",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                final CreateFolderTaskParam param = new CreateFolderTaskParam();
                                param.rootId = mMetadataRootId;
                                param.metadataId = mMetadataParentId;
                                param.name = value.toString();

                                final CreateFolderTask task = new CreateFolderTask();

                                mAsyncTasks.add(task);
                                task.execute(param);
                                mBinding.swipeRefresh.setRefreshing(true);
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.new_folder_name_empty,
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Hide the keyboard
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                input.getWindowToken(), 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Hide the keyboard
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                input.getWindowToken(), 0);
                    }
                }).show();

        input.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Handles the chooser result. Nothing is uploaded when UploadCheck reports the target folder
     * locked. Several files go to MultipleUploadsWorker and one file to UploadsWorker, each only
     * when isUploadRestrictionsExisted returns true for the picked URIs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Activity activity = getActivity();
        if (activity != null) {
            if (requestCode == FILE_CHOOSER_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    OneTimeWorkRequest uploadRequest = null;
                    UploadCheck uploadCheck = new UploadCheck(requireContext());
                    if (!uploadCheck.checkTargetFolderLock(mMetadataList, mMetadataParentId)) {
                        // ClipData is present when several files were picked; a single pick
                        // arrives through getData.
                        if (data.getClipData() != null) {

                            ClipData clipData = data.getClipData();
                            Uri uris[] = new Uri[clipData.getItemCount()];
                            String urisString[] = new String[clipData.getItemCount()];

                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri pickedUri= item.getUri();
                                urisString[i]= pickedUri.toString();
                                uris[i] = pickedUri;
                            }
                            if (uploadCheck.isUploadRestrictionsExisted(uris)) {

                                Data.Builder uploadRequestData = getUploadIntent(mMetadataRootId,
                                        mMetadataParentId, mMetadataParentPath, null);
                                uploadRequestData.putStringArray(Intent.EXTRA_STREAM, urisString);
                                Data uploadsData;

                                // WorkManager's Data has a size cap and build() throws
                                // IllegalStateException past it; a long URI list then goes through
                                // the worker's static field and the Data carries an empty array.
                                try {
                                    uploadsData = uploadRequestData
                                            .putStringArray(Intent.EXTRA_STREAM, urisString)
                                            .build();
                                } catch (IllegalStateException ex) {
                                    MultipleUploadsWorker.urisString = urisString;
                                    uploadsData = uploadRequestData
                                            .putStringArray(Intent.EXTRA_STREAM, new String[0])
                                            .build();
                                }

                                uploadRequest = new OneTimeWorkRequest.Builder(MultipleUploadsWorker.class)
                                        .setInputData(uploadsData)
                                        .build();
                                FirebaseCrashlytics.getInstance()
                                        .log("Start multiple upload called from " +
                                                "ItemDetailFragment.onActivityResult" +
                                                ".FILE_CHOOSER_CODE >>> ");
                                mBinding.swipeRefresh.setRefreshing(true);
                            }
                        } else if (uploadCheck.isUploadRestrictionsExisted(new Uri[]{data.getData()})) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                Data.Builder uploadRequestData = getUploadIntent(mMetadataRootId,
                                        mMetadataParentId,
                                        mMetadataParentPath,
                                        uri.toString());
                                uploadRequestData.putBoolean("is_uploading_files", true);

                                uploadRequest = new OneTimeWorkRequest.Builder(UploadsWorker.class)
                                        .setInputData(uploadRequestData.build())
                                        .build();
                                FirebaseCrashlytics.getInstance().log("Start upload called from ItemDetailFragment.onActivityResult.FILE_CHOOSER_CODE >>> ");
                                mBinding.swipeRefresh.setRefreshing(true);
                            } else {
                                Toast.makeText(activity, R.string.file_chooser_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Shares its unique name with the pinned-item sync; under APPEND_OR_REPLACE a
                        // new upload runs after earlier work under that name that is unfinished.
                        if (uploadRequest != null) {
                            WorkManager.getInstance().enqueueUniqueWork(ItemDetailFragment.class.getSimpleName(),
                                    ExistingWorkPolicy.APPEND_OR_REPLACE, uploadRequest);
                        }
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared upload input: root, parent folder id, parent path and the content URI as a string,
     * which is null for multi-file uploads that pass their list separately.
     */
    private Data.Builder getUploadIntent(long rootId, long parentId,
                                         String parentPath, String uri) {
        return new Data.Builder()
                .putLong("com.evtario.syncedtool.extras.ROOT_ID", rootId)
                .putLong("com.evtario.syncedtool.extras.PARENT_ID", parentId)
                .putString("com.evtario.syncedtool.extras.PARENT_PATH", parentPath)
                .putString(Intent.EXTRA_STREAM, uri);
    }

    /**
     * commit() writes synchronously, so the new sort is stored before the refresh that follows.
     */
    private void saveSort() {
        final Activity activity = getActivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().putString(PREF_SORT, mSort.getKey()).commit();
    }

    /**
     * Outcomes of CreateFolderTask; onPostExecute shows a message for some and nothing for the
     * rest.
     */
    enum CreateFolderTaskResult {
        SUCCESS,
        ERROR,
        NAME_EXISTS,
        ERROR_LOCKED,
        INVALID_NAME,
        NAME_TOO_LONG,
        ERROR_PERMISSION,
        IOEXCEPTION
    }

    class CreateFolderTaskParam {
        long rootId;
        long metadataId;
        String name;
    }

    /**
     * Creates a folder on the server off the main thread. ERROR covers a detached fragment and a
     * null reply; each API exception maps to its own result.
     */
    class CreateFolderTask extends AsyncTask<CreateFolderTaskParam, Void, CreateFolderTaskResult> {
        private CreateFolderTaskParam mParam;

        @Override
        protected CreateFolderTaskResult doInBackground(
                CreateFolderTaskParam... params) {
            Activity activity = getActivity();
            if (activity == null) {
                return CreateFolderTaskResult.ERROR;
            }

            mParam = params[0];

            try {
                okhttp3.ResponseBody response = syncedToolAPI2.createFolder(mParam.rootId,
                        mParam.metadataId, mParam.name);
                if (response != null) {
                    return CreateFolderTaskResult.SUCCESS;
                }
            } catch (SyncedToolAPIException.InvalidNameException e) {
                return CreateFolderTaskResult.INVALID_NAME;
            } catch (SyncedToolAPIException.NameExistsException e) {
                return CreateFolderTaskResult.NAME_EXISTS;
            } catch (SyncedToolAPIException.NameTooLongException e) {
                return CreateFolderTaskResult.NAME_TOO_LONG;
            } catch (SyncedToolAPIException.PermissionFailureException e) {
                return CreateFolderTaskResult.ERROR_PERMISSION;
            } catch(SyncedToolAPIException.LockedException e) {
                return CreateFolderTaskResult.ERROR_LOCKED;
            } catch (IOException e) {
                return CreateFolderTaskResult.IOEXCEPTION;
            }

            return CreateFolderTaskResult.ERROR;
        }

        @Override
        protected void onPostExecute(final CreateFolderTaskResult result) {
            // Every finish removes the task from mAsyncTasks and stops the spinner before the
            // result is read.
            mAsyncTasks.remove(this);
            mBinding.swipeRefresh.setRefreshing(false);

            final Activity activity = getActivity();
            // Results without a case, such as ERROR, INVALID_NAME and NAME_TOO_LONG, show nothing;
            // IOEXCEPTION is worded by whether the device is online now.
            if (activity != null) {
                switch (result) {
                    case SUCCESS:
                        refreshDataFromServer();
                        Toast.makeText(activity, R.string.new_folder_success, Toast.LENGTH_SHORT).show();
                        break;
                    case NAME_EXISTS:
                        Toast.makeText(activity, R.string.name_already_exists, Toast.LENGTH_SHORT).show();
                        break;
                    case ERROR_LOCKED:
                        // The locked message is formatted with the requested folder name.
                        Toast.makeText(activity,
                                String.format(getResources()
                                        .getString(R.string.upload_to_locked_parent), mParam.name),
                                Toast.LENGTH_LONG)
                                .show();
                        break;
                    case ERROR_PERMISSION:
                        showForbiddenPermissionDialog();
                        break;
                    case IOEXCEPTION:
                        if (!Utils.isOnline(activity)) {
                            Toast.makeText(activity, R.string.new_folder_offline_error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.new_folder_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Cancellation skips onPostExecute, so the same cleanup runs here.
         */
        @Override
        protected void onCancelled() {
            mAsyncTasks.remove(this);
            mBinding.swipeRefresh.setRefreshing(false);
        }
    }

    enum RenameTaskResult {
        SUCCESS,
        ERROR,
        NAME_TOO_LONG,
        INVALID_NAME,
        NAME_EXISTS,
        ERROR_LOCKED,
        ERROR_PERMISSION,
        IOEXCEPTION
    }

    class RenameTaskParam {
        long id;
        long rootId;
        long metadataId;
        boolean isDir;
        String fromPath;
        String toPath;
    }

    /**
     * Renames a file or folder on the server, then mirrors it locally: path, base name and
     * extension in the metadata row with active set to 0, and the cached local file moved to the
     * name for the new path.
     */
    class RenameTask extends AsyncTask<RenameTaskParam, Void, RenameTaskResult> {
        private RenameTaskParam mParam;

        @Override
        protected RenameTaskResult doInBackground(RenameTaskParam... params) {
            Activity activity = getActivity();
            if (activity == null) {
                return RenameTaskResult.ERROR;
            }
            mParam = params[0];

            IMetadata metadata = null;
            // The input as typed: basename would give the folder's name for an empty one.
            String newName = mParam.toPath.substring(mParam.toPath.lastIndexOf('/') + 1);

            try {
                if (mParam.isDir) {
                    metadata = syncedToolAPI2.renameFolder(mParam.rootId,
                            mParam.metadataId, newName);
                } else {
                    metadata = syncedToolAPI2.renameFile(mParam.rootId,
                            mParam.metadataId, newName);
                }

                // Local changes follow only a non-null server reply; a null reply falls through to
                // ERROR and leaves local data untouched.
                if (metadata != null) {
                    ContentValues values = new ContentValues();
                    values.put("path", mParam.toPath);
                    values.put("base_name",
                            FileUtils.basename(mParam.toPath));
                    values.put("extension", FileUtils.extension(
                            FileUtils.basename(mParam.toPath)));
                    values.put("active", 0);
                    mMetadataHelper.update(mParam.id, values);

                    // When the local rename fails, the cached copy is deleted and the cached field
                    // cleared.
                    File localFile = FileUtils.getLocalFile(activity, mParam.id, mParam.fromPath);
                    if (localFile.exists()) {
                        if (!localFile.renameTo(FileUtils.getLocalFile(activity,
                                mParam.id, mParam.toPath))) {
                            // Delete the local file if it can't be renamed
                            localFile.delete();
                            values = new ContentValues();
                            values.put("cached", "");
                            mMetadataHelper.updateCached(mParam.id, "");

                        }
                    }

                    return RenameTaskResult.SUCCESS;
                }
            } catch (SyncedToolAPIException.InvalidNameException e) {
                return RenameTaskResult.INVALID_NAME;
            } catch (SyncedToolAPIException.NameExistsException e) {
                return RenameTaskResult.NAME_EXISTS;
            } catch (SyncedToolAPIException.NameTooLongException e) {
                return RenameTaskResult.NAME_TOO_LONG;
            } catch (SyncedToolAPIException.PermissionFailureException e) {
                return RenameTaskResult.ERROR_PERMISSION;
            } catch(SyncedToolAPIException.LockedException e) {
                return RenameTaskResult.ERROR_LOCKED;
            } catch (IOException e) {
                return RenameTaskResult.IOEXCEPTION;
            }

            return RenameTaskResult.ERROR;
        }

        @Override
        protected void onPostExecute(final RenameTaskResult result) {
            mAsyncTasks.remove(this);
            mBinding.swipeRefresh.setRefreshing(false);

            final Activity activity = getActivity();
            if (activity != null) {
                // Success rebuilds the list from local data, which already holds the new path.
                switch (result) {
                    case SUCCESS:
                        setUpPagedList();
                        Toast.makeText(activity, R.string.rename_success, Toast.LENGTH_SHORT).show();
                        break;
                    case NAME_EXISTS:
                        Toast.makeText(activity, R.string.name_already_exists, Toast.LENGTH_SHORT).show();
                        break;
                    case INVALID_NAME:
                        Toast.makeText(activity, R.string.rename_invalid_name, Toast.LENGTH_SHORT).show();
                        break;
                    case NAME_TOO_LONG:
                        Toast.makeText(activity, R.string.rename_name_too_long, Toast.LENGTH_SHORT).show();
                        break;
                    case ERROR_LOCKED:
                        // The locked message names the old base name, worded for a folder or a
                        // file.
                        String errorMessage = mParam.isDir
                                ? String.format(getResources()
                                .getString(R.string.rename_locked_folder),
                                FileUtils.basename(mParam.fromPath))
                                : String.format(getResources()
                                .getString(R.string.rename_locked_file),
                                FileUtils.basename(mParam.fromPath));
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                        break;
                    case ERROR_PERMISSION:
                        showForbiddenPermissionDialog();
                        break;
                    case IOEXCEPTION:
                        if (!Utils.isOnline(activity)) {
                            Toast.makeText(activity, R.string.rename_offline_error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.rename_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTasks.remove(this);
            mBinding.swipeRefresh.setRefreshing(false);
        }
    }

    enum MoveTaskResult {
        SUCCESS,
        ERROR,
        ERROR_LOCKED,
        ERROR_FOLDER_CHILD_OF_SELF,
        NAME_EXISTS,
        ERROR_PERMISSION,
        IOEXCEPTION
    }

    class MoveTaskParam {
        public int id;
        public long metadataId;
        public long rootId;
        boolean isDir;
        public String fromPath;
        public String toPath;
        public long toFolderId;
        public boolean isPinned;

    }

    /**
     * Moves every item in order, even after a failure. The result starts as SUCCESS and each
     * failure overwrites it, so the last failure wins; nameItem stops changing once a lock failure
     * is recorded. Example: three items, the second locked and the third moved: the result stays
     * ERROR_LOCKED and nameItem is the second item's name.
     */
    class MoveTask extends AsyncTask<MoveTaskParam, Void, MoveTaskMetadata> {
        MoveTaskParam[] mParams;

        @Override
        protected MoveTaskMetadata doInBackground(MoveTaskParam... params) {
            mParams = params;
            MoveTaskMetadata taskMetadata = new MoveTaskMetadata();

            if (getActivity() == null) {
                taskMetadata.result = MoveTaskResult.ERROR;
                return taskMetadata;
            }

            for (MoveTaskParam param : params) {
            	if (taskMetadata.result != MoveTaskResult.ERROR_LOCKED)
            		taskMetadata.nameItem = FileUtils.basename(param.fromPath);
                try {
                    IMetadata metadata = syncedToolAPI2.move(param.rootId,
                            param.metadataId, param.isDir,
                            param.toFolderId);
                    if (metadata != null) {
                        // The local row gets the new path, parent path and active 0.
                        ContentValues values = new ContentValues();
                        values.put("path", param.toPath);
                        values.put("parent_path",
                                FileUtils.dirname(param.toPath));
                        values.put("active", 0);
                        mMetadataHelper.update(param.id, values);

                        // A moved pinned folder with children triggers a forced pinned-item sync
                        // under the shared unique name with KEEP; a folder move's reply is cast to
                        // Folder.
                        if (param.isDir && param.isPinned && ((Folder)metadata).children.size()>0) {
                            Data requestData = new Data.Builder()
                                    .putBoolean("com.evtario.syncedtool.extras.EXTRA_FORCE_REFRESH", true)
                                    .build();
                            OneTimeWorkRequest syncPinnedWorkerTask = new OneTimeWorkRequest
                                    .Builder(SyncPinnedItems.class)
                                    .setInputData(requestData)
                                    .build();
                            WorkManager.getInstance().enqueueUniqueWork(ItemDetailFragment.class.getSimpleName(),
                                    ExistingWorkPolicy.KEEP, syncPinnedWorkerTask);
                        }
                    } else {
                        taskMetadata.result = MoveTaskResult.ERROR;
                    }
                } catch (SyncedToolAPIException.NameExistsException e) {
                    taskMetadata.result = MoveTaskResult.NAME_EXISTS;
                } catch (SyncedToolAPIException.PermissionFailureException e) {
                    taskMetadata.result = MoveTaskResult.ERROR_PERMISSION;
                } catch (SyncedToolAPIException.LockedException e) {
                    taskMetadata.result = MoveTaskResult.ERROR_LOCKED;
                } catch (SyncedToolAPIException.ChildOfSelfException e) {
                    taskMetadata.result = MoveTaskResult.ERROR_FOLDER_CHILD_OF_SELF;
                } catch (IOException e) {
                    taskMetadata.result = MoveTaskResult.IOEXCEPTION;
                }
            }

            return taskMetadata;
        }

        @Override
        protected void onPostExecute(final MoveTaskMetadata result) {
            mAsyncTasks.remove(this);
            mBinding.swipeRefresh.setRefreshing(false);

            final Activity activity = getActivity();
            if (activity != null) {
                // SUCCESS refreshes and shows a plural count of all items; ERROR and IOEXCEPTION
                // share one branch, worded by whether the device is online now.
                switch (result.result) {
                    case SUCCESS:
                        refreshDataFromServer();
                        Toast.makeText(activity, activity.getResources().getQuantityString(
                                R.plurals.move_success, mParams.length, mParams.length), Toast.LENGTH_SHORT).show();

                        break;
                    case NAME_EXISTS:
                        Toast.makeText(activity, R.string.name_already_exists, Toast.LENGTH_SHORT).show();
                        break;
                    // Names the item that hit the lock.
                    case ERROR_LOCKED:
                        Toast.makeText(activity,
                                String.format(getResources()
                                        .getString(R.string.move_locked_data), result.nameItem),
                                Toast.LENGTH_LONG)
                                .show();
                        break;
                    case ERROR_FOLDER_CHILD_OF_SELF:
                        Toast.makeText(activity, R.string.move_folder_child_of_self_error,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case ERROR_PERMISSION:
                        showForbiddenPermissionDialog();
                        break;
                    case IOEXCEPTION:
                    case ERROR:
                        if (!Utils.isOnline(activity)) {
                            Toast.makeText(activity, R.string.move_offline_error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, activity.getResources().getQuantityString(
                                    R.plurals.move_error, mParams.length), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTasks.remove(this);
            mBinding.swipeRefresh.setRefreshing(false);
        }
    }

	/**
	 * Outcome of a MoveTask run: starts as SUCCESS, otherwise holds the last failure, plus the
	 * name used in the locked message.
	 */
	private class MoveTaskMetadata {
		private MoveTaskResult result;
		private String nameItem;

		private MoveTaskMetadata() {
			this.result = MoveTaskResult.SUCCESS;
        }
    }

    /**
     * Outcomes of ShareTask; anything other than SUCCESS and ERROR_PERMISSION shows the generic
     * share error.
     */
    enum ShareTaskResult {
        SUCCESS,
        ERROR,
        ERROR_PERMISSION,
        IOEXCEPTION
    }

    /**
     * Share request options; the defaults give a public link with no expiry, no recipients,
     * download limit 0 and no notifications. The secure dialog sets loginRequired, subscribers and
     * notifyRecipients.
     */
    class ShareTaskParam {
        long rootId;
        long metadataId;
        boolean isDir;
        String path;
        String baseName;
        boolean loginRequired = false;
        String subscribers = null;
        boolean notifyRecipients = false;
        String expires = null;
        int downloadLimit = 0;
        boolean downloadNotify = false;
    }

    /**
     * Creates a share link on the server and keeps its URL for onPostExecute; a null reply falls
     * through to ERROR.
     */
    class ShareTask extends AsyncTask<ShareTaskParam, Void, ShareTaskResult> {
        private ShareTaskParam mParam;
        private String mShareUrl;

        @Override
        protected ShareTaskResult doInBackground(ShareTaskParam... params) {
            if (getActivity() == null) {
                return ShareTaskResult.ERROR;
            }
            mParam = params[0];
            try {
                CreateShareLinkResponse share = syncedToolAPI2
                        .share(mParam.rootId,
                                mParam.metadataId, mParam.isDir,
                                mParam.loginRequired, mParam.expires,
                                mParam.subscribers, mParam.notifyRecipients,
                                mParam.downloadLimit, mParam.downloadNotify,
                                null);
                if (share != null) {
                    mShareUrl = share.url;
                    return ShareTaskResult.SUCCESS;
                }
            } catch (SyncedToolAPIException.PermissionFailureException e) {
                return ShareTaskResult.ERROR_PERMISSION;
            } catch (IOException e) {
                return ShareTaskResult.IOEXCEPTION;
            }
            return ShareTaskResult.ERROR;
        }

        @Override
        protected void onPostExecute(final ShareTaskResult result) {
            mAsyncTasks.remove(this);
            mBinding.swipeRefresh.setRefreshing(false);

            final Activity activity = getActivity();
            if (activity != null) {
                switch (result) {
                    case SUCCESS:
                        // A public link is offered through the system share sheet with the item
                        // name as subject; a login-required share only shows a toast.
                        if (!mParam.loginRequired) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            intent.putExtra(Intent.EXTRA_SUBJECT, mParam.baseName);
                            intent.putExtra(Intent.EXTRA_TEXT, mShareUrl);
                            startActivity(Intent.createChooser(intent,
                                    getString(R.string.title_share_chooser)));
                        } else {
                            Toast.makeText(activity, R.string.share_created, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case ERROR_PERMISSION:
                        showForbiddenPermissionDialog();
                        break;
                    default:
                        Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTasks.remove(this);
            mBinding.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Sort choices: the key is what preferences store, the sort string is an SQL ORDER BY clause.
     * Each clause puts roots first, then folders, and breaks ties by lower-cased name.
     */
    public enum SortOptions {
        NAME("name", "is_root DESC, is_dir DESC, LOWER(base_name) ASC"),
        SIZE("size", "is_root DESC, is_dir DESC, file_size ASC, LOWER(base_name) ASC"),
        MODIFIED("modified", "is_root DESC, is_dir DESC, modified DESC, LOWER(base_name) ASC"),
        LAST_ACCESS("last_access", "is_root DESC, is_dir DESC, last_access DESC, LOWER(base_name) ASC");

		private String mKey;
		private String mSort;

		private SortOptions(String key, String sort) {
			mKey = key;
			mSort = sort;
		}

		public String getKey() {
			return mKey;
		}

		public String getSort() {
			return mSort;
		}

		public int getIndex(Activity activity) {
			return getIndexForKey(activity, mKey);
		}

		/**
		 * toString returns the ORDER BY clause, so string concatenation inserts the clause rather
		 * than the constant's name.
		 */
		@Override
		public String toString() {
			return mSort;
		}

		/**
		 * Position of key in sort_options_keys, or -1 when it is absent.
		 */
		public static int getIndexForKey(Activity activity, String key) {
			String[] keys = activity.getResources().getStringArray(R.array.sort_options_keys);
			for (int i = 0; i < keys.length; i++) {
				if (TextUtils.equals(keys[i], key)) {
					return i;
                }
            }
			return -1;
        }

		/**
		 * index must lie within sort_options_keys, or the array access throws.
		 */
		public static String getKeyForIndex(Activity activity, int index) {
			String[] keys = activity.getResources().getStringArray(R.array.sort_options_keys);
			return keys[index];
        }

        /**
         * An unknown key, or null, returns null.
         */
        public static SortOptions fromKey(String key) {
            SortOptions[] options = SortOptions.values();
            for (int i = 0; i < options.length; i++) {
                if (TextUtils.equals(options[i].mKey, key)) {
                    return options[i];
                }
            }
            return null;
        }

        /**
         * Maps a dialog position to a sort: the dialog lists sort_options_titles but the position
         * is looked up in sort_options_keys, so both arrays must be in the same order.
         */
        public static SortOptions fromIndex(Activity activity, int index) {
            return fromKey(getKeyForIndex(activity, index));
        }

		/**
		 * Returns NAME when nothing is stored; a stored key that matches no option gives null.
		 */
		public static SortOptions loadSort(Context context) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String key = preferences.getString(PREF_SORT, null);
			if (key != null) {
				return fromKey(key);
            }
			return NAME;
        }
    }

    /**
     * Contextual action bar for the file selection; menu visibility is derived from counters
     * updated on every toggle.
     */
    private class ActionCallback implements ActionMode.Callback {
        private Menu mMenu;
        private int mSelectedDirCount = 0;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mMenu = menu;
            mode.getMenuInflater().inflate(R.menu.contextual_file_list, mMenu);
            updateMenuActions();
            return true;
        }

        /**
         * Returns false because menu changes are made directly in updateMenuActions, even though
         * invalidate() in toggleSelection calls this.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            final int id = item.getItemId();

            // Cut copies the selected ids into the application clipboard with CUT state and
            // enables paste; nothing moves until the user pastes in a folder.
            if (id == R.id.menu_cut) {
                SyncedToolApplication.clipboardState = SyncedToolApplication.ClipboardState.CUT;
                SyncedToolApplication.clipboardFileIds.clear();
                SyncedToolApplication.clipboardFileIds.addAll(((FilesListAdapter) listAdapter).getSelectedItems());
                mMenuPaste.setEnabled(true);
                mode.finish();
                return true;
            } else if (id == R.id.menu_delete) {
				// The ids are copied when the action is chosen; Data cannot hold Integer[], so
				// they are unboxed into int[] on confirmation.
				final Integer[] metadataIds = ((FilesListAdapter) listAdapter).getSelectedItems().toArray(new Integer[0]);

                new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme)
                        .setTitle(FontsUtil.applyCustomBoldFont(getContext(),
                                getString(R.string.title_delete)))
                        .setMessage(FontsUtil.applyCustomFont(getContext(),
                                getActivity().getResources().getQuantityString(R.plurals.delete_confirm_message,
                                        metadataIds.length, metadataIds.length)))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								int[] ids = new int[metadataIds.length];
								int i = 0;
								for (int intId : metadataIds) {
									ids[i++] = intId;
								}

                                // DeleteWorker reports back through the DELETE_COMPLETE broadcast,
                                // which rebuilds the list.
                                Data requestData = new Data.Builder()
                                        .putIntArray("com.evtario.syncedtool.extras.METADATAIDS", ids)
                                        .build();
                                OneTimeWorkRequest deleteWorkRequest = new OneTimeWorkRequest
                                        .Builder(DeleteWorker.class)
                                        .setInputData(requestData)
                                        .build();
                                WorkManager.getInstance().enqueue(deleteWorkRequest);
                                FirebaseCrashlytics.getInstance()
                                        .log("Start DeleteWorker called from " +
                                                "ItemDetailFragment.menu_delete >>> ");
                                mBinding.swipeRefresh.setRefreshing(true);
								mode.finish();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
                return true;
            } else if (id == R.id.menu_share) {
				// Share and rename act on the first selected id; updateMenuActions hides both
				// unless exactly one item is selected. The row is read on the disk-I/O thread, the
				// dialog posts itself back to the main thread, and the mode finishes at once.
				final int metadataId = ((FilesListAdapter) listAdapter).getSelectedItems().iterator().next();
                executors.diskIO().execute(() -> {
                    Metadata metadata = myFilesDao.getMetadataById(metadataId);
                    showShareDialog(metadata);
                });
                mode.finish();
				return true;
            } else if (id == R.id.menu_rename) {
				final int metadataId = ((FilesListAdapter) listAdapter).getSelectedItems().iterator().next();
                executors.diskIO().execute(() -> {
                    Metadata metadata = myFilesDao.getMetadataById(metadataId);
                    showRenameDialog(metadata);
                });
                mode.finish();
				return true;
            } else if (id == R.id.menu_lock) {
				// Lock and unlock send all selected ids to their worker; the LOCK_COMPLETE and
				// UNLOCK_COMPLETE broadcasts refresh from the server.
				final Integer[] metadataIds = ((FilesListAdapter) listAdapter).getSelectedItems().toArray(new Integer[0]);

				int[] ids = new int[metadataIds.length];
				int i = 0;
				for (int intId : metadataIds) {
					ids[i++] = intId;
				}

                Data requestData = new Data.Builder()
                        .putIntArray("com.evtario.syncedtool.extras.METADATAIDS", ids)
                        .build();
                OneTimeWorkRequest lockWorkerTask = new OneTimeWorkRequest
                        .Builder(LockDataWorker.class)
                        .setInputData(requestData)
                        .build();
                WorkManager.getInstance().enqueue(lockWorkerTask);
                mBinding.swipeRefresh.setRefreshing(true);
				mode.finish();
				return true;
            } else if (id == R.id.menu_unlock) {
				final Integer[] metadataIds = ((FilesListAdapter) listAdapter).getSelectedItems().toArray(new Integer[0]);

				int[] ids = new int[metadataIds.length];
				int i = 0;
				for (int intId : metadataIds) {
					ids[i++] = intId;
				}

                Data requestData = new Data.Builder()
                        .putIntArray("com.evtario.syncedtool.extras.METADATAIDS", ids)
                        .build();
                OneTimeWorkRequest unlockWorkerTask = new OneTimeWorkRequest
                        .Builder(UnlockDataWorker.class)
                        .setInputData(requestData)
                        .build();
                WorkManager.getInstance().enqueue(unlockWorkerTask);
                mBinding.swipeRefresh.setRefreshing(true);
				mode.finish();
				return true;
            } else {
                return false;
            }
        }

        /**
         * Clears the selection and resets every counter to 0, so the next selection counts from
         * zero.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            ((FilesListAdapter) listAdapter).clearSelection();
            actionMode = null;
            mSelectedDirCount = 0;
            mSelectedRootCount = 0;
            mSelectedShareCount = 0;
            mSelectedLockedCount = 0;
            mSelectedExplicitLockedCount = 0;
            mSelectedUnlockedCount = 0;
        }

        /**
         * Adjusts the counters for one toggled item: if it is now selected each matching counter
         * goes up, otherwise down. Locked items without an implicit lock count as explicitly
         * locked, items with neither lock count as unlocked, and implicitly locked items count in
         * neither. Example: selecting a locked item with no implicit lock raises the locked and
         * explicit-locked counts by 1; deselecting it lowers both.
         */
        public void onItemCheckedStateChanged(final ActionMode mode, Metadata item) {
            if (item != null) {
                boolean isDir = item.isDir > 0;
                String rootType = item.rootType;
                boolean isRoot = item.isRoot > 0;
                boolean isLocked = item.isLocked > 0;

                boolean isImplicitLocked = mMetadataHelper.hasImplicitLock(item._id.intValue());
                if (((FilesListAdapter) listAdapter).getSelectedItems().contains(item._id)) {
                    if (isDir) mSelectedDirCount++;
                    if (isRoot) {
                        mSelectedRootCount++;
                        if (TextUtils.equals(rootType, "share")) {
                            mSelectedShareCount++;
                        }
                    }
                    if (isLocked) mSelectedLockedCount ++;
                    if (isLocked && !isImplicitLocked) {
                        mSelectedExplicitLockedCount ++;
                    } else if (!isImplicitLocked) {
                        mSelectedUnlockedCount ++;
                    }
                } else {
                    if (isDir) mSelectedDirCount--;
                    if (isRoot) {
                        mSelectedRootCount--;
                        if (TextUtils.equals(rootType, "share")) {
                            mSelectedShareCount--;
                        }
                    }
                    if (isLocked) mSelectedLockedCount --;
                    if (isLocked && !isImplicitLocked) {
                        mSelectedExplicitLockedCount --;
                    } else if (!isImplicitLocked) {
                        mSelectedUnlockedCount --;
                    }
                }
                // The title shows the number of items now selected.
                mode.setTitle(getString(R.string.file_cab_title,
                        ((FilesListAdapter) listAdapter).getSelectedItems().size()));
                updateMenuActions();
                listAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Visibility is rebuilt on each call, so the order matters: a reset, then rules that hide
         * or show more. Example: two items where one is a share root: the root rule hides cut,
         * rename, delete and share, and the size rule hides rename and share again.
         */
        private void updateMenuActions() {
            // Cut is hidden in the Recent and Offline sections.
            if(!TextUtils.equals(mItemId, getString(R.string.item_list_recent)) &&
                    !TextUtils.equals(mItemId, getString(R.string.item_list_offline))) {
                mMenu.findItem(R.id.menu_cut).setVisible(true);
            } else {
                mMenu.findItem(R.id.menu_cut).setVisible(false);
            }
            setIconFonts();

            // Reset the actions, lock actions start hidden
            mMenu.findItem(R.id.menu_rename).setVisible(true);
            mMenu.findItem(R.id.menu_delete).setVisible(true);
            mMenu.findItem(R.id.menu_share).setVisible(true);
            mMenu.findItem(R.id.menu_lock).setVisible(false);
            mMenu.findItem(R.id.menu_unlock).setVisible(false);

            // Lock actions are only offered outside the user's own root
            if (mPerson.rootId != mMetadataRootId) {
                // Unlock needs an explicitly locked item and lock an unlocked one, so a mixed
                // selection shows both.
                if (mSelectedExplicitLockedCount > 0) {
                    mMenu.findItem(R.id.menu_unlock).setVisible(true);
                }
                if (mSelectedUnlockedCount > 0) {
                    mMenu.findItem(R.id.menu_lock).setVisible(true);
                }
            }

            // Roots can't be cut, renamed, deleted or shared
            if (mSelectedRootCount > 0) {
                mMenu.findItem(R.id.menu_cut).setVisible(false);
                mMenu.findItem(R.id.menu_rename).setVisible(false);
                mMenu.findItem(R.id.menu_delete).setVisible(false);
                mMenu.findItem(R.id.menu_share).setVisible(false);
                // A single selected share root gets unlock when it is locked and lock otherwise.
                if (((FilesListAdapter) listAdapter).getSelectedItems().size() == 1 &&
                        mSelectedShareCount > 0) {
                    if (mSelectedLockedCount > 0) {
                        mMenu.findItem(R.id.menu_unlock).setVisible(true);
                    } else {
                        mMenu.findItem(R.id.menu_lock).setVisible(true);
                    }
                }
            }

            // Rename and share work on a single item only
            if (((FilesListAdapter) listAdapter).getSelectedItems().size() > 1) {
                mMenu.findItem(R.id.menu_rename).setVisible(false);
                mMenu.findItem(R.id.menu_share).setVisible(false);
            }

            // Turn off share actions if they aren't enabled for the user
            Person person = AuthUtils.getAccountInfo(getActivity());

            // Account data is read fresh from storage here rather than from mPerson.
            if (person != null && !person.canShare) {
                mMenu.findItem(R.id.menu_share).setVisible(false);
            }

            // Turn off lock actions if they aren't enabled for the user
            if (person != null && person.companyPolicy != null && person.companyPolicy.lockFilesEnabled) {
                // With locking enabled the items are enabled but keep the visibility set above;
                // without it both are hidden.
                mMenu.findItem(R.id.menu_lock).setEnabled(true);
                mMenu.findItem(R.id.menu_unlock).setEnabled(true);
            } else {
                mMenu.findItem(R.id.menu_lock).setVisible(false);
                mMenu.findItem(R.id.menu_unlock).setVisible(false);
            }
        }

        /**
         * Sets the icon on each action item; called on every menu update.
         */
        private void setIconFonts () {
            IconicsDrawable moveIcon = getIcon(AnchorTypeface.Icon.icon_move);
            IconicsDrawable renameIcon = getIcon(AnchorTypeface.Icon.icon_rename);
            IconicsDrawable shareIcon = getIcon(AnchorTypeface.Icon.icon_share).colorRes(R.color.color_icons);
            IconicsDrawable lockIcon = getIcon(AnchorTypeface.Icon.icon_lock);
            IconicsDrawable unlockIcon = getIcon(AnchorTypeface.Icon.icon_unlock);
            IconicsDrawable deleteIcon = getIcon(AnchorTypeface.Icon.icon_trash).colorRes(R.color.color_icons);
            mMenu.findItem(R.id.menu_cut).setIcon(moveIcon);
            mMenu.findItem(R.id.menu_rename).setIcon(renameIcon);
            mMenu.findItem(R.id.menu_share).setIcon(shareIcon);
            mMenu.findItem(R.id.menu_lock).setIcon(lockIcon);
            mMenu.findItem(R.id.menu_unlock).setIcon(unlockIcon);
            mMenu.findItem(R.id.menu_delete).setIcon(deleteIcon);
        }
    }
}
