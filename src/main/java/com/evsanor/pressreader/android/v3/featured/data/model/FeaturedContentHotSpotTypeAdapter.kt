/*
 * Converts the featured-content type tag to and from a JSON string, matching names exactly and
 * case-sensitively. Any other string reads as EMPTY, including the empty string that serialize
 * writes for EMPTY, so every constant round-trips.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent.FeaturedContentType
import java.lang.reflect.Type

internal object FeaturedContentHotSpotTypeAdapter :
    JsonSerializer<FeaturedContentType>,
    JsonDeserializer<FeaturedContentType> {
    /**
     * For example, "publication" or "Magazine" both yield EMPTY, and a null element also yields
     * EMPTY through the safe call.
     */
    override fun deserialize(
        json: JsonElement?,
        typeofT: Type?,
        context: JsonDeserializationContext?
    ) = when(json?.asString){
        "Publication" -> FeaturedContentType.PUBLICATION
        "Document" -> FeaturedContentType.DOCUMENT
        else-> FeaturedContentType.EMPTY
    }

    override fun serialize(
        src: FeaturedContentType?,
        typeofSrc: Type?,
        context: JsonSerializationContext?
    ) = if (src == null) {
        JsonNull.INSTANCE
    } else {
        when (src) {
            FeaturedContentType.PUBLICATION -> JsonPrimitive("Publication")
            FeaturedContentType.DOCUMENT -> JsonPrimitive("Document")
            FeaturedContentType.EMPTY -> JsonPrimitive("")
        }
    }
}
