package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName

/**
 * Carries one page of entries, with Gson reading items from results and mapping max_page and
 * page_size, while total, page and maxLoadedPage use their own names.
 */
data class MyFilesChildrenResponse(
        @JvmField
        var total: Int,
        @JvmField
        var page: Int,
        @JvmField
        var maxLoadedPage: Int,
        @SerializedName("max_page")
        @JvmField
        var maxPage: Int,
        @SerializedName("page_size")
        @JvmField
        var pageSize: Int,
        @SerializedName("results")
        @JvmField
        var items: List<@JvmSuppressWildcards IMetadata>?
)
