/*
 * Wires one object graph for the app with Dagger: a Builder collects six module instances,
 * initialize links them into a chain of providers, and the public inject methods hand finished
 * dependencies to activities, a fragment, view models, content providers, background tasks and
 * workers. Every provider field is wrapped in DoubleCheck, so the first get() builds its object
 * and later get() calls on the same component return that same instance. The network side runs
 * from Context to a File, a Cache, the OkHttp client and Gson converter, then Retrofit, the REST
 * interface and SyncedToolAPI2. The three repositories combine that API with the shared executors
 * and, for two of them, a database and its DAO. Injection can only happen once build() has
 * produced a component, and each receiver gets only the members its own injector sets.
 */
package com.evtario.syncedtool.di;

import android.content.Context;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.activities.AddRecipientActivity;
import com.evtario.syncedtool.activities.AddRecipientActivity_MembersInjector;
import com.evtario.syncedtool.activities.FilePreviewActivity;
import com.evtario.syncedtool.activities.FilePreviewActivity_MembersInjector;
import com.evtario.syncedtool.activities.HelpWebActivity;
import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.activities.ItemListActivity_MembersInjector;
import com.evtario.syncedtool.activities.LoginActivity;
import com.evtario.syncedtool.activities.LoginActivity_MembersInjector;
import com.evtario.syncedtool.activities.RecipientDetailsActivity;
import com.evtario.syncedtool.activities.RecipientDetailsActivity_MembersInjector;
import com.evtario.syncedtool.activities.RecipientPermissionActivity;
import com.evtario.syncedtool.activities.RecipientPermissionActivity_MembersInjector;
import com.evtario.syncedtool.activities.ShareLinkTypeActivity;
import com.evtario.syncedtool.activities.ShareLinkTypeActivity_MembersInjector;
import com.evtario.syncedtool.activities.ShareLinksDownloadSettingsActivity;
import com.evtario.syncedtool.activities.ShareLinksDownloadSettingsActivity_MembersInjector;
import com.evtario.syncedtool.api2.RestInterface;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.db.SyncedToolRoomDB;
import com.evtario.syncedtool.db.dao.ShareLinkDao;
import com.evtario.syncedtool.di.modules.AuthenticationModule;
import com.evtario.syncedtool.di.modules.AuthenticationModule_AuthenticationRepositoryFactory;
import com.evtario.syncedtool.di.modules.ContextModule;
import com.evtario.syncedtool.di.modules.ContextModule_ContextFactory;
import com.evtario.syncedtool.di.modules.ContextModule_ExecutorFactory;
import com.evtario.syncedtool.di.modules.MyFilesModule;
import com.evtario.syncedtool.di.modules.MyFilesModule_MyFilesRepositoryFactory;
import com.evtario.syncedtool.di.modules.MyFilesModule_ProvideMyFilesDaoFactory;
import com.evtario.syncedtool.di.modules.NetworkModule;
import com.evtario.syncedtool.di.modules.NetworkModule_CacheFactory;
import com.evtario.syncedtool.di.modules.NetworkModule_FileFactory;
import com.evtario.syncedtool.di.modules.NetworkModule_GsonConverterFactoryFactory;
import com.evtario.syncedtool.di.modules.NetworkModule_GsonFactory;
import com.evtario.syncedtool.di.modules.NetworkModule_OkHttpClientFactory;
import com.evtario.syncedtool.di.modules.NetworkModule_RestInterfaceFactory;
import com.evtario.syncedtool.di.modules.NetworkModule_RetrofitFactory;
import com.evtario.syncedtool.di.modules.NetworkModule_SyncedToolAPI2Factory;
import com.evtario.syncedtool.di.modules.RoomDBModule;
import com.evtario.syncedtool.di.modules.RoomDBModule_SyncedToolRoomDbFactory;
import com.evtario.syncedtool.di.modules.ShareLinksModule;
import com.evtario.syncedtool.di.modules.ShareLinksModule_ProvideShareLinksDaoFactory;
import com.evtario.syncedtool.di.modules.ShareLinksModule_ShareLinksRepositoryFactory;
import com.evtario.syncedtool.di.modules.ShareLinksModule_SyncedToolRoomDbFactory;
import com.evtario.syncedtool.fragments.ItemDetailFragment;
import com.evtario.syncedtool.fragments.ItemDetailFragment_MembersInjector;
import com.evtario.syncedtool.provider.DocumentsStorageProvider;
import com.evtario.syncedtool.provider.DocumentsStorageProvider_MembersInjector;
import com.evtario.syncedtool.provider.SyncedToolProvider;
import com.evtario.syncedtool.provider.SyncedToolProvider_MembersInjector;
import com.evtario.syncedtool.repository.AuthenticationRepository;
import com.evtario.syncedtool.repository.ShareLinksRepository;
import com.evtario.syncedtool.repository.myfiles.MyFilesRepository;
import com.evtario.syncedtool.roomdb.SyncedToolDB;
import com.evtario.syncedtool.roomdb.dao.MyFilesDao;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.AuthUtils_RefreshAccountInfoTask_MembersInjector;
import com.evtario.syncedtool.util.AuthUtils_RefreshBrandingTask_MembersInjector;
import com.evtario.syncedtool.util.AuthUtils_UnlinkTask_MembersInjector;
import com.evtario.syncedtool.viewmodel.HelpWebViewModel;
import com.evtario.syncedtool.viewmodel.LoginViewModel;
import com.evtario.syncedtool.viewmodel.LoginViewModel_MembersInjector;
import com.evtario.syncedtool.viewmodel.RecipientsViewModel;
import com.evtario.syncedtool.viewmodel.RecipientsViewModel_MembersInjector;
import com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel;
import com.evtario.syncedtool.viewmodel.ShareLinkDetailsViewModel_MembersInjector;
import com.evtario.syncedtool.viewmodel.ShareLinksViewModel;
import com.evtario.syncedtool.viewmodel.ShareLinksViewModel_MembersInjector;
import com.evtario.syncedtool.viewmodel.myfiles.MyFilesViewModel;
import com.evtario.syncedtool.viewmodel.myfiles.MyFilesViewModel_MembersInjector;
import com.evtario.syncedtool.workers.AutoBackupWorker;
import com.evtario.syncedtool.workers.AutoBackupWorker_MembersInjector;
import com.evtario.syncedtool.workers.ClearCacheWorker;
import com.evtario.syncedtool.workers.ClearCacheWorker_MembersInjector;
import com.evtario.syncedtool.workers.DeleteWorker;
import com.evtario.syncedtool.workers.DeleteWorker_MembersInjector;
import com.evtario.syncedtool.workers.DownloadWorker;
import com.evtario.syncedtool.workers.DownloadWorker_MembersInjector;
import com.evtario.syncedtool.workers.LockDataWorker;
import com.evtario.syncedtool.workers.LockDataWorker_MembersInjector;
import com.evtario.syncedtool.workers.MultipleUploadsWorker;
import com.evtario.syncedtool.workers.MultipleUploadsWorker_MembersInjector;
import com.evtario.syncedtool.workers.PinningFilesWorker;
import com.evtario.syncedtool.workers.PinningFilesWorker_MembersInjector;
import com.evtario.syncedtool.workers.SyncMetadataWorker;
import com.evtario.syncedtool.workers.SyncMetadataWorker_MembersInjector;
import com.evtario.syncedtool.workers.SyncPinnedItems;
import com.evtario.syncedtool.workers.SyncPinnedItems_MembersInjector;
import com.evtario.syncedtool.workers.UnlockDataWorker;
import com.evtario.syncedtool.workers.UnlockDataWorker_MembersInjector;
import com.evtario.syncedtool.workers.UploadsWorker;
import com.evtario.syncedtool.workers.UploadsWorker_MembersInjector;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One instance holds one set of singletons; two components built separately share none of their
 * objects, so the app needs to keep and reuse a single component to get single instances.
 */
