/*
 * Converts FeaturedContentHotSpotType to and from the JSON strings "Publication", "Document" and
 * "", using one shared instance that serves as both the Gson serializer and the deserializer. The
 * two methods mirror each other, so every enum value written by serialize reads back as the same
 * value.
 */
package com.evsanor.pressreader.android.publications.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.evsanor.pressreader.android.publications.model.FeaturedContent.FeaturedContentHotSpotType;

import java.lang.reflect.Type;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class FeaturedContentHotSpotTypeAdapter
        implements JsonSerializer<FeaturedContentHotSpotType>, JsonDeserializer<FeaturedContentHotSpotType> {
    public static final FeaturedContentHotSpotTypeAdapter INSTANCE = new FeaturedContentHotSpotTypeAdapter();

    private FeaturedContentHotSpotTypeAdapter() {
    }

    @Override
    public FeaturedContentHotSpotType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // When no element is passed, value stays null and the result is EMPTY.
        String value = json != null ? json.getAsString() : null;
        // Matching is exact and case-sensitive: "Publication" gives PUBLICATION, while
        // "publication", "" or any other string falls to EMPTY.
        return value == null ?
                FeaturedContentHotSpotType.EMPTY :
                Intrinsics.areEqual(value, "Publication") ?
                        FeaturedContentHotSpotType.PUBLICATION :
                        Intrinsics.areEqual(value, "Document") ?
                                FeaturedContentHotSpotType.DOCUMENT :
                                FeaturedContentHotSpotType.EMPTY;
    }

    @Override
    public JsonElement serialize(FeaturedContentHotSpotType featuredContentHotSpotType, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement jsonElement;
        if (featuredContentHotSpotType == null) {
            // A null enum is written as JSON null, not as an empty string.
            jsonElement = JsonNull.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(jsonElement, "INSTANCE");
            return jsonElement;
        }
        switch (featuredContentHotSpotType) {
            case PUBLICATION:
                return new JsonPrimitive("Publication");
            case DOCUMENT:
                return new JsonPrimitive("Document");
            case EMPTY:
                // EMPTY is written as an empty string, which deserialize maps back to EMPTY
                // through its fallback branch.
                return new JsonPrimitive("");
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
