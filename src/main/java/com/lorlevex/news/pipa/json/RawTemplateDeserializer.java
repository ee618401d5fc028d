/*
 * Gson adapter for RawAction.Template that returns null for a JSON null and otherwise builds a
 * RawTemplate.
 */
package com.lorlevex.news.pipa.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RawTemplateDeserializer implements JsonDeserializer<RawAction.Template> {

    @Override
    public RawAction.Template deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) return null;
        // The context applies Gson's rules for the RawTemplate class, and the result is returned
        // as a RawAction.Template.
        return context.deserialize(json, RawTemplate.class);
    }
}
