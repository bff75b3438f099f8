/*
 * Reads and writes polymorphic FeaturedContent by switching on its type field, using a private
 * plain Gson instance. On write the payload becomes a JSON-encoded string in the data property
 * rather than a nested object; on read, data may be that string or a plain object. EmptyContent is
 * written as an empty string, which reads back as EmptyContent because it is not an object.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import catalog4.DocumentDto
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import featured.dto.FeaturedPublicationDto
import java.lang.reflect.Type

object FeaturedContentTypeAdapter: JsonSerializer<FeaturedContent>,
    JsonDeserializer<FeaturedContent> {

        private val gson: Gson = GsonBuilder().create()

        override fun serialize(
            src: FeaturedContent?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ) = when (src) {
            is FeaturedContent.PublicationContent -> JsonObject().apply {
                    addProperty("type", "Publication")
                    addProperty("id", src.id)
                addProperty("data", gson.toJson(src.data))
            }
            is FeaturedContent.DocumentContent -> JsonObject().apply {
                addProperty("type", "Document")
                addProperty("id", src.id)
                addProperty("data", gson.toJson(src.data))
            }
            is FeaturedContent.EmptyContent -> JsonPrimitive("")
            null -> JsonNull.INSTANCE
        }

    override fun deserialize(
        json: JsonElement?,
        typeofT: Type?,
        context: JsonDeserializationContext?
    ): FeaturedContent {
        // A null element or an element that is not an object gives EmptyContent.
        val hoodsObject = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return FeaturedContent.EmptyContent()
        // The tag is decoded by FeaturedContentHotSpotTypeAdapter through the enum's annotation; a
        // missing type field gives null, which falls through to EmptyContent below.
        val type = gson.fromJson(hoodsObject["type"], FeaturedContent.FeaturedContentType::class.java)
        // A missing or null id reads as null.
        val id: String? = gson.fromJson(hoodsObject["id"], String::class.java)
        // A string value such as "{\"a\":1}" is parsed into the object {"a":1}, and a missing data
        // field stays null.
        val data = hoodsObject["data"]?.let { if (it.isJsonPrimitive) gson.fromJson(it.asString, JsonElement::class.java) else it }
        return when (type) {
                FeaturedContent.FeaturedContentType.PUBLICATION -> {
                // Gson returns null for a null data element, which the non-null data parameter
                // rejects, so data is required for both kinds.
                FeaturedContent.PublicationContent(
                    id,
                    gson.fromJson(data, FeaturedPublicationDto::class.java)
                )
            }
            FeaturedContent.FeaturedContentType.DOCUMENT-> {
                FeaturedContent.DocumentContent(
                    id,
                    gson.fromJson(data, DocumentDto::class.java)
                )
            }
            FeaturedContent.FeaturedContentType.EMPTY, null -> {FeaturedContent.EmptyContent()}
        }
    }
}
