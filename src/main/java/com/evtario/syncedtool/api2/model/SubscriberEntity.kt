/*
 * Describes one subscriber entry of a share link, with its read, write and delete flags and its
 * counters. Gson maps the snake_case keys, and the nested subscriber object becomes
 * subscriberItem.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubscriberEntity(
    @JvmField var hash: String?,
    @JvmField var type: String?,
    @JvmField var url: String?,
    @JvmField var id: Long,
    @JvmField var idSubscriberEntity: Int,
    @SerializedName("delete_access")
    @JvmField var deleteAccess: Boolean,
    @SerializedName("read_access")
    @JvmField var readAccess: Boolean,
    @SerializedName("subscriber_type")
    @JvmField var subscriberType: String?,
    @SerializedName("times_downloaded")
    @JvmField var timesDownloaded: Int,
    @SerializedName("times_viewed")
    @JvmField var timesViewed: Int,
    @SerializedName("write_access")
    @JvmField var writeAccess: Boolean,
    @SerializedName("subscriber")
    @JvmField var subscriberItem: SubscriberItem? = null
    ) : Serializable
