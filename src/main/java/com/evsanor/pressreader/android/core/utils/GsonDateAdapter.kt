/*
 * Adds ISO 8601 date handling to Gson as a paired deserializer and serializer for Date fields,
 * using Gson's ISO8601Utils in both directions.
 */
package com.evsanor.pressreader.android.core.utils

import com.google.gson.internal.bind.util.ISO8601Utils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

class GsonDateAdapter : JsonDeserializer<Date?>, JsonSerializer<Date?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Date? {
        return try {
            val asString = json?.asString
            // Parsing starts at offset 0. A malformed string, or a JSON element that is not a
            // primitive, throws. The catch turns that into a logged null, so one bad date does not
            // fail the enclosing object.
            if (asString != null) ISO8601Utils.parse(asString, java.text.ParsePosition(0)) else null
        } catch (e: Exception) {
            logging.Logger.e(e)
            null
        }
    }

    override fun serialize(
        src: Date?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src?.let { ISO8601Utils.format(it) }.toString())
    }
}
