/*
 * Models a storage root as an IMetadata that can also be written with Java serialization, and adds
 * space-usage, company and root-type fields.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The overridden IMetadata properties take their JSON keys from their names, except isLocked,
 * which reads "is_locked". The scalar extras have defaults, so Kotlin callers may omit them.
 */
data class Root(
        override var id:Long,
        override var hash:String?,
        @SerializedName("is_locked")
        override var isLocked:Boolean,
        override var path:String,
        override var name:String,
        override var type:String,
        @JvmField
        @SerializedName("company_id")
        var companyId:Int = 0,
        @JvmField
        @SerializedName("space_used_formatted")
        var spaceUsedFormatted:String? = null,
        @JvmField
        @SerializedName("revision_space_used")
        var revisionSpaceUsed:Long = 0,
        @JvmField
        @SerializedName("revision_space_formatted")
        var revisionSpaceFormatted:String? = null,
        @JvmField
        @SerializedName("root_type")
        var rootType:String? = null,
        @JvmField
        @SerializedName("space_used")
        var spaceUsed:Long = 0,
        @JvmField
        var children:ArrayList<IMetadata>?,
        override var locks:ArrayList<LockObject>?,
        override var permissions:ArrayList<String>?
    ):IMetadata(), Serializable {

    /**
     * Takes only the scalar fields and passes three new empty lists, so a root built this way has
     * non-null children, locks and permissions.
     */
    constructor(
        id:Long,
        hash:String?,
        isLocked:Boolean,
        path:String,
        name:String,
        type:String,
        companyId:Int,
        spaceUsedFormatted:String?,
        revisionSpaceUsed:Long,
        revisionSpaceFormatted:String?,
        rootType:String?,
        spaceUsed:Long):this(
            id, hash, isLocked, path, name, type, companyId,
            spaceUsedFormatted, revisionSpaceUsed, revisionSpaceFormatted,
            rootType, spaceUsed,
            ArrayList(0),
            ArrayList(0),
            ArrayList(0));
}
