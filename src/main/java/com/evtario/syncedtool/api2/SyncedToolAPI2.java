/*
 * Wraps the server's file, share-link and OAuth endpoints in blocking methods that build a URL
 * from the stored server address, usually attach a bearer token, and execute a Retrofit call on
 * the calling thread. Most methods return the parsed body when there is one. Otherwise they
 * convert the error body to ResponseError and pass it to handleSyncedAPIError, which maps the HTTP
 * code and error string to a SyncedToolAPIException subclass. logIn stores hostname, port, scheme
 * and device guid, later calls read them back through AuthUtils, and getToken refreshes the access
 * token once its stored lifetime has run out. Uploads go through UploadHandler, which builds the
 * multipart call, streams the file with progress callbacks and reports completion, error or abort
 * to an UploadListener.
 */
package com.evtario.syncedtool.api2;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.api2.model.AuthResponse;
import com.evtario.syncedtool.api2.model.CreateShareLinkResponse;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Folder;
import com.evtario.syncedtool.api2.model.IMetadata;
import com.evtario.syncedtool.api2.model.MyFilesChildrenResponse;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.api2.model.ResponseError;
import com.evtario.syncedtool.api2.model.Root;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.api2.model.ShareLinksResponse;
import com.evtario.syncedtool.api2.model.SubscriberEntity;
import com.evtario.syncedtool.api2.model.UploadResponse;
import com.evtario.syncedtool.util.AlertDialogUtil;
import com.evtario.syncedtool.util.AuthUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds no request state beyond its three collaborators. Everything that must survive between
 * calls, such as hostname, port, scheme, tokens and account id, is read from and written to
 * AuthUtils with the context.
 */
public class SyncedToolAPI2 {

    /**
     * Passed to every AuthUtils read and write, and used for the sign-out dialog strings.
     */
    private Context context;
    /**
     * Each of its methods takes the full URL built here as an argument, so the address stored in
     * AuthUtils at call time decides where each request goes.
     */
    private RestInterface restInterface;
    /**
     * Used only to obtain a converter that parses error bodies into ResponseError.
     */
    private Retrofit retrofit;

    public SyncedToolAPI2(Context context, Retrofit retrofit, RestInterface restInterface) {
        this.context = context;
        this.restInterface = restInterface;
        this.retrofit = retrofit;
    }


    private static String composeUrl(final String scheme, final String port, final String hostname) {
        return (scheme == null ? "https://" : scheme) + hostname + (port != null ? ":" + port : ":510");
    }


    /**
     * Sends a password grant with the optional two-step code and device details. It returns the
     * AuthResponse on HTTP 200 and stores the connection settings; otherwise it throws a
     * SyncedToolAPIException chosen from the server's error string.
     */
    public AuthResponse logIn(String scheme, String hostname, String port, String login, String password,
                              String authCode) throws IOException {
        Response<AuthResponse> response;
        Call<AuthResponse> call = restInterface.logIn(
                composeUrl(scheme, port, hostname) + "/oauth/token",
                "password",
                "anchor",
                login,
                password,
                authCode,
                AuthUtils.getGuid(context),
                AuthUtils.getDnsName(context),
                "android",
                String.valueOf(Build.VERSION.RELEASE)
        );
        try {
            response = call.execute();
        } catch (IOException exception) {
            if (port == null || port.equals("510")) {
                // default port unreachable: retry on the standard port of the scheme
                if (scheme == null || scheme.equals("https://")) {
                    Log.d(SyncedToolAPI2.class.getCanonicalName(), "Retry login with scheme = https:// and port = 443 and hostname " + hostname);
                    return logIn(scheme, hostname, "443", login, password, authCode);
                } else if (scheme.equals("http://")) {
                    Log.d(SyncedToolAPI2.class.getCanonicalName(), "Retry login with scheme = http:// and port = 80 and hostname " + hostname);
                    return logIn(scheme, hostname, "80", login, password, authCode);
                }
                response = null;
            } else {
                throw exception;
            }

        }
        // Success needs both a parsed body and HTTP 200; raw().code() is the status of the
        // underlying OkHttp response.
        AuthResponse authResponse = response.body();
        int responseCode = response.raw().code();
        if ((authResponse != null) && responseCode == HttpURLConnection.HTTP_OK) {
            AuthUtils.setHostname(context, hostname);
            // The saved port is the one that just worked: 510 when none was given, or 443 or 80
            // after a retry, so later requests built from the stored settings go to the same
            // address.
            AuthUtils.setPort(context, port == null ? "510" : port);
            AuthUtils.setScheme(context, scheme);
            // The guid returned by the server is stored in place of the device guid that was sent
            // with this request.
            AuthUtils.setGuid(context, authResponse.guid);
            return authResponse;
        } else {
            ResponseBody errorBody = response.errorBody();
            // Error bodies are parsed with the same Retrofit converters as successful ones; the
            // empty annotation array means no qualifying annotations are applied.
            Converter<ResponseBody, ResponseError> converter = retrofit.responseBodyConverter(ResponseError.class, new Annotation[0]);

            ResponseError error = converter.convert(errorBody);
            // The two-step errors pass twoStepMode from the error body into their exceptions. An
            // unrecognised error string becomes a plain SyncedToolAPIException.
            if (error != null) {
                String twoStepMode = error.twoStepMode;
                if (error.error.equals("invalid_grant"))
                    throw new SyncedToolAPIException.UnauthorizedException();
                else if (error.error.equals("missing_totp"))
                    throw new SyncedToolAPIException.MissingAuthCodeException(twoStepMode);
                else if (error.error.equals("invalid_totp"))
                    throw new SyncedToolAPIException.InvalidAuthCodeException(twoStepMode);
                else if (error.error.equals("two_step_setup_required"))
                    throw new SyncedToolAPIException.TwoStepSetupException();
                else if (error.error.equals("account_locked"))
                    throw new SyncedToolAPIException.AccountLockedException();
                else
                    throw new SyncedToolAPIException();
            }
        }
        // Reached only when the error body converts to null.
        return null;
    }

