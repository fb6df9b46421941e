/*
 * Plain email, hash and url holder, not Serializable and without JSON name mappings.
 */
package com.evtario.syncedtool.api2.model

data class Subscriber (
    var email: String?,
    var hash: String?,
    var url: String?
    )
