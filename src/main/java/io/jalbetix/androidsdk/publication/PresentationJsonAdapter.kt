/*
 * Converts a Presentation to and from a JSON object with Moshi, handing each value to a nullable
 * adapter taken from the Moshi instance at construction. fromJson matches keys by their index in a
 * fixed option list, leaves each property null until its key appears, and skips unknown keys.
 * toJson writes the same seven keys in the same order, and the JSON key "clipped" maps to the
 * property clippedval.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PresentationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Presentation>() {

    /**
     * selectName returns a name's position in this list, so the order must match the when branches
     * in fromJson: "clipped" is 0 and "layout" is 6.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("clipped", "continuous", "fit", "orientation", "overflow", "spread",
            "layout")

    /**
     * The boxed Boolean type lets this adapter yield null, and both clipped and continuous use it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "clippedval")

    private val nullableFitAdapter: JsonAdapter<Fit?> =
        moshi.adapter(Fit::class.java, emptySet(), "fit")

    private val nullableOrientationAdapter: JsonAdapter<Orientation?> =
        moshi.adapter(Orientation::class.java, emptySet(), "orientation")

    private val nullableOverflowAdapter: JsonAdapter<Overflow?> =
        moshi.adapter(Overflow::class.java, emptySet(), "overflow")

    private val nullableSpreadAdapter: JsonAdapter<Spread?> =
        moshi.adapter(Spread::class.java, emptySet(), "spread")

    private val nullableLayoutAdapter: JsonAdapter<Layout?> =
        moshi.adapter(Layout::class.java, emptySet(), "layout")

    /**
     * The capacity of 34 equals the length of "GeneratedJsonAdapter(Presentation)", which is 20 +
     * 1 + 12 + 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Presentation").append(')')
    }

    override fun fromJson(reader: JsonReader): Presentation {
        var clippedval: Boolean? = null
        var continuous: Boolean? = null
        var fit: Fit? = null
        var orientation: Orientation? = null
        var overflow: Overflow? = null
        var spread: Spread? = null
        var layout: Layout? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options gives -1, and a key repeated in the input is read again so that
            // the later value replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next name.
                    reader.skipValue()
                }
                0 -> clippedval = nullableBooleanAdapter.fromJson(reader)
                1 -> continuous = nullableBooleanAdapter.fromJson(reader)
                2 -> fit = nullableFitAdapter.fromJson(reader)
                3 -> orientation = nullableOrientationAdapter.fromJson(reader)
                4 -> overflow = nullableOverflowAdapter.fromJson(reader)
                5 -> spread = nullableSpreadAdapter.fromJson(reader)
                6 -> layout = nullableLayoutAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key missing from the input leaves its property null, so an empty object {} yields a
        // Presentation with all seven properties null.
        return Presentation(
            clippedval = clippedval,
            continuous = continuous,
            fit = fit,
            orientation = orientation,
            overflow = overflow,
            spread = spread,
            layout = layout
        )
    }

    override fun toJson(writer: JsonWriter, value_: Presentation?) {
        // This method rejects a null Presentation, while wrapping the adapter with nullSafe()
        // deals with null before this point.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("clipped")
        // Each name is written even when its value is null, and the writer's serializeNulls
        // setting decides whether such a pair appears in the output.
        nullableBooleanAdapter.toJson(writer, value_.clippedval)
        writer.name("continuous")
        nullableBooleanAdapter.toJson(writer, value_.continuous)
        writer.name("fit")
        nullableFitAdapter.toJson(writer, value_.fit)
        writer.name("orientation")
        nullableOrientationAdapter.toJson(writer, value_.orientation)
        writer.name("overflow")
        nullableOverflowAdapter.toJson(writer, value_.overflow)
        writer.name("spread")
        nullableSpreadAdapter.toJson(writer, value_.spread)
        writer.name("layout")
        nullableLayoutAdapter.toJson(writer, value_.layout)
        writer.endObject()
    }
}
