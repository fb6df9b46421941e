/*
 * Carries an upload reply: status code, message and file metadata.
 */
package com.evtario.syncedtool.api2.model

class UploadResponse {

    @JvmField var code:Int? = 0
    var message:String? = null
    @JvmField var metadata:FileDao? = null

    constructor() {

    }
}
