/*
 * Turns one JSON value into a SubscriberItem. It accepts either a bare primitive, taken as the
 * email, or an object with optional email and name and a required id.
 */
package com.evtario.syncedtool.di.modules;

import com.evtario.syncedtool.api2.model.SubscriberItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class SubscriberItemDeserializer implements JsonDeserializer<SubscriberItem> {

    @Override
    public SubscriberItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        SubscriberItem subscriberItem = new SubscriberItem();

        if(json.isJsonPrimitive()) {
            subscriberItem.email = json.getAsString();
            return subscriberItem;
        } else if(json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();

            if(object.get("email") != null) {
                subscriberItem.email = object.get("email").getAsString();
            }

            if(object.get("name") != null) {
                subscriberItem.name = object.get("name").getAsString();
            }

            // Unlike email and name, id is read without a presence check, so each object must
            // carry it.
            subscriberItem.subscriberId = object.get("id").getAsInt();

            return subscriberItem;
        }
        // Arrays and JSON null reach this line and yield null.
        return null;
    }
}
