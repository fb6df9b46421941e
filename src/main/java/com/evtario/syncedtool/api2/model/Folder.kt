/*
 * Describes one folder entry with Gson mapping is_locked, is_deleted and root_id onto camelCase
 * fields. Folder extends IMetadata so it can be held in lists of mixed entries, and its children
 * list holds further IMetadata, so folders can nest into a tree.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class Folder(
        override var id: Long,
        override var hash: String?,
        @SerializedName("is_locked")
        override var isLocked: Boolean,
        override var path: String,
        override var name: String,
        override var type: String,
        @SerializedName("is_deleted")
        @JvmField
        var isDeleted: Boolean = false,
        @SerializedName("root_id")
        @JvmField
        var rootId: Long = 0,
        @JvmField
        var children: ArrayList<IMetadata>?,
        override var locks: ArrayList<LockObject>?,
        override var permissions: ArrayList<String>?
): IMetadata(), Serializable {

    // Starts with empty children, locks and permissions
    constructor(
            id: Long,
            hash: String?,
            isLocked: Boolean,
            path: String,
            name: String,
            type: String,
            isDeleted: Boolean,
            rootId: Long
    ) : this(id, hash, isLocked, path, name, type, isDeleted, rootId,
            ArrayList<IMetadata>(0), ArrayList<LockObject>(0), ArrayList<String>(0))
}
