/*
 * Describes one share link as Gson reads it from JSON. @SerializedName maps the snake_case keys,
 * and properties without it, such as page, maxPage and indexInResponse, only match a key spelled
 * the same way. Because the class is Serializable, a link can be passed whole, together with its
 * nested file, folder and subscribers.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareLink (
    @JvmField var id: Long,
    @JvmField var hash: String?,
    @JvmField var type: String?,
    @JvmField var created: String?,
    @JvmField var expires: String?,
    @JvmField var isShareLinkReceived: Boolean,
    @JvmField var page: Int,
    @JvmField var maxPage: Int,
    @JvmField var indexInResponse: Int,
    @SerializedName("root_id")
    @JvmField var rootId: Long,
    @SerializedName("creator_id")
    @JvmField var creatorId: Long,
    @SerializedName("creator_name")
    @JvmField var creatorName: String?,
    @SerializedName("anon_edit")
    @JvmField var anonEdit: Boolean,
    @SerializedName("download_limit")
    @JvmField var downloadLimit: Int?,
    @SerializedName("download_notify")
    @JvmField var downloadNotify: Boolean,
    @SerializedName("login_required")
    @JvmField var loginRequired: Boolean,
    @SerializedName("times_downloaded")
    @JvmField var timesDownloaded: Int,
    @SerializedName("times_viewed")
    @JvmField var timesViewed: Int,
    @SerializedName("upload_notify")
    @JvmField var uploadNotify: Boolean,
    @SerializedName("url")
    @JvmField var generalUrl: String?,
    @SerializedName("file")
    @JvmField var file: FileDao?,
    @SerializedName("folder")
    @JvmField var folder: Folder?,
    @SerializedName("subscribers")
    @JvmField var subscribers: Array<SubscriberEntity>

) : Serializable
