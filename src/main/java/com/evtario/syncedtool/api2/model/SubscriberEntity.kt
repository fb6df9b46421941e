package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With no no-arg constructor, Gson skips the null default of subscriberItem, so it stays null only
 * when "subscriber" is absent. Each nested type must be Serializable for serialization to succeed.
 */
data class SubscriberEntity(
    var hash: String?,
    var type: String?,
    var url: String?,
    var id: Long,
    var idSubscriberEntity: Int,
    @SerializedName("delete_access")
    var deleteAccess: Boolean,
    @SerializedName("read_access")
    var readAccess: Boolean,
    @SerializedName("subscriber_type")
    var subscriberType: String?,
    @SerializedName("times_downloaded")
    var timesDownloaded: Int,
    @SerializedName("times_viewed")
    var timesViewed: Int,
    @SerializedName("write_access")
    var writeAccess: Boolean,
    @SerializedName("subscriber")
    var subscriberItem: SubscriberItem? = null
    ) : Serializable
