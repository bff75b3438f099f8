/*
 * Converts Text to and from a JSON object with Moshi, mapping the before, after and highlight keys
 * to their properties through one shared nullable String adapter. Reading walks the object's
 * names, skips unknown ones, and clears one mask bit for each known key it finds. When all three
 * keys were seen, it calls the primary constructor. Otherwise it calls Kotlin's default-argument
 * constructor by reflection, passing the mask so that absent properties take their defaults.
 * Writing names all three keys in a fixed order.
 */
package io.jalbetix.androidsdk.publication

import androidx.annotation.Keep

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Keep
class TextJsonAdapter internal constructor(moshi: Moshi) : JsonAdapter<Text>() {
    private val options: JsonReader.Options = JsonReader.Options.of("before", "after", "highlight")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "before")

    @Volatile
    private var constructorRef: Constructor<Text>? = null
    /**
     * Capacity 26 is the exact length of the built string: 20 characters for GeneratedJsonAdapter,
     * two parentheses and four for Text.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter")
        append('(')
        append("Text")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Text {
        reader.beginObject()
        var before: String? = null
        var after: String? = null
        var highlight: String? = null
        // A bit still set in mask marks a property that was absent and takes its default.
        var mask = -1
        while (reader.hasNext()) {
            // selectName gives the key's index in options, so 0, 1 and 2 stand for before, after
            // and highlight, and -1 for any other name.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    before = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    after = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    highlight = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1, 2 and 4 from -1 gives -8, so this branch runs only when every key was
        // present; for example {"before":"a"} leaves the mask at -2 and takes the reflective path.
        if (mask == -8) {
            return Text(
                before,
                after,
                highlight
            )
        } else {
            val localConstructor: Constructor<Text> = this.constructorRef ?:
            Text::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
            return localConstructor.newInstance(
                before,
                after,
                highlight,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Text?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("before")
        // Null properties are written as JSON null or dropped, depending on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.before)
        writer.name("after")
        nullableStringAdapter.toJson(writer, value_.after)
        writer.name("highlight")
        nullableStringAdapter.toJson(writer, value_.highlight)
        writer.endObject()
    }

}
