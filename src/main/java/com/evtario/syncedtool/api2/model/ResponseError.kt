/*
 * Gson model for an error reply: an error code, its description and a two-step mode, each
 * nullable.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName

data class ResponseError(
    @JvmField
    @SerializedName("error")
    var error:String?,
    @JvmField
    @SerializedName("error_description")
    var errorDescription:String?,
    @JvmField
    @SerializedName("two_step_mode")
    var twoStepMode:String?
)
