/*
 * Converts Localized to and from a JSON object whose single required key, entries, holds a
 * string-to-string map, delegating the map to a Moshi adapter resolved at construction. fromJson
 * skips other keys and throws if entries is null or absent, and toJson writes only entries.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

internal class LocalizedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Localized>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("entries")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java,
            ),
            emptySet(),
            "entries",
        )

    /**
     * 31 is the exact length: 21 characters of prefix, 9 of name and 1 closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(31)
            .append("GeneratedJsonAdapter(")
            .append("Localized")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): Localized {
        reader.beginObject()
        var entries: Map<String, String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> entries = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "entries",
                    "entries",
                    reader,
                )

                -1 -> {
                    // selectName does not consume unknown names, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing entries key is reported only here, after the whole object is read; if the key
        // repeats, the last map wins.
        return Localized(
            entries = entries ?: throw Util.missingProperty("entries", "entries", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Localized?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("entries")
        mapOfStringStringAdapter.toJson(writer, value_.entries)
        writer.endObject()
    }
}