    /**
     * Exchanges a refresh or session token for new tokens at /oauth/token on the stored base
     * address. It is called from getNewAccessToken and does not save the result itself.
     */
    public AuthResponse refreshToken(String refreshToken) throws IOException {
        Response<AuthResponse> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/oauth/token";

        Call<AuthResponse> call = restInterface.refreshToken(
                url,
                "refresh_token",
                "anchor",
                refreshToken,
                AuthUtils.getGuid(context),
                AuthUtils.getDnsName(context),
                "android",
                String.valueOf(Build.VERSION.RELEASE)

        );

            // There is no try block here, so a network failure propagates to getToken and from
            // there to whichever request needed a token.
            response = call.execute();
        // A parsed body is returned without checking the status code.
        if ((response.body()) != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);

        }

        return null;
    }

    /**
     * Fetches the signed-in person. A 401 becomes UnauthorizedException; any other failure returns
     * null without parsing the error body.
     */
    public Person getAccountInfo() throws IOException {
        Response<Person> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/person";
        String token = getToken();

        Call<Person> call = restInterface.getPerson(url, token);

        response = call.execute();

        if ((response.body()) != null) {
            return response.body();
        } else if (response.code() == 401) {
            throw new SyncedToolAPIException.UnauthorizedException();
        }

        return null;
    }

    /**
     * Returns root metadata, or null for any response without a body. Unlike most methods here,
     * errors are not mapped to exceptions.
     */
    public Root getRoot(final long id, boolean includePermissions) throws IOException {
        Response<Root>  response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + id;
        String token = getToken();

        final Call<Root> call = restInterface.getRootMetadata(url, token, includePermissions);
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        }

        return null;
    }
    /**
     * Returns null on failure, like getRoot. The two true arguments and the trailing null are the
     * same for every folder lookup.
     */
    public Folder getFolder(long idRoot, long idFolder, boolean includePermissions) throws IOException {
        Response<Folder> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/folder/" + idFolder;
        String token = getToken();

        final Call<Folder> call = restInterface.getFolderMetadata(url, token, true, true, includePermissions, null);
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        }

        return null;
    }

    /**
     * Success needs a body and HTTP 200. A 500 whose reason phrase is exactly INTERNAL SERVER
     * ERROR is treated as maintenance mode; any other failure returns null.
     */
    public FileDao getFileMetadata(long rootId, long fileId, boolean includePermissions) throws IOException {
        Response<FileDao> response = null;

        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + rootId + "/" + fileId;
        String token = getToken();
        Call<FileDao> call = restInterface.getFileMetadata(url, token, includePermissions);

        response = call.execute();
        int responseCode = response.raw().code();
        if (response.body() != null && responseCode == HttpURLConnection.HTTP_OK) {
            return response.body();
        } else if (response.code() == 500 && response.message().equals("INTERNAL SERVER ERROR")) {
            throw new SyncedToolAPIException.MaintenanceModeException();
        }
        return null;
    }


    /**
     * Overload that never asks for permissions.
     */
    public FileDao getFileMetadata(long idRoot, long idFile) throws IOException {
        return getFileMetadata(idRoot, idFile, false);
    }

    /**
     * Lists one page of a folder's children, 50 per page, in ascending order of sortBy. An
     * idFolder of 0 means the root itself, which uses a path without a folder segment. For
     * example, rootId 7 with idFolder 0 requests /api/2/files/7/children/, while idFolder 12
     * requests /api/2/files/7/folder/12/children.
     */
    public MyFilesChildrenResponse getChildrenCall(long rootId, long idFolder, String sortBy, int pageNumber) throws IOException {
        Response<MyFilesChildrenResponse> response = null;
        String url;
        if (idFolder == 0) {
            url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + rootId + "/children/";
        } else {
            url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + rootId + "/folder/" + idFolder + "/children";
        }

        String token = getToken();
        int pageSize = 50;
        String sortOrder = "asc";
        Call<MyFilesChildrenResponse> call = restInterface.getChildrenCall(url, token, pageNumber, pageSize, false, true, false, sortOrder, sortBy);

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Searches the whole root, not a single folder, and maps errors like the listing call.
     */
    public MyFilesChildrenResponse search(long rootId, String searchQuery) throws IOException {
        Response<MyFilesChildrenResponse> response = null;

        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + rootId + "/search/";
        String token = getToken();

        Call<MyFilesChildrenResponse> call = restInterface.search(url, token, searchQuery);
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Builds the download call only to read the URL of its request and never executes it. Apart
     * from a possible token refresh inside getToken, no request is sent here.
     */
    public String getDownloadUri(long idRoot, long idFile) throws IOException {
        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/" + idFile + "/download";
        String token = getToken();
        Call<ResponseBody> call = restInterface.downloadFile(url, token);

        return call.request().url().toString();
    }

    /**
     * Returns the live body stream of the download. The caller reads the file from it and should
     * close it, because OkHttp holds the connection until the body is closed. Failure responses
     * return null without mapping the error.
     */
    public InputStream downloadFile(long idRoot, long idFile) throws IOException {
        Response<ResponseBody> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/" + idFile + "/download";
        String token = getToken();
        Call<ResponseBody> call = restInterface.downloadFile(url, token);
        response = call.execute();

        if (response.body() != null) {
            return response.body().byteStream();
        }

        return null;
    }

    /**
     * Returns the renamed file's metadata; error responses go through handleSyncedAPIError.
     */
    public FileDao renameFile(long idRoot, long idFile, String newName) throws IOException {
        Response<FileDao> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/" + idFile + "/rename";
        String token = getToken();
        Call<FileDao> call = restInterface.rename(url, token, newName);
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            handleSyncedAPIError(response.code(), getResponseError(response.errorBody()));
        }
        return null;
    }

    /**
     * Folder version of renameFile, using the /folder/ path segment.
     */
    public Folder renameFolder(long idRoot, long idFolder, String newName) throws IOException {
        Response<Folder> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/folder/" + idFolder + "/rename";
        String token = getToken();
        Call<Folder> call = restInterface.renameFolder(url, token, newName);
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            handleSyncedAPIError(response.code(), getResponseError(response.errorBody()));
        }
        return null;
    }


    /**
     * Maps an HTTP status and the server's error string to a SyncedToolAPIException subclass. 400
     * covers name, extension, missing-file and invalid-request problems. 409 covers policy, name
     * conflicts and locks. 403 covers permissions, locks and moving a folder into itself. Each
     * branch reads error.error, so it expects a parsed error body.
     */
    private void handleSyncedAPIError(int responseCode, ResponseError error) throws IOException {

        if (responseCode == 400) {
            if (error.error.equals("invalid_name")) {
                throw new SyncedToolAPIException.InvalidNameException();
            } else if (error.error.equals("name_too_long")) {
                throw new SyncedToolAPIException.NameTooLongException();
            } else if (error.error.equals("no_file_received")) {
                throw new SyncedToolAPIException.MissingFileException();
            } else if (error.error.equals("invalid_extension")) {
                throw new SyncedToolAPIException.InvalidExtensionException();
            } else if (error.error.equals("invalid_request")) {
                if (error.errorDescription != null) {
                    // The server's description is passed into the exception when the body has one.
                    throw new SyncedToolAPIException.InvalidRequestException(error.errorDescription);
                } else {
                    throw new SyncedToolAPIException.InvalidRequestException();
                }
            } else {
                throw new SyncedToolAPIException();
            }
        } else if (responseCode == 409) {
            if (error.error.equals("policy_error")) {
                throw new SyncedToolAPIException.PolicyException();
            } else if (error.error.equals("name_conflict")) {
                throw new SyncedToolAPIException.NameExistsException();
            } else if (error.error.equals("resource_locked")) {
                throw new SyncedToolAPIException.LockedException();
            }
        } else if (responseCode == 403) {
            if (error.error.equals("permission_failure")) {
                throw new SyncedToolAPIException.PermissionFailureException();
            } else if (error.error.equals("locked")) {
                throw new SyncedToolAPIException.LockedException();
            } else if (error.error.equals("not_locked")) {
                throw new SyncedToolAPIException.LockedException();
            } else if (error.error.equals("child_of_itself")) {
                throw new SyncedToolAPIException.ChildOfSelfException();
            } else {
                throw new SyncedToolAPIException();
            }
        } else if (responseCode == 401 && error.error.equals("unauthorized") ||
                (error.error.equals("invalid_grant"))) {
            AlertDialogUtil.showSignOutAlertDialog(context,
                    signOut(),
                    context.getString(R.string.menu_sign_out),
                    context.getString(R.string.sign_out_message));

        } else {
            throw new SyncedToolAPIException();
        }
    }

    /**
     * Clears stored credentials through AuthUtils and opens the welcome activity, then always
     * throws UnauthorizedException, so it never returns a Runnable.
     */
    public Runnable signOut() throws SyncedToolAPIException.UnauthorizedException {
        AuthUtils.signOut(context);
        AuthUtils.startWelcomeActivity(context);
        throw new SyncedToolAPIException.UnauthorizedException();
    }

    /**
     * Fetches Retrofit's converter for ResponseError on each call and applies it to the given
     * error body.
     */
    private ResponseError getResponseError(ResponseBody errorBody) throws IOException {


        Converter<ResponseBody, ResponseError> converter = retrofit.responseBodyConverter(ResponseError.class, new Annotation[0]);
        return converter.convert(errorBody);
    }

    /**
     * Creates a share link for a file or folder. The first call passes port null and builds the
     * URL from scheme plus hostname with no port. If that gives no body, the method calls itself
     * with the stored port, which switches the prefix to getBaseUrl. The port argument only
     * selects the prefix; its value is never put into the URL. Errors are mapped only on a call
     * made with a non-null port.
     */
    public CreateShareLinkResponse share(long idRoot, long idMetadata, boolean isDir, boolean login_required, String expiration_date, String subscribers, boolean notifySubscribers, int downloadLimit, boolean notifyOnDownload, String port) throws IOException {
        Response<CreateShareLinkResponse> response = null;
        String prefix;

        Call<CreateShareLinkResponse> call = null;
        if (port == null) {
            prefix = AuthUtils.getScheme(context) + AuthUtils.getHostname(context);
        } else {
            prefix = AuthUtils.getBaseUrl(context);
        }
        // Files and folders differ only in the /folder/ path segment; both use the same share
        // interface method.
        if (isDir) {
            String url = prefix + "/api/2/files/" + idRoot + "/folder/" + idMetadata + "/share";
            call = restInterface.share(url, getToken(), login_required, expiration_date, subscribers, notifySubscribers, downloadLimit, notifyOnDownload);
        } else {
            String url = prefix + "/api/2/files/" + idRoot + "/" + idMetadata + "/share";
            call = restInterface.share(url, getToken(), login_required, expiration_date, subscribers, notifySubscribers, downloadLimit, notifyOnDownload);
        }
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            if (port == null) {
                String storedPort = AuthUtils.getPort(context);
                Log.d(SyncedToolAPI2.class.getCanonicalName(), "Retry share request with port >>> " + storedPort);
                return share(idRoot, idMetadata, isDir, login_required, expiration_date, subscribers, notifySubscribers, downloadLimit, notifyOnDownload, storedPort);
            } else {
                ResponseError error = getResponseError(response.errorBody());
                handleSyncedAPIError(response.code(), error);
            }
        }

        return null;
    }

    /**
     * Moves a file or folder under moveTo. A moveTo of 0 sends null instead of the string "0"; any
     * other id is sent as its decimal string.
     */
    public IMetadata move(long idRoot, long idMetadata, boolean isDir, long moveTo) throws IOException {
        Response<IMetadata> response = null;
        Call<IMetadata> call = null;
        if (isDir) {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/folder/" + idMetadata + "/move";
            if (moveTo == 0)
                call = restInterface.move(url, getToken(), null);
            else
                call = restInterface.move(url, getToken(), String.valueOf(moveTo));

        } else {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/" + idMetadata + "/move";
            if (moveTo == 0)
                call = restInterface.move(url, getToken(), null);
            else
                call = restInterface.move(url, getToken(), String.valueOf(moveTo));
        }
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Locks a file, a folder, or the root itself when isDir is true and idMetadata is 0; the root
     * URL has no folder segment. Files and folders use different interface methods.
     */
    public ResponseBody lock(long idRoot, long idMetadata, boolean isDir) throws IOException {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = null;
        if (isDir && idMetadata == 0) {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/lock";
            call = restInterface.lockFolder(url, getToken(), null);
        } else if (isDir) {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/folder/" + idMetadata + "/lock";
            call = restInterface.lockFolder(url, getToken(), null);
        } else {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/" + idMetadata + "/lock";
            call = restInterface.lockFile(url, getToken(), null);
        }
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Takes the same three targets as lock, but all of them go through one unlock interface
     * method.
     */
    public ResponseBody unlock(long idRoot, long idMetadata, boolean isDir) throws IOException {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = null;
        if (isDir && idMetadata == 0) {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/unlock";
            call = restInterface.unlock(url, getToken());
        } else if (isDir) {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/folder/" + idMetadata + "/unlock";
            call = restInterface.unlock(url, getToken());
        } else {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/" + idMetadata + "/unlock";
            call = restInterface.unlock(url, getToken());
        }
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Creates a folder under idMetadata, or directly under the root when idMetadata is 0, and
     * returns the raw response body.
     */
    public ResponseBody createFolder(long idRoot, long idMetadata, String newFolderName) throws IOException {
        Response<ResponseBody> response = null;

        Call<ResponseBody> call = null;
        if (idMetadata == 0) {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/create_folder";
            call = restInterface.createFolder(url, getToken(), newFolderName);
        } else {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/folder/" + idMetadata + "/create_folder";
            call = restInterface.createFolder(url, getToken(), newFolderName);
        }
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Creates a folder directly under the root and returns it parsed as a Folder, using
     * createBackupFolder instead of createFolder.
     */
    public Folder createFolder(long idRoot, String newFolderName) throws IOException {
        Response<Folder> response = null;


        String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/create_folder";
        Call<Folder> call = restInterface.createBackupFolder(url, getToken(), newFolderName);

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Deletes a file or folder. Unlike lock and unlock, idMetadata 0 has no separate root URL
     * here.
     */
    public ResponseBody delete(long idRoot, long idMetadata, boolean isDir) throws IOException {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = null;

        if (isDir) {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/folder/" + idMetadata + "/delete";
            call = restInterface.delete(url, getToken());
        } else {
            String url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + idRoot + "/" + idMetadata + "/delete";
            call = restInterface.delete(url, getToken());
        }
        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Fetches the splash image for the given company id without any token, returning the open body
     * stream or null.
     */
    public InputStream refreshBranding(int companyId) throws IOException {
        Response<ResponseBody> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/sites/" + companyId + "/branding/splash";
        Call<ResponseBody> call = restInterface.getBrandImage(url);

        response = call.execute();

        if (response.body() != null) {
            return response.body().byteStream();
        }

        return null;
    }

    /**
     * Loads one share link; the trailing true is the same for every lookup.
     */
    public ShareLink getShareLinkById(long shareLinkId) throws IOException {
        Response<ShareLink> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/sharelinks/" + shareLinkId;
        Call<ShareLink> call = restInterface.getShareLink(url, getToken(), true);

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            handleSyncedAPIError(response.code(), getResponseError(response.errorBody()));
        }

        return null;
    }

    /**
     * Sends anon_edit as the string true or false.
     */
    public ShareLink updateAnonymous(long shareLinkId, boolean allowAnonymous) throws IOException {
        Map<String, String> updatedFields = new HashMap<>();
        updatedFields.put("anon_edit", String.valueOf(allowAnonymous));

        return updateShareLink(shareLinkId, updatedFields);
    }

    /**
     * The expiry string is sent as given, with no formatting or validation here.
     */
    public ShareLink updateExpiryDate(long shareLinkId, String expiryDate) throws IOException {
        Map<String, String> updatedFields = new HashMap<>();
        updatedFields.put("expires", expiryDate);

        return updateShareLink(shareLinkId, updatedFields);
    }

    /**
     * Turning login on also sends notify_subscribers true in the same request; turning it off
     * sends only login_required.
     */
    public ShareLink updateLoginRequired(long shareLinkId, boolean isLoginRequired) throws IOException {
        Map<String, String> loginRequiredFields = new HashMap<>();
        loginRequiredFields.put("login_required", String.valueOf(isLoginRequired));
        if (isLoginRequired)
            loginRequiredFields.put("notify_subscribers", String.valueOf(true));

        return updateShareLink(shareLinkId, loginRequiredFields);
    }

    /**
     * Single-field form for fields that have no helper of their own.
     */
    public ShareLink updateShareLink(long shareLinkId, String fieldName, String fieldValue) throws IOException {
        Map<String, String> updatedFields = new HashMap<>();
        updatedFields.put(fieldName, fieldValue);

        return updateShareLink(shareLinkId, updatedFields);
    }

    /**
     * Sends only the fields present in the map. Each update helper above builds its map and ends
     * here.
     */
    public ShareLink updateShareLink(long shareLinkId, Map<String, String> updatedFields) throws IOException {
        Response<ShareLink> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/sharelinks/" + shareLinkId;
        Call<ShareLink> call = restInterface.updateShareLink(url, getToken(), updatedFields);

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            handleSyncedAPIError(response.code(), getResponseError(response.errorBody()));
        }

        return null;
    }

    /**
     * Adds a subscriber to the share link with edit permission and a message, returning the
     * created entry.
     */
    public SubscriberEntity addSubscriber(long shareLinkId, String subscriberToBeAdded, boolean canModify, String additionMessage) throws IOException {
        Response<SubscriberEntity> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/sharelinks/" + shareLinkId + "/subscribers";
        Call<SubscriberEntity> call = restInterface.addSubscriber(url, getToken(), subscriberToBeAdded, canModify, additionMessage);

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            handleSyncedAPIError(response.code(), getResponseError(response.errorBody()));
        }

        return null;
    }

    /**
     * Changes a subscriber's modify and delete flags; the ids are placed in the URL path.
     */
    public SubscriberEntity updateSubscriber(long shareLinkId, long subscriberId, boolean isModify, boolean canDelete) throws IOException {
        Response<SubscriberEntity> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/sharelinks/" + shareLinkId + "/subscribers/" + subscriberId;
        Call<SubscriberEntity> call = restInterface.updateSubscriber(url, getToken(), isModify, canDelete);

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            handleSyncedAPIError(response.code(), getResponseError(response.errorBody()));
        }

        return null;
    }

    /**
     * Lists the signed-in person's own share links, or the ones received, one page at a time in
     * descending order. The person id comes from AuthUtils.getAccountId.
     */
    public ShareLinksResponse getShareLinksCall(boolean received, int pageNumber) throws IOException {
        Response<ShareLinksResponse> response = null;

        int accountId = AuthUtils.getAccountId(context);
        String url;
        if (!received) {
            url = AuthUtils.getBaseUrl(context) + "/api/2/person/" + accountId + "/sharelinks/";
        } else {
            url = AuthUtils.getBaseUrl(context) + "/api/2/person/" + accountId + "/sharelinks/received";
        }

        String token = getToken();
        String sortOrder = "desc";
        Call<ShareLinksResponse> call = restInterface.getShareLinksCall(url, pageNumber, sortOrder, token);

        response = call.execute();
        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Removes one subscriber by sending the share-link delete call to that subscriber's URL.
     */
    public ResponseBody deleteShareLinkSubscriber(long shareLinkId, long subscriberId) throws IOException {
        Response<ResponseBody> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/sharelinks/" + shareLinkId + "/subscribers/" + subscriberId;
        Call<ResponseBody> call = restInterface.deleteShareLink(url, getToken());

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    public ResponseBody deleteShareLink(long shareLinkId) throws IOException {
        Response<ResponseBody> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/api/2/sharelinks/" + shareLinkId;
        Call<ResponseBody> call = restInterface.deleteShareLink(url, getToken());

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            ResponseError error = getResponseError(response.errorBody());
            handleSyncedAPIError(response.code(), error);
        }

        return null;
    }

    /**
     * Returns the Authorization header value, refreshing first when the stored lifetime has
     * passed. Lifetime is in seconds and the refresh time is in milliseconds: with a last refresh
     * at 1,000,000 ms and a lifetime of 3600, the token counts as expired from 4,600,000 ms on.
     * The method is synchronized, so callers on this instance wait while one refresh runs.
     */
    public synchronized String getToken() throws IOException {
        int lifeTime = AuthUtils.getLifetime(context);
        long lastTimeRefresh = AuthUtils.getLastTimeRefresh(context);

        if (System.currentTimeMillis() >= (lastTimeRefresh + (lifeTime * 1000))) {
            return "Bearer " + getNewAccessToken();
        }

        return "Bearer " + AuthUtils.getAccessToken(context);
    }

    /**
     * Prefers the session token and falls back to the refresh token. On success it stores the new
     * tokens with the current time as the refresh time, which restarts the window that getToken
     * checks.
     */
    private synchronized String getNewAccessToken() throws IOException {
        String token = AuthUtils.getSessionToken(context);
        if (token == null) {
            token = AuthUtils.getRefreshToken(context);
        }
        AuthResponse response = refreshToken(token);
        if (response != null) {
            AuthUtils.saveTokens(context, response.accessToken, response.refreshToken,
                    response.expiresIn, response.guid, System.currentTimeMillis());
            return response.accessToken;
        }
        return null;
    }

    /**
     * Revokes the current access token. getToken may refresh first, in which case the new token is
     * the one revoked.
     */
    public ResponseBody revokeAccess() throws IOException {
        Response<ResponseBody> response = null;
        String url = AuthUtils.getBaseUrl(context) + "/oauth/revoke";
        String tokenType = "access_token";
        Call<ResponseBody> call = restInterface.revokeAccess(url, "anchor", getToken(), tokenType);

        response = call.execute();

        if (response.body() != null) {
            return response.body();
        } else {
            handleSyncedAPIError(response.code(), getResponseError(response.errorBody()));
        }

        return null;
    }

    /**
     * Builds the multipart upload call but does not execute it. With a listener, the file goes
     * through CustomRequestBody for progress; without one, it is sent as a plain file body. The
     * form field is named file and uses filename, or the file's own name when filename is null. An
     * idFolder of 0 targets the root.
     */
    public Call<FileDao> uploadFile(long rootId, long idFolder, File file, String filename, UploadListener listener) throws IOException {
        RequestBody requestBody;
        if (listener != null) {
            requestBody = new CustomRequestBody(file, listener);
        } else {
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        }

        MultipartBody.Part requestFile = MultipartBody.Part.createFormData("file", filename == null ? file.getName() : filename, requestBody);

        String url;
        if (idFolder == 0) {
            url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + rootId + "/upload";
        } else {
            url = AuthUtils.getBaseUrl(context) + "/api/2/files/" + rootId + "/folder/" + idFolder + "/upload";
        }

        return restInterface.uploadFile(url, getToken(), requestFile);
    }

    /**
     * Creates an UploadHandler without starting it; nothing is sent until start is called.
     */
    public synchronized UploadHandler upload(long rootId, long folderId, File file) {
        return upload(rootId, folderId, file, null);
    }

    public synchronized UploadHandler upload(long rootId, long folderId, File file, String filename) {
        return new UploadHandler(rootId, folderId, file, filename);
    }

    /**
     * Streams the file in 2048-byte chunks and reports progress before writing each chunk, so the
     * percentage reflects bytes already sent. For a 5000-byte file the reads are 2048, 2048 and
     * 904 bytes, and the reported values are 0, 40 and 81; this class never reports 100.
     */
    private class CustomRequestBody extends RequestBody {

        private File file;
        private UploadListener uploadListener;

        CustomRequestBody(File file, UploadListener uploadListener) {
            this.file = file;
            this.uploadListener = uploadListener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("multipart/form-data");
        }

        @Override
        public long contentLength() {
            // Returning the real length lets OkHttp send a fixed Content-Length instead of chunked
            // encoding.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long fileLength = file.length();
            byte[] buffer = new byte[2048];

            // The stream is opened on each write and closed in finally, even if the sink fails.
            FileInputStream in = new FileInputStream(file);
            long uploaded = 0;

            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    uploadListener.onProgress((int) (100 * uploaded / fileLength));
                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * onComplete and onError are called from UploadHandler.start on its thread, onProgress from
     * CustomRequestBody while the body is written, and onAbort from abort on whichever thread
     * calls it.
     */
    public interface UploadListener {
        void onProgress(int progress);
        void onComplete(UploadResponse response);
        void onError(Exception exception);
        void onAbort();
    }

    /**
     * Runs one upload synchronously and tracks its state so that another thread can abort it. The
     * status and call fields are volatile because abort reads and writes them from outside the
     * thread blocked in start.
     */
    public class UploadHandler {

        private long rootId;
        private long folderId;
        private File file;
        /**
         * Name sent in the form; null means the file's own name.
         */
        private String uniqueFileName;
        private UploadListener mListener;
        private volatile UploadStatus mStatus = UploadStatus.NOT_STARTED;
        private volatile Call<FileDao> uploadCall;

        public UploadHandler(long idRoot, long idFolder, File file, String uniqueFileName) {
            this.rootId = idRoot;
            this.folderId = idFolder;
            this.file = file;
            this.uniqueFileName = uniqueFileName;
        }

        public void setUploadListener(UploadListener listener) {
            mListener = listener;
        }

        /**
         * Blocks until the upload finishes. If abort runs after the status is set but before the
         * call exists, the new call is cancelled before it executes. execute then throws, and the
         * abort is not reported as an error.
         */
        public void start() {
            mStatus = UploadStatus.STARTED;

            try {
                UploadResponse uploadResponse = new UploadResponse();

                uploadCall = uploadFile(rootId, folderId, file, uniqueFileName, mListener);
                if (mStatus == UploadStatus.ABORTED) {
                    uploadCall.cancel();
                }

                Response<FileDao> response = uploadCall.execute();

                FileDao metadata = null;
                if (response.body() != null) {
                    metadata = response.body();
                } else {
                    // For an error response this throws, so the catch below records ERROR and
                    // calls onError instead of onComplete.
                    handleSyncedAPIError(response.code(), getResponseError(response.errorBody()));
                }

                if (metadata != null) {
                    uploadResponse.code = HttpURLConnection.HTTP_OK;
                    uploadResponse.metadata = metadata;

                    mStatus = UploadStatus.COMPLETE;
                }

                // onComplete is called even without metadata. In that case uploadResponse holds no
                // metadata and keeps its default code.
                if (mListener != null) {
                    mListener.onComplete(uploadResponse);
                }

            } catch (Exception e) {
                // Exceptions from a call cancelled by abort are swallowed here, because abort has
                // already notified the listener.
                if (mStatus != UploadStatus.ABORTED) {
                    mStatus = UploadStatus.ERROR;

                    if (mListener != null) {
                        mListener.onError(e);
                    }
                }
            }
        }

        public UploadStatus getStatus() {
            return mStatus;
        }

        /**
         * Sets ABORTED before cancelling, so that start treats the resulting cancellation
         * exception as expected. It then cancels the call if one exists and notifies the listener.
         */
        public void abort() {
            mStatus = UploadStatus.ABORTED;

            if (uploadCall != null) {
                uploadCall.cancel();
            }

            if (mListener != null) {
                mListener.onAbort();
            }
        }
    }

    /**
     * Set by UploadHandler: STARTED in start, COMPLETE after a response with metadata, ERROR when
     * start catches an exception, and ABORTED in abort.
     */
    public enum UploadStatus {
        NOT_STARTED,
        STARTED,
        ABORTED,
        ERROR,
        COMPLETE
    }

}
