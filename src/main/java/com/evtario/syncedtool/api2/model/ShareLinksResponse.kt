/*
 * Holds one page of share-link results along with the total, page, max_page and page_size paging
 * counters.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * shareLinks stays null when results is absent or null.
 */
data class ShareLinksResponse (
    @JvmField var total: Int,
    @JvmField var page: Int,
    @SerializedName("max_page")
    @JvmField var maxPage: Int,
    @SerializedName("page_size")
    @JvmField var pageSize: Int,
    @SerializedName("results")
    @JvmField var shareLinks: List<ShareLink>?
    ) : Serializable
