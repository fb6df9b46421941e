package com.evtario.syncedtool.di.modules;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Gson reads only the primitive boolean type through this. Boxed Boolean fields take Gson's
 * default handling. JSON true and false map directly, and any JSON number becomes true.
 */
public class BooleanDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
        boolean booleanVal = false;

        // Strings, nulls, arrays and objects all fall through to false, so this never throws on
        // bad input.
        if (element.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = element.getAsJsonPrimitive();

            if (jsonPrimitive.isBoolean()) {
                booleanVal = jsonPrimitive.getAsBoolean();
            } else if (jsonPrimitive.isNumber()) {
                booleanVal = true;
            }
        }
        return booleanVal;
    }
}
