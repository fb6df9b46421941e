/*
 * Holds a subscriber's email, id and name as decoded by Gson.
 */
package com.evtario.syncedtool.api2.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubscriberItem:Serializable {
    @JvmField var email:String? = null
    /**
     * The JSON key id lands here and stays 0 when it is absent.
     */
    @SerializedName("id")
    @JvmField var subscriberId:Int = 0
    @JvmField var name:String? = null
}
