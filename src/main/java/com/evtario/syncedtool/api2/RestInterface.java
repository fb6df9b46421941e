/*
 * Declares the Retrofit calls the app makes to its REST service. Each method takes its full target
 * through @Url rather than a path template, so callers build the address and Retrofit only adds
 * query, form or multipart data. Most calls pass a caller-built Authorization header; sign-in,
 * token refresh, revoke and brand-image calls do not. Results come back as unexecuted Call
 * objects, so the caller chooses between execute and enqueue and may cancel.
 */
package com.evtario.syncedtool.api2;

import com.evtario.syncedtool.api2.model.AuthResponse;
import com.evtario.syncedtool.api2.model.CreateShareLinkResponse;
import com.evtario.syncedtool.api2.model.FileDao;
import com.evtario.syncedtool.api2.model.Folder;
import com.evtario.syncedtool.api2.model.IMetadata;
import com.evtario.syncedtool.api2.model.MyFilesChildrenResponse;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.api2.model.Root;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.api2.model.ShareLinksResponse;
import com.evtario.syncedtool.api2.model.SubscriberEntity;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RestInterface {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> createFolder(@Url String url, @Header("Authorization") String authorization, @Field("name") String name);

    /**
     * Same request as createFolder, but the response is parsed into a Folder instead of being left
     * as a raw body.
     */
    @FormUrlEncoded
    @POST
    Call<Folder> createBackupFolder(@Url String url, @Header("Authorization") String authorization, @Field("name") String name);

    @Multipart
    @POST
    Call<FileDao> uploadFile(@Url String url, @Header("Authorization") String authorization, @Part MultipartBody.Part file);

    @POST
    Call<ResponseBody> delete(@Url String url, @Header("Authorization") String authorization);

    /**
     * Sends client_id, token and token_type_hint as form fields with no Authorization header.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> revokeAccess(@Url String url, @Field("client_id") String clientId, @Field("token") String token, @Field("token_type_hint") String tokenTypeHint);

    @FormUrlEncoded
    @POST
    Call<IMetadata> move(@Url String url, @Header("Authorization") String authorization, @Field("to_folder_id") String toFolderId);

    @FormUrlEncoded
    @POST
    Call<FileDao> rename(@Url String url, @Header("Authorization") String authorization, @Field("name") String name);

    @FormUrlEncoded
    @POST
    Call<Folder> renameFolder(@Url String url, @Header("Authorization") String authorization, @Field("name") String name);

    /**
     * The lock duration travels as a query parameter on a POST that has no body fields.
     */
    @POST
    Call<ResponseBody> lockFolder(@Url String url, @Header("Authorization") String authorization, @Query("duration") String duration);

    @POST
    Call<ResponseBody> lockFile(@Url String url, @Header("Authorization") String authorization, @Query("duration") String duration);

    @POST
    Call<ResponseBody> unlock(@Url String url, @Header("Authorization") String authorization);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url, @Header("Authorization") String authorization);

    /**
     * Search results reuse the children response type.
     */
    @GET
    Call<MyFilesChildrenResponse> search(@Url String url, @Header("Authorization") String authorization, @Query("q") String query);

    @GET
    Call<FileDao> getFileMetadata(@Url String url, @Header("Authorization") String authorization, @Query("include_permissions") boolean includePermissions);

    /**
     * hash is a plain query string; Retrofit leaves a null value out of the URL.
     */
    @GET
    Call<Folder> getFolderMetadata(@Url String url, @Header("Authorization") String authorization, @Query("include_children") boolean includeChildren, @Query("include_deleted") boolean includeDeleted, @Query("include_permissions") boolean includePermissions, @Query("hash") String hash);

    @GET
    Call<Root> getRootMetadata(@Url String url, @Header("Authorization") String authorization, @Query("include_permissions") boolean includePermissions);

    /**
     * page and page_size are ints and always sent; the sort strings are dropped when null.
     */
    @GET
    Call<MyFilesChildrenResponse> getChildrenCall(@Url String url, @Header("Authorization") String authorization, @Query("page") int page, @Query("page_size") int pageSize, @Query("include_deleted") boolean includeDeleted, @Query("include_lock_info") boolean includeLockInfo, @Query("include_permissions") boolean includePermissions, @Query("sort_order") String sortOrder, @Query("sort_by") String sortBy);

    /**
     * The device fields guid, dns_name, os_type and os_version go with both token refresh and
     * login.
     */
    @FormUrlEncoded
    @POST
    Call<AuthResponse> refreshToken(@Url String url, @Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("refresh_token") String refreshToken, @Field("guid") String guid, @Field("dns_name") String dnsName, @Field("os_type") String osType, @Field("os_version") String osVersion);

    /**
     * auth_code is its own form field; Retrofit omits it from the body when null.
     */
    @FormUrlEncoded
    @POST
    Call<AuthResponse> logIn(@Url String url, @Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("username") String username, @Field("password") String password, @Field("auth_code") String authCode, @Field("guid") String guid, @Field("dns_name") String dnsName, @Field("os_type") String osType, @Field("os_version") String osVersion);

    @GET
    Call<Person> getPerson(@Url String url, @Header("Authorization") String authorization);

    /**
     * subscribers goes as one string and download_limit as an int, so the caller formats both.
     */
    @FormUrlEncoded
    @POST
    Call<CreateShareLinkResponse> share(@Url String url, @Header("Authorization") String authorization, @Field("login_required") boolean loginRequired, @Field("expires") String expires, @Field("subscribers") String subscribers, @Field("notify_subscribers") boolean notifySubscribers, @Field("download_limit") int downloadLimit, @Field("download_notify") boolean downloadNotify);

    /**
     * Authorization comes last here; Retrofit places each argument by its annotation, not by its
     * order.
     */
    @GET
    Call<ShareLinksResponse> getShareLinksCall(@Url String url, @Query("page") int page, @Query("sort_order") String sortOrder, @Header("Authorization") String authorization);

    @GET
    Call<ShareLink> getShareLink(@Url String url, @Header("Authorization") String authorization, @Query("include_subscribers") boolean includeSubscribers);

    /**
     * Uses HTTP DELETE, unlike the general delete call, which is a POST.
     */
    @DELETE
    Call<ResponseBody> deleteShareLink(@Url String url, @Header("Authorization") String authorization);

    @FormUrlEncoded
    @PUT
    Call<ShareLink> updateShareLink(@Url String url, @Header("Authorization") String authorization, @FieldMap Map<String, String> fields);

    /**
     * No Authorization header; the brand image is fetched by its URL alone and streamed.
     */
    @GET
    @Streaming
    Call<ResponseBody> getBrandImage(@Url String shareLinkUrl);

    /**
     * write_access and message go with the email, and the response is parsed into a
     * SubscriberEntity.
     */
    @FormUrlEncoded
    @POST
    Call<SubscriberEntity> addSubscriber(@Url String url, @Header("Authorization") String authorization, @Field("email") String email, @Field("write_access") boolean writeAccess, @Field("message") String message);

    /**
     * Both access flags are primitive booleans, so both are always sent.
     */
    @FormUrlEncoded
    @PUT
    Call<SubscriberEntity> updateSubscriber(@Url String url, @Header("Authorization") String authorization, @Field("write_access") boolean writeAccess, @Field("delete_access") boolean deleteAccess);
}
