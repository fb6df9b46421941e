/*
 * Result of creating a share link; every field is nullable.
 */
package com.evtario.syncedtool.api2.model

data class CreateShareLinkResponse(
    var expires: String?,
    var subscribers: Array<Subscriber>?,
    @JvmField var url: String?
)
