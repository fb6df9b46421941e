/*
 * Abstract base that Folder extends, declaring the identity, path, name, type, lock and permission
 * properties every subclass must override.
 */
package com.evtario.syncedtool.api2.model

import java.io.Serializable
import java.util.ArrayList

abstract class IMetadata : Serializable {

    abstract var id: Long
    abstract var hash: String?
    abstract var isLocked: Boolean
    abstract var path: String
    abstract var name: String
    abstract var type: String
    abstract var locks: ArrayList<LockObject>? //list of LockObject
    abstract var permissions: ArrayList<String>? //list of string

}
