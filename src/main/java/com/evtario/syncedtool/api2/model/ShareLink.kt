package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills these fields by reflection without running this constructor, so a missing key leaves
 * null or zero, even in non-null types. Unannotated fields read keys spelled as the property, e.g.
 * "maxPage", not "max_page".
 */
data class ShareLink (
    var id: Long,
    var hash: String?,
    var type: String?,
    var created: String?,
    var expires: String?,
    var isShareLinkReceived: Boolean,
    var page: Int,
    var maxPage: Int,
    var indexInResponse: Int,
    @SerializedName("root_id")
    var rootId: Long,
    @SerializedName("creator_id")
    var creatorId: Long,
    @SerializedName("creator_name")
    var creatorName: String?,
    @SerializedName("anon_edit")
    var anonEdit: Boolean,
    @SerializedName("download_limit")
    var downloadLimit: Int?,
    @SerializedName("download_notify")
    var downloadNotify: Boolean,
    @SerializedName("login_required")
    var loginRequired: Boolean,
    @SerializedName("times_downloaded")
    var timesDownloaded: Int,
    @SerializedName("times_viewed")
    var timesViewed: Int,
    @SerializedName("upload_notify")
    var uploadNotify: Boolean,
    @SerializedName("url")
    var generalUrl: String?,
    @SerializedName("file")
    var file: FileDao?,
    @SerializedName("folder")
    var folder: Folder?,
    @SerializedName("subscribers")
    var subscribers: Array<SubscriberEntity>

) : Serializable
