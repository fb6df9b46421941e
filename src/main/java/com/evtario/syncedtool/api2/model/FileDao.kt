/*
 * File metadata that implements the shared IMetadata members and adds file-only fields such as
 * revision, root, size and timestamps. SerializedName maps the snake_case JSON keys. It is also
 * Serializable, so it can be passed around as a Java-serialized object.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * locks and permissions have no defaults and come after the defaulted fields. A Kotlin call that
 * leaves out any defaulted field must therefore name these two, or use the secondary constructor,
 * which fills them with empty lists.
 */
data class FileDao (
    override var id: Long,
    override var hash: String?,
    @SerializedName("is_locked") override var isLocked: Boolean,
    override var path: String,
    override var name: String,
    override var type: String,
    @SerializedName("is_deleted") @JvmField var isDeleted: Boolean = false,
    @SerializedName("revision_id") @JvmField var revisionId: Int = 0,
    @SerializedName("root_id") @JvmField var rootId: Long = 0,
    @SerializedName("size_formatted") @JvmField var sizeFormatted:String? = null,
    @JvmField var created:String? = null,
    @JvmField var modified:String? = null,
    @JvmField var size:Long = 0,
    override var locks:ArrayList<LockObject>?,
    override var permissions:ArrayList<String>?
): IMetadata(), Serializable {

    // Starts with empty lock and permission lists
    constructor(
        id: Long,
        hash: String?,
        isLocked: Boolean,
        path: String,
        name: String,
        type: String,
        isDeleted: Boolean,
        revisionId: Int,
        rootId: Long,
        sizeFormatted: String?,
        created: String?,
        modified: String?,
        size: Long
    ) : this(id, hash, isLocked, path, name, type, isDeleted, revisionId, rootId, sizeFormatted, created, modified,
        size, ArrayList<LockObject>(0), ArrayList<String>(0))
}
