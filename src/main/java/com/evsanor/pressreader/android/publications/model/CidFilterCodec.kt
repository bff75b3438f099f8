/*
 * Converts a CidFilter to and from a single JSON string for Gson. "all" and "main" stand for the
 * two objects, and any other string is read as a cid.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object CidFilterCodec : JsonSerializer<CidFilter>, JsonDeserializer<CidFilter> {

    override fun serialize(src: CidFilter?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        when (src) {
            is CidFilter.All -> JsonPrimitive("all")
            is CidFilter.Main -> JsonPrimitive("main")
            is CidFilter.Cid -> JsonPrimitive(src.cid)
            else -> JsonNull.INSTANCE
        }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CidFilter =
        json?.asString?.let {
            when (it) {
                "all" -> CidFilter.All
                "main" -> CidFilter.Main
                else -> CidFilter.Cid(it)
            }
        } ?: CidFilter.Main
}
