/*
 * Converts a SubscriberEntity array to a JSON string for a Room column and back, using Gson. A
 * null value stays null in both directions, and a fresh Gson is built on each call.
 */
package com.evtario.syncedtool.db;

import androidx.room.TypeConverter;

import com.evtario.syncedtool.api2.model.SubscriberEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SubscribersTypeConverter implements Serializable {

    @TypeConverter
    public String fromSubscribersList(SubscriberEntity[] subscribers) {
        if (subscribers != null) {
            Gson gson = new Gson();
            // The TypeToken gives Gson the array's element type, so each entry is written and read
            // as a SubscriberEntity.
            Type type = new TypeToken<SubscriberEntity[]>() {
            }.getType();
            return gson.toJson(subscribers, type);
        }
        return null;
    }

    @TypeConverter
    public SubscriberEntity[] toSubscribersList(String subscribersString) {
        if (subscribersString != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<SubscriberEntity[]>() {
            }.getType();
            return gson.fromJson(subscribersString, type);
        }
        return null;
    }
}
