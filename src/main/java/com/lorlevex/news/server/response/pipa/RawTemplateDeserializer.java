/*
 * Gson deserializer for RawAction.TemplateInfo that returns null when the element's C() check
 * holds and otherwise has the context deserialize the same element as TemplateData.
 */
package com.lorlevex.news.server.response.pipa;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RawTemplateDeserializer implements JsonDeserializer<RawAction.TemplateInfo> {
    @Override
    public RawAction.TemplateInfo deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        if (jsonElement.C()) return null;

        return jsonDeserializationContext.deserialize(jsonElement, TemplateData.class);
    }
}