public final class DaggerSyncedToolComponent implements SyncedToolComponent {
  /**
   * Shared executors, passed to many injectees and to all three repositories.
   */
  private Provider<AppExecutors> executorProvider;

  private Provider<Context> contextProvider;

  /**
   * File made by NetworkModule from the Context; its only consumer here is cacheProvider.
   */
  private Provider<File> fileProvider;

  private Provider<Cache> cacheProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Gson> gsonProvider;

  private Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  /**
   * The one Retrofit instance is used three ways: to build restInterfaceProvider, passed straight
   * to SyncedToolAPI2, and injected into ItemDetailFragment.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<RestInterface> restInterfaceProvider;

  private Provider<SyncedToolAPI2> syncedToolAPI2Provider;

  /**
   * SyncedToolDB from RoomDBModule; MyFilesDao is taken from it, and it is also given to
   * MyFilesRepository and SyncedToolProvider.
   */
  private Provider<SyncedToolDB> syncedToolDbProvider;

  private Provider<MyFilesDao> myFilesDaoProvider;

  /**
   * A different database type, SyncedToolRoomDB, built by ShareLinksModule and not by
   * RoomDBModule; ShareLinkDao and ShareLinksRepository both use it, so the my-files side and the
   * share-links side never receive the same database object.
   */
  private Provider<SyncedToolRoomDB> syncedToolRoomDbProvider;

