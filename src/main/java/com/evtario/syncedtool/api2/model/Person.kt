/*
 * Describes a user account read from JSON, with Gson mapping snake_case keys such as space_quota
 * and company_policy onto camelCase fields, while type, id, username and email match by name. It
 * groups identity, root id and roots, storage quota and usage, sharing rights and a Policy.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Quota and usage come both as raw Long values and as formatted strings; the formatted strings and
 * the first, last and display names may be null, while companyPolicy may not.
 */
data class Person(
        @JvmField
        var type: String?,
        @JvmField
        var id: Int,
        @JvmField
        var username: String,
        @JvmField
        var email: String,
        @SerializedName("company_id")
        @JvmField
        var companyId: Int,
        @SerializedName("first_name")
        @JvmField
        var firstName: String?,
        @SerializedName("last_name")
        @JvmField
        var lastName: String?,
        @SerializedName("display_name")
        @JvmField
        var displayName: String?,
        @SerializedName("root_id")
        @JvmField
        var rootId: Long,
        @SerializedName("roots")
        @JvmField
        var roots: ArrayList<Root>?,
        @SerializedName("space_quota")
        @JvmField
        var spaceQuota: Long,
        @SerializedName("space_quota_formatted")
        @JvmField
        var spaceQuotaFormatted: String?,
        @SerializedName("space_usage")
        @JvmField
        var spaceUsage: Long,
        @SerializedName("space_usage_formatted")
        @JvmField
        var spaceUsageFormatted: String?,
        @SerializedName("can_share")
        @JvmField
        var canShare: Boolean,
        @SerializedName("company_policy")
        @JvmField
        var companyPolicy: Policy
)
