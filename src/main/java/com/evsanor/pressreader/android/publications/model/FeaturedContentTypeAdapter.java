/*
 * Converts the FeaturedContent variants to and from JSON for Gson. A document or publication item
 * becomes an object with "type", "id" and "data", an empty item becomes the empty string, and null
 * becomes JSON null. serialize stores "data" as a JSON-encoded string, and deserialize accepts
 * that form as well as a plain nested object, so its own output reads back. Both methods hand the
 * inner values to one private Gson instance.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.evsanor.pressreader.android.publications.model.FeaturedContent.FeaturedContentDocument;
import com.evsanor.pressreader.android.publications.model.FeaturedContent.FeaturedContentEmpty;
import com.evsanor.pressreader.android.publications.model.FeaturedContent.FeaturedContentHotSpotType;
import com.evsanor.pressreader.android.publications.model.FeaturedContent.FeaturedContentPublication;

import java.lang.reflect.Type;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class FeaturedContentTypeAdapter implements JsonSerializer<FeaturedContent>, JsonDeserializer<FeaturedContent> {
    public static final FeaturedContentTypeAdapter INSTANCE = new FeaturedContentTypeAdapter();
    /**
     * It is built with no registered adapters, so "type", "id" and "data" are read and written
     * with Gson's default mappings, not through the adapters declared in this package.
     */
    private static final Gson gson;

    static {
        Gson create = new GsonBuilder().create();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        gson = create;
    }

    private FeaturedContentTypeAdapter() {
    }

    @Override
    public FeaturedContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A JSON null or an empty string gives an empty item; any other value that is not an
        // object makes getAsJsonObject throw.
        JsonObject obj = json != null && !(json.isJsonPrimitive() && json.getAsString().isEmpty()) ? json.getAsJsonObject() : null;
        if (obj == null) {
            return new FeaturedContentEmpty();
        }
        // A missing "type", or a value the default enum mapping does not recognise, yields null,
        // and the method then falls through to an empty item.
        FeaturedContentHotSpotType type = (FeaturedContentHotSpotType) gson.fromJson(obj.get("type"), FeaturedContentHotSpotType.class);
        // A null or missing "id" reads as null.
        String id = gson.fromJson(obj.get("id"), String.class);
        JsonElement data = obj.get("data");
        // "data" may hold the payload as a JSON string, as written by serialize.
        if (data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            // For example, "data": "{\"x\":1}" is parsed here into the object {"x":1} before it is
            // mapped.
            data = gson.fromJson(data.getAsString(), JsonElement.class);
        }
        if (type != null) {
            switch (type) {
                case PUBLICATION:
                    // If "data" is missing or JSON null, fromJson returns null and the check below
                    // throws NullPointerException instead of returning an item.
                    FeaturedPublication featuredPublication = gson.fromJson(data, FeaturedPublication.class);
                    Intrinsics.checkNotNullExpressionValue(featuredPublication, "fromJson(...)");
                    return new FeaturedContentPublication(id, featuredPublication);
                case DOCUMENT:
                    Document document = gson.fromJson(data, Document.class);
                    Intrinsics.checkNotNullExpressionValue(document, "fromJson(...)");
                    return new FeaturedContentDocument(id, document);
                case EMPTY:
                    return new FeaturedContentEmpty();
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        return new FeaturedContentEmpty();
    }

    @Override
    public JsonElement serialize(FeaturedContent src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement jsonElement;
        JsonObject jsonObject;
        if (src instanceof FeaturedContentDocument) {
            jsonObject = new JsonObject();
            jsonObject.addProperty("type", "Document");
            jsonElement = jsonObject;
            FeaturedContentDocument featuredContentDocument = (FeaturedContentDocument) src;
            jsonObject.addProperty("id", featuredContentDocument.getId());
            // gson.toJson turns the payload into a string, so "data" holds escaped JSON text
            // rather than a nested object, and deserialize parses it again.
            jsonObject.addProperty("data", gson.toJson(featuredContentDocument.getData()));
        } else if (src instanceof FeaturedContentEmpty) {
            // It is written as "" so that deserialize's empty-string check turns it back into an
            // empty item.
            jsonElement = new JsonPrimitive("");
        } else if (src instanceof FeaturedContentPublication) {
            jsonObject = new JsonObject();
            jsonObject.addProperty("type", "Publication");
            jsonElement = jsonObject;
            FeaturedContentPublication featuredContentPublication = (FeaturedContentPublication) src;
            jsonObject.addProperty("id", featuredContentPublication.getId());
            jsonObject.addProperty("data", gson.toJson(featuredContentPublication.getData()));
        } else {
            if (src != null) {
                // Any other FeaturedContent subtype is rejected rather than written.
                throw new NoWhenBranchMatchedException();
            }
            jsonElement = JsonNull.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(jsonElement, "INSTANCE");
        }
        return jsonElement;
    }
}
