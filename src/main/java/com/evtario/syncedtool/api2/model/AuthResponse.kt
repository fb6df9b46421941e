/*
 * Gson model of a token response that maps snake_case JSON keys onto Kotlin properties.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName

/**
 * Only guid and scope are nullable; expiresIn falls back to 0.
 */
data class AuthResponse (
    @SerializedName("access_token") @JvmField var accessToken: String,
    @SerializedName("expires_in") @JvmField var expiresIn: Int = 0,
    @SerializedName("token_type") var tokenType: String,
    @SerializedName("refresh_token") @JvmField var refreshToken: String,
    @JvmField var guid:String? = null,
    var scope:String? = null
)