  private Provider<ShareLinkDao> shareLinkDaoProvider;

  private Provider<MyFilesRepository> myFilesRepositoryProvider;

  private Provider<ShareLinksRepository> shareLinksRepositoryProvider;

  private Provider<AuthenticationRepository> authenticationRepositoryProvider;

  /**
   * Private so that only Builder.build() can call it, which guarantees that all six module fields
   * are non-null before initialize reads them.
   */
  private DaggerSyncedToolComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only wiring happens here: each create call stores its module and the provider fields passed to
   * it, and no object is built until some get() runs. Each create captures the provider fields as
   * they stand at that moment, so a provider must be assigned before any line that passes it;
   * moving the Retrofit line above the OkHttpClient line, for example, would pass a null
   * okHttpClientProvider.
   */
  private void initialize(final Builder builder) {
    // Executors and Context both come from the single ContextModule, the one module build()
    // refuses to create itself.
    this.executorProvider = DoubleCheck.provider(ContextModule_ExecutorFactory.create(builder.contextModule));
    this.contextProvider = DoubleCheck.provider(ContextModule_ContextFactory.create(builder.contextModule));
    // First get() on cacheProvider walks back through fileProvider to contextProvider, building
    // Context, then File, then Cache, each once.
    this.fileProvider = DoubleCheck.provider(NetworkModule_FileFactory.create(builder.networkModule,contextProvider));
    this.cacheProvider = DoubleCheck.provider(NetworkModule_CacheFactory.create(builder.networkModule,fileProvider));
    this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_OkHttpClientFactory.create(builder.networkModule,cacheProvider));
    this.gsonProvider = DoubleCheck.provider(NetworkModule_GsonFactory.create(builder.networkModule));
    // Gson is built once and reaches Retrofit only through this converter factory.
    this.gsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_GsonConverterFactoryFactory.create(builder.networkModule,gsonProvider));
    this.retrofitProvider = DoubleCheck.provider(NetworkModule_RetrofitFactory.create(builder.networkModule,okHttpClientProvider,gsonConverterFactoryProvider));
    this.restInterfaceProvider = DoubleCheck.provider(NetworkModule_RestInterfaceFactory.create(builder.networkModule,retrofitProvider));
    // SyncedToolAPI2 receives Retrofit and the REST interface together; because
    // restInterfaceProvider was itself made from retrofitProvider, both refer to the same Retrofit
    // instance.
    this.syncedToolAPI2Provider = DoubleCheck.provider(NetworkModule_SyncedToolAPI2Factory.create(builder.networkModule,contextProvider,retrofitProvider,restInterfaceProvider));
    this.syncedToolDbProvider = DoubleCheck.provider(RoomDBModule_SyncedToolRoomDbFactory.create(builder.roomDBModule,contextProvider));
    // The DAO is drawn from syncedToolDbProvider, so it belongs to the same SyncedToolDB that
    // MyFilesRepository receives.
    this.myFilesDaoProvider = DoubleCheck.provider(MyFilesModule_ProvideMyFilesDaoFactory.create(builder.myFilesModule,syncedToolDbProvider));
    // Context is the only input; this database is independent of the one from RoomDBModule.
    this.syncedToolRoomDbProvider = DoubleCheck.provider(ShareLinksModule_SyncedToolRoomDbFactory.create(builder.shareLinksModule,contextProvider));
    this.shareLinkDaoProvider = DoubleCheck.provider(ShareLinksModule_ProvideShareLinksDaoFactory.create(builder.shareLinksModule,syncedToolRoomDbProvider));
    // MyFilesRepository gets the database, the API and the DAO; the first get() here builds the
    // whole network chain and the database if nothing else has yet.
    this.myFilesRepositoryProvider = DoubleCheck.provider(MyFilesModule_MyFilesRepositoryFactory.create(builder.myFilesModule,executorProvider,syncedToolDbProvider,syncedToolAPI2Provider,myFilesDaoProvider));
    this.shareLinksRepositoryProvider = DoubleCheck.provider(ShareLinksModule_ShareLinksRepositoryFactory.create(builder.shareLinksModule,executorProvider,syncedToolRoomDbProvider,syncedToolAPI2Provider,shareLinkDaoProvider));
    // The authentication repository needs only executors and the API, no database.
    this.authenticationRepositoryProvider = DoubleCheck.provider(AuthenticationModule_AuthenticationRepositoryFactory.create(builder.authenticationModule,executorProvider,syncedToolAPI2Provider));
  }

  /**
   * Each public inject method hands off to a private helper that returns the instance; the
   * returned value is dropped here, because the caller already holds the object.
   */
  @Override
  public void injectLoginActivity(LoginActivity loginActivity) {
    injectLoginActivity2(loginActivity);
  }

  @Override
  public void injectItemListActivity(ItemListActivity itemListActivity) {
    injectItemListActivity2(itemListActivity);
  }

  @Override
  public void injectItemDetailFragment(ItemDetailFragment itemDetailFragment) {
    injectItemDetailFragment2(itemDetailFragment);
  }

  @Override
  public void injectFilePreviewActivity(FilePreviewActivity filePreviewActivity) {
    injectFilePreviewActivity2(filePreviewActivity);
  }

  @Override
  public void injectRefreshAccountInfoTask(AuthUtils.RefreshAccountInfoTask refreshAccountInfoTask) {
    injectRefreshAccountInfoTask2(refreshAccountInfoTask);
  }

  @Override
  public void injectRefreshBrandingTask(AuthUtils.RefreshBrandingTask brandingTask) {
    injectRefreshBrandingTask2(brandingTask);
  }

  @Override
  public void injectUnlinkTask(AuthUtils.UnlinkTask unlinkTask) {
    injectUnlinkTask2(unlinkTask);
  }

  /**
   * Delegates to a helper whose name differs from this method's; the pattern is the same as the
   * others.
   */
  @Override
  public void injectMyFilesVM(MyFilesViewModel myFilesViewModel) {
    injectMyFilesViewModel(myFilesViewModel);
  }

  @Override
  public void injectShareLinksVM(ShareLinksViewModel shareLinksViewModel) {
    injectShareLinksViewModel(shareLinksViewModel);
  }

  @Override
  public void injectShareLinkDetailsVM(ShareLinkDetailsViewModel shareLinkDetailsViewModel) {
    injectShareLinkDetailsViewModel(shareLinkDetailsViewModel);
  }

  @Override
  public void injectShareLinkDownloadsSettings(ShareLinksDownloadSettingsActivity shareLinksDownloadSettingsActivity) {
    injectShareLinksDownloadSettingsActivity(shareLinksDownloadSettingsActivity);
  }

  @Override
  public void injectRecipientsVM(RecipientsViewModel recipientsViewModel) {
    injectRecipientsViewModel(recipientsViewModel);
  }

  @Override
  public void injectLoginVM(LoginViewModel loginViewModel) {
    injectLoginViewModel(loginViewModel);
  }

  @Override
  public void injectSyncedToolProvider(SyncedToolProvider syncedToolProvider) {
    injectSyncedToolProvider2(syncedToolProvider);
  }

  @Override
  public void injectDocumentsStorageProvider(DocumentsStorageProvider documentsStorageProvider) {
    injectDocumentsStorageProvider2(documentsStorageProvider);
  }

  @Override
  public void injectSyncPinnedItems(SyncPinnedItems syncPinnedItems) {
    injectSyncPinnedItems2(syncPinnedItems);
  }

  @Override
  public void injectSyncMetadataWorker(SyncMetadataWorker syncMetadataWorker) {
    injectSyncMetadataWorker2(syncMetadataWorker);
  }

  @Override
  public void injectAutoBackupWorker(AutoBackupWorker autoBackupWorker) {
    injectAutoBackupWorker2(autoBackupWorker);
  }

  @Override
  public void injectLockDataWorker(LockDataWorker lockDataWorker) {
    injectLockDataWorker2(lockDataWorker);
  }

  @Override
  public void injectUnlockDataWorker(UnlockDataWorker unlockDataWorker) {
    injectUnlockDataWorker2(unlockDataWorker);
  }

  @Override
  public void injectDeleteWorker(DeleteWorker deleteWorker) {
    injectDeleteWorker2(deleteWorker);
  }

  @Override
  public void injectClearCacheWorker(ClearCacheWorker clearCacheWorker) {
    injectClearCacheWorker2(clearCacheWorker);
  }

  @Override
  public void injectDownloadWorker(DownloadWorker downloadWorker) {
    injectDownloadWorker2(downloadWorker);
  }

  @Override
  public void injectPinningFilesWorker(PinningFilesWorker pinningFilesWorker) {
    injectPinningFilesWorker2(pinningFilesWorker);
  }

  @Override
  public void injectMultipleUploadsWorker(MultipleUploadsWorker multipleUploadsWorker) {
    injectMultipleUploadsWorker2(multipleUploadsWorker);
  }

  @Override
  public void injectUploadsWorker(UploadsWorker uploadsWorker) {
    injectUploadsWorker2(uploadsWorker);
  }

  @Override
  public void injectShareLinkTypeActivity(ShareLinkTypeActivity shareLinkTypeActivity) {
    injectShareLinkTypeActivity2(shareLinkTypeActivity);
  }

  @Override
  public void injectRecipientPermissionActivity(RecipientPermissionActivity recipientPermissionActivity) {
    injectRecipientPermissionActivity2(recipientPermissionActivity);
  }

  @Override
  public void injectAddRecipientActivity(AddRecipientActivity activity) {
    injectAddRecipientActivity2(activity);
  }

  @Override
  public void injectRecipientDetailsActivity(RecipientDetailsActivity activity) {
    injectRecipientDetailsActivity2(activity);
  }

  /**
   * The body is empty, so calling this sets nothing on the activity.
   */
  @Override
  public void injectHelpWebActivity(HelpWebActivity helpWebActivity) {
  }

  /**
   * Also empty: the view model receives no members from this component.
   */
  @Override
  public void injectHelpWebVM(HelpWebViewModel helpWebViewModel) {
  }

  /**
   * The first call to executorProvider.get() anywhere in the component creates the executors; this
   * activity then receives that shared instance.
   */
  private LoginActivity injectLoginActivity2(LoginActivity instance) {
    LoginActivity_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  private ItemListActivity injectItemListActivity2(ItemListActivity instance) {
    ItemListActivity_MembersInjector.injectRestInterface(instance, restInterfaceProvider.get());
    return instance;
  }

  /**
   * Order of the get() calls matters only for when objects are built: the first line builds the
   * full network chain, so the Retrofit passed on the next line is the one already inside
   * SyncedToolAPI2, and the third line may open SyncedToolDB for the first time.
   */
  private ItemDetailFragment injectItemDetailFragment2(ItemDetailFragment instance) {
    ItemDetailFragment_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    ItemDetailFragment_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    ItemDetailFragment_MembersInjector.injectMyFilesDao(instance, myFilesDaoProvider.get());
    ItemDetailFragment_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  private FilePreviewActivity injectFilePreviewActivity2(FilePreviewActivity instance) {
    FilePreviewActivity_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    return instance;
  }

  /**
   * Each AuthUtils task receives the same API instance as every other injectee.
   */
  private AuthUtils.RefreshAccountInfoTask injectRefreshAccountInfoTask2(AuthUtils.RefreshAccountInfoTask instance) {
    AuthUtils_RefreshAccountInfoTask_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    return instance;
  }

  private AuthUtils.RefreshBrandingTask injectRefreshBrandingTask2(AuthUtils.RefreshBrandingTask instance) {
    AuthUtils_RefreshBrandingTask_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    return instance;
  }

  /**
   * UnlinkTask is the only task that also gets ShareLinkDao; fetching it can open SyncedToolRoomDB
   * through ShareLinksModule if it is not open yet.
   */
  private AuthUtils.UnlinkTask injectUnlinkTask2(AuthUtils.UnlinkTask instance) {
    AuthUtils_UnlinkTask_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    AuthUtils_UnlinkTask_MembersInjector.injectShareLinkDao(instance, shareLinkDaoProvider.get());
    return instance;
  }

  /**
   * The view model receives the repository together with the DAO and API that built it; all of
   * them are the component's single instances, so changes made through one are seen through the
   * others.
   */
  private MyFilesViewModel injectMyFilesViewModel(MyFilesViewModel instance) {
    MyFilesViewModel_MembersInjector.injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
    MyFilesViewModel_MembersInjector.injectExecutors(instance, executorProvider.get());
    MyFilesViewModel_MembersInjector.injectMyFilesDao(instance, myFilesDaoProvider.get());
    MyFilesViewModel_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    return instance;
  }

  /**
   * The share-link screens and view models below all receive one shared ShareLinksRepository.
   */
  private ShareLinksViewModel injectShareLinksViewModel(ShareLinksViewModel instance) {
    ShareLinksViewModel_MembersInjector.injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    return instance;
  }

  private ShareLinkDetailsViewModel injectShareLinkDetailsViewModel(ShareLinkDetailsViewModel instance) {
    ShareLinkDetailsViewModel_MembersInjector.injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    return instance;
  }

  private ShareLinksDownloadSettingsActivity injectShareLinksDownloadSettingsActivity(ShareLinksDownloadSettingsActivity instance) {
    ShareLinksDownloadSettingsActivity_MembersInjector.injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    return instance;
  }

  private RecipientsViewModel injectRecipientsViewModel(RecipientsViewModel instance) {
    RecipientsViewModel_MembersInjector.injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    return instance;
  }

  /**
   * First get() here builds the authentication repository, which in turn builds executors and the
   * API if needed.
   */
  private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
    LoginViewModel_MembersInjector.injectAuthenticationRepository(instance, authenticationRepositoryProvider.get());
    return instance;
  }

  /**
   * SyncedToolProvider gets the database itself rather than a repository, plus the shared
   * executors.
   */
  private SyncedToolProvider injectSyncedToolProvider2(SyncedToolProvider instance) {
    SyncedToolProvider_MembersInjector.injectRoomDB(instance, syncedToolDbProvider.get());
    SyncedToolProvider_MembersInjector.injectAppExecutors(instance, executorProvider.get());
    return instance;
  }

  /**
   * Gets the API and MyFilesRepository; both come from the same memoized providers the workers
   * use.
   */
  private DocumentsStorageProvider injectDocumentsStorageProvider2(DocumentsStorageProvider instance) {
    DocumentsStorageProvider_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    DocumentsStorageProvider_MembersInjector.injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
    return instance;
  }

  /**
   * Sync and backup workers are given the same API and repository pair.
   */
  private SyncPinnedItems injectSyncPinnedItems2(SyncPinnedItems instance) {
    SyncPinnedItems_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    SyncPinnedItems_MembersInjector.injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
    return instance;
  }

  private SyncMetadataWorker injectSyncMetadataWorker2(SyncMetadataWorker instance) {
    SyncMetadataWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    SyncMetadataWorker_MembersInjector.injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
    return instance;
  }

  private AutoBackupWorker injectAutoBackupWorker2(AutoBackupWorker instance) {
    AutoBackupWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    AutoBackupWorker_MembersInjector.injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
    return instance;
  }

  /**
   * Lock, unlock, delete, multiple-upload and upload workers each get the API plus executors.
   */
  private LockDataWorker injectLockDataWorker2(LockDataWorker instance) {
    LockDataWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    LockDataWorker_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  private UnlockDataWorker injectUnlockDataWorker2(UnlockDataWorker instance) {
    UnlockDataWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    UnlockDataWorker_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  private DeleteWorker injectDeleteWorker2(DeleteWorker instance) {
    DeleteWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    DeleteWorker_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  /**
   * Needs only executors, so injecting it never builds the network chain or a database.
   */
  private ClearCacheWorker injectClearCacheWorker2(ClearCacheWorker instance) {
    ClearCacheWorker_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  /**
   * Receives four values, including the DAO and the repository built on that same DAO's database.
   */
  private DownloadWorker injectDownloadWorker2(DownloadWorker instance) {
    DownloadWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    DownloadWorker_MembersInjector.injectMyFilesDao(instance, myFilesDaoProvider.get());
    DownloadWorker_MembersInjector.injectMyFilesRepository(instance, myFilesRepositoryProvider.get());
    DownloadWorker_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  /**
   * Gets only the API, with no executors.
   */
  private PinningFilesWorker injectPinningFilesWorker2(PinningFilesWorker instance) {
    PinningFilesWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    return instance;
  }

  private MultipleUploadsWorker injectMultipleUploadsWorker2(MultipleUploadsWorker instance) {
    MultipleUploadsWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    MultipleUploadsWorker_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  private UploadsWorker injectUploadsWorker2(UploadsWorker instance) {
    UploadsWorker_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    UploadsWorker_MembersInjector.injectExecutors(instance, executorProvider.get());
    return instance;
  }

  private ShareLinkTypeActivity injectShareLinkTypeActivity2(ShareLinkTypeActivity instance) {
    ShareLinkTypeActivity_MembersInjector.injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    return instance;
  }

  /**
   * The only activity that gets the repository, executors and API together.
   */
  private RecipientPermissionActivity injectRecipientPermissionActivity2(RecipientPermissionActivity instance) {
    RecipientPermissionActivity_MembersInjector.injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    RecipientPermissionActivity_MembersInjector.injectExecutors(instance, executorProvider.get());
    RecipientPermissionActivity_MembersInjector.injectSyncedToolAPI2(instance, syncedToolAPI2Provider.get());
    return instance;
  }

  private AddRecipientActivity injectAddRecipientActivity2(AddRecipientActivity instance) {
    AddRecipientActivity_MembersInjector.injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    return instance;
  }

  private RecipientDetailsActivity injectRecipientDetailsActivity2(RecipientDetailsActivity instance) {
    RecipientDetailsActivity_MembersInjector.injectShareLinksRepository(instance, shareLinksRepositoryProvider.get());
    return instance;
  }

  /**
   * Modules are optional except ContextModule; any other module left unset is replaced by a new
   * default in build().
   */
  public static final class Builder {
    /**
     * Holds the module until build(); null means not set yet.
     */
    private NetworkModule networkModule;

    private ContextModule contextModule;

    private ShareLinksModule shareLinksModule;

    private AuthenticationModule authenticationModule;

    private RoomDBModule roomDBModule;

    private MyFilesModule myFilesModule;

    /**
     * Private so instances come only from DaggerSyncedToolComponent.builder().
     */
    private Builder() {
    }

    /**
     * Fails with IllegalStateException when contextModule was never set, because there is no
     * default for it. The other five modules are created with no-argument constructors when
     * missing. Each call to build() makes a new component with its own singletons, though it
     * reuses any module objects already stored in this Builder.
     */
    public SyncedToolComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        networkModule = new NetworkModule();
      }
      if (roomDBModule == null) {
        roomDBModule = new RoomDBModule();
      }
      if (myFilesModule == null) {
        myFilesModule = new MyFilesModule();
      }
      if (shareLinksModule == null) {
        shareLinksModule = new ShareLinksModule();
      }
      if (authenticationModule == null) {
        authenticationModule = new AuthenticationModule();
      }
      return new DaggerSyncedToolComponent(this);
    }

    /**
     * checkNotNull throws NullPointerException on null, so a null can never be stored and later
     * silently swapped for a default. Calling a setter again replaces the earlier module; the
     * setter returns this for chaining.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Required: build() throws if this was never called with a module.
     */
    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Optional; any module given here produces the ShareLinkDao, its database and
     * ShareLinksRepository.
     */
    public Builder shareLinksModule(ShareLinksModule shareLinksModule) {
      this.shareLinksModule = Preconditions.checkNotNull(shareLinksModule);
      return this;
    }

    public Builder authenticationModule(AuthenticationModule authenticationModule) {
      this.authenticationModule = Preconditions.checkNotNull(authenticationModule);
      return this;
    }

    /**
     * Optional; a module given here supplies SyncedToolDB and, through it, MyFilesDao.
     */
    public Builder roomDBModule(RoomDBModule roomDBModule) {
      this.roomDBModule = Preconditions.checkNotNull(roomDBModule);
      return this;
    }

    public Builder myFilesModule(MyFilesModule myFilesModule) {
      this.myFilesModule = Preconditions.checkNotNull(myFilesModule);
      return this;
    }
  }
}
