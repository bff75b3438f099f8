package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for Location, the one @JsonClass(generateAdapter = true) looks up. Every property is
 * optional and an absent one keeps its null default; unknown keys are skipped.
 */
internal class LocationJsonAdapter(moshi: Moshi) : JsonAdapter<Location>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "fragments", "progression", "position", "totalProgression", "relativePosition", "partialCfi",
    )
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "fragments")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "progression")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "position")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "partialCfi")

    override fun toString(): String = "GeneratedJsonAdapter(Location)"

    override fun fromJson(reader: JsonReader): Location {
        var fragments: List<String>? = null
        var progression: Double? = null
        var position: Int? = null
        var totalProgression: Double? = null
        var relativePosition: Int? = null
        var partialCfi: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fragments = nullableListOfStringAdapter.fromJson(reader)
                1 -> progression = nullableDoubleAdapter.fromJson(reader)
                2 -> position = nullableIntAdapter.fromJson(reader)
                3 -> totalProgression = nullableDoubleAdapter.fromJson(reader)
                4 -> relativePosition = nullableIntAdapter.fromJson(reader)
                5 -> partialCfi = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Location(fragments, progression, position, totalProgression, relativePosition, partialCfi)
    }

    override fun toJson(writer: JsonWriter, value_: Location?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fragments")
        nullableListOfStringAdapter.toJson(writer, value_.fragments)
        writer.name("progression")
        nullableDoubleAdapter.toJson(writer, value_.progression)
        writer.name("position")
        nullableIntAdapter.toJson(writer, value_.position)
        writer.name("totalProgression")
        nullableDoubleAdapter.toJson(writer, value_.totalProgression)
        writer.name("relativePosition")
        nullableIntAdapter.toJson(writer, value_.relativePosition)
        writer.name("partialCfi")
        nullableStringAdapter.toJson(writer, value_.partialCfi)
        writer.endObject()
    }
}
