package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The list comes from the "results" key and is null when it is absent.
 */
data class ShareLinksResponse (
    var total: Int,
    var page: Int,
    @SerializedName("max_page")
    var maxPage: Int,
    @SerializedName("page_size")
    var pageSize: Int,
    @SerializedName("results")
    var shareLinks: List<ShareLink>?
    ) : Serializable
