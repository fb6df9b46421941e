/*
 * Gson data model for an account policy; each @SerializedName ties a snake_case JSON key to a
 * field, and @JvmField exposes each field to Java as a plain public field with no getter or
 * setter.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName

/**
 * The "user_lock_files" key fills lockFilesEnabled. excludedExtensions is the only nullable field,
 * and maxFileSize is a Long.
 */
data class Policy(
    @JvmField
    @SerializedName("excluded_extensions")
    var excludedExtensions:String?,
    @JvmField
    @SerializedName("require_two_step_auth")
    var requireTwoStepAuth:Boolean,
    @JvmField
    @SerializedName("require_mobile_lock")
    var requireMobileLock:Boolean,
    @JvmField
    @SerializedName("secure_shares")
    var secureShares:Boolean,
    @JvmField
    @SerializedName("web_preview_enabled")
    var webPreviewEnabled:Boolean,
    @JvmField
    @SerializedName("web_editor_enabled")
    var webEditorEnabled:Boolean,
    @JvmField
    @SerializedName("user_lock_files")
    var lockFilesEnabled:Boolean,
    @JvmField
    @SerializedName("max_file_size")
    var maxFileSize:Long
)
