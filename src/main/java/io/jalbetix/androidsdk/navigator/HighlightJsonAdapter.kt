/*
 * Moshi adapter for Highlight in which id and rects are both required. Unknown keys are skipped; a
 * key present with JSON null fails at once, while an absent key fails only after the whole object
 * has been read.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class HighlightJsonAdapter(moshi: Moshi) : JsonAdapter<Highlight>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "rects")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Built from a parameterized List<Rect> type, so each element goes through the adapter this
     * Moshi instance has for Rect.
     */
    private val listOfRectAdapter: JsonAdapter<List<Rect>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Rect::class.java
            ),
            emptySet(),
            "rects"
        )

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(Highlight)")
        }
    }

    override fun fromJson(reader: JsonReader): Highlight {
        reader.beginObject()
        var id: String? = null
        var rects: List<Rect>? = null
        try {
            while (reader.hasNext()) {
                // A repeated key overwrites the earlier value, so its last occurrence wins.
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        id = stringAdapter.fromJson(reader)
                        // unexpectedNull reports the property and JSON names together with the
                        // reader's path.
                        if (id == null) {
                            throw Util.unexpectedNull(
                                "id",
                                "id",
                                reader
                            )
                        }
                    }

                    1 -> {
                        rects = listOfRectAdapter.fromJson(reader)
                        if (rects == null) {
                            throw Util.unexpectedNull(
                                "rects", "rects",
                                reader
                            )
                        }
                    }
                }
            }
            reader.endObject()
            // Example: {"id":"a"} gets through the loop, then fails here for rects with a
            // missing-property error rather than an unexpected-null one.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (rects == null) {
                throw Util.missingProperty("rects", "rects", reader)
            }
            return Highlight(
                id = id,
                rects = rects
            )
        } catch (e: Throwable) {
            throw e
        }
    }

    override fun toJson(writer: JsonWriter, value_: Highlight?) {
        // Null highlights must go through nullSafe(); both fields are always written because
        // neither is nullable.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("rects")
        listOfRectAdapter.toJson(writer, value_.rects)
        writer.endObject()
    }
}
