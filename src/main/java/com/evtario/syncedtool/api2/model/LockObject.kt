package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName

/**
 * Records one lock, with Gson mapping machine_id and person_id; machineId may be null, personId
 * may not, and target holds an IMetadata entry.
 */
data class LockObject(
        @JvmField
        var created: String?,
        @JvmField
        var expires: String?,
        @JvmField
        var type: String?,
        @SerializedName(value = "machine_id")
        @JvmField
        var machineId: Int?,
        @SerializedName(value = "person_id")
        @JvmField
        var personId: Int,
        @JvmField
        var target: IMetadata?
)
