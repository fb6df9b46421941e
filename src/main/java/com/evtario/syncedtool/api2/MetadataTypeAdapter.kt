/*
 * Chooses which concrete IMetadata model Gson should build for a JSON object. It reads the
 * object's own "type", or the "type" of its nested "target" object, and hands the same object back
 * to the Gson context as a Folder or a FileDao. If neither field says "folder" or "file", it
 * returns null.
 */
package com.evtario.syncedtool.api2

import com.evtario.syncedtool.api2.model.FileDao
import com.evtario.syncedtool.api2.model.Folder
import com.evtario.syncedtool.api2.model.IMetadata
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class MetadataTypeAdapter:JsonDeserializer<IMetadata>{
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): IMetadata? {
        val jsonObj = json?.asJsonObject
        // Both folder checks run before either file check. So
        // {"type":"file","target":{"type":"folder"}} becomes a Folder.
        return if (jsonObj?.get("type")?.asString == "folder"){
            context!!.deserialize(jsonObj, Folder::class.java)
        } else if (jsonObj?.get("target")?.asJsonObject?.get("type")?.asString == "folder"){
            context!!.deserialize(jsonObj, Folder::class.java)
        } else if (jsonObj?.get("type")?.asString == "file"){
            context!!.deserialize(jsonObj, FileDao::class.java)
        } else if (jsonObj?.get("target")?.asJsonObject?.get("type")?.asString == "file"){
            context!!.deserialize(jsonObj, FileDao::class.java)
        } else {
            // A null input, a missing type or any other type value ends here, so the caller gets
            // null rather than an exception.
            null
        }
    }

}
