/*
 * Declares the object graph that fills in dependencies for screens, view models, content
 * providers, background workers and auth tasks. Its five listed modules, plus the ContextModule
 * that several of them include, supply the bindings. Bindings marked @Singleton are created once
 * and shared by everything injected through the same component instance. Each method here only
 * injects members into an object that was built elsewhere, so callers must invoke the matching
 * method before reading any of that object's injected fields.
 */
package com.evtario.syncedtool.di;

import com.evtario.syncedtool.activities.AddRecipientActivity;
import com.evtario.syncedtool.activities.FilePreviewActivity;
import com.evtario.syncedtool.activities.HelpWebActivity;
import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.activities.LoginActivity;
import com.evtario.syncedtool.activities.RecipientDetailsActivity;
import com.evtario.syncedtool.activities.RecipientPermissionActivity;
import com.evtario.syncedtool.activities.ShareLinkTypeActivity;
import com.evtario.syncedtool.activities.ShareLinksDownloadSettingsActivity;
import com.evtario.syncedtool.di.modules.AuthenticationModule;
import com.evtario.syncedtool.di.modules.MyFilesModule;
import com.evtario.syncedtool.di.modules.NetworkModule;
import com.evtario.syncedtool.di.modules.RoomDBModule;
import com.evtario.syncedtool.di.modules.ShareLinksModule;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.provider.DocumentsStorageProvider;
import com.evtario.syncedtool.provider.SyncedToolProvider;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.viewmodel.HelpWebViewModel;
import com.evtario.syncedtool.viewmodel.LoginViewModel;
import com.evtario.syncedtool.viewmodel.RecipientsViewModel;
import com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel;
import com.evtario.syncedtool.viewmodel.ShareLinksViewModel;
import com.evtario.syncedtool.viewmodel.myfiles.MyFilesViewModel;
import com.evtario.syncedtool.workers.AutoBackupWorker;
import com.evtario.syncedtool.workers.ClearCacheWorker;
import com.evtario.syncedtool.workers.DeleteWorker;
import com.evtario.syncedtool.workers.DownloadWorker;
import com.evtario.syncedtool.workers.LockDataWorker;
import com.evtario.syncedtool.workers.MultipleUploadsWorker;
import com.evtario.syncedtool.workers.PinningFilesWorker;
import com.evtario.syncedtool.workers.SyncMetadataWorker;
import com.evtario.syncedtool.workers.SyncPinnedItems;
import com.evtario.syncedtool.workers.UnlockDataWorker;
import com.evtario.syncedtool.workers.UploadsWorker;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {NetworkModule.class, ShareLinksModule.class, AuthenticationModule.class, RoomDBModule.class, MyFilesModule.class})
public interface SyncedToolComponent {
    // Members injection assigns the @Inject fields and methods of the passed view model and
    // returns nothing. The view model itself is constructed elsewhere, so this call must run
    // before any injected field is read.
    void injectLoginVM(LoginViewModel viewModel);

    void injectShareLinksVM(ShareLinksViewModel viewModel);

    void injectShareLinkDetailsVM(ShareLinkDetailsViewModel viewModel);

    void injectMyFilesVM(MyFilesViewModel viewModel);

    void injectRecipientsVM(RecipientsViewModel viewModel);

    void injectHelpWebVM(HelpWebViewModel webViewModel);

    // The Android framework creates activities, not this graph, so activities get their
    // dependencies after creation instead of through a constructor.
    void injectLoginActivity(LoginActivity loginActivity);

    void injectSyncedToolProvider(SyncedToolProvider provider);

    void injectDocumentsStorageProvider(DocumentsStorageProvider provider);

    // The AuthUtils nested task classes receive their dependencies the same way, so each task
    // instance needs this call before it runs.
    void injectUnlinkTask(AuthUtils.UnlinkTask task);

    void injectRefreshAccountInfoTask(AuthUtils.RefreshAccountInfoTask task);

    void injectRefreshBrandingTask(AuthUtils.RefreshBrandingTask task);

    void injectShareLinkDownloadsSettings(ShareLinksDownloadSettingsActivity settingsActivity);

    void injectHelpWebActivity(HelpWebActivity helpWebActivity);

    void injectAddRecipientActivity(AddRecipientActivity activity);

    // WorkManager instantiates workers, not this graph, so their dependencies arrive only through
    // these methods.
    void injectPinningFilesWorker(PinningFilesWorker worker);

    void injectMultipleUploadsWorker(MultipleUploadsWorker worker);

    void injectSyncPinnedItems(SyncPinnedItems pinnedItems);

    void injectDeleteWorker(DeleteWorker deleteWorker);

    void injectItemListActivity(ItemListActivity itemListActivity);

    void injectItemDetailFragment(ItemDetailFragment fragment);

    void injectDownloadWorker(DownloadWorker worker);

    void injectUploadsWorker(UploadsWorker worker);

    void injectFilePreviewActivity(FilePreviewActivity activity);

    void injectAutoBackupWorker(AutoBackupWorker worker);

    void injectRecipientDetailsActivity(RecipientDetailsActivity activity);

    void injectRecipientPermissionActivity(RecipientPermissionActivity activity);

    void injectShareLinkTypeActivity(ShareLinkTypeActivity activity);

    void injectLockDataWorker(LockDataWorker worker);

    void injectUnlockDataWorker(UnlockDataWorker worker);

    void injectClearCacheWorker(ClearCacheWorker worker);

    void injectSyncMetadataWorker(SyncMetadataWorker worker);
}
