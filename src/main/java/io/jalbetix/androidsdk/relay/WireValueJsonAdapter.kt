/*
 * Converts WireValue to and from a JSON object with Moshi. The value property goes through the
 * adapter Moshi supplies for Any, so its JSON form decides the Kotlin type produced, while id and
 * name share one nullable String adapter. Reading skips unknown keys, uses a mask to track whether
 * the defaulted id and name appeared, and requires type to be present and non-null. Writing names
 * all four keys in declaration order.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import app.relay.WireType as WireValueType

import java.lang.reflect.Constructor

internal class WireValueJsonAdapter constructor(moshi: Moshi) : JsonAdapter<WireValue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "value", "name")

    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<WireValueType> = moshi.adapter(WireValueType::class.java, emptySet(), "type")

    /**
     * Moshi's adapter for Any reads JSON into standard types such as String, Boolean, List and
     * Map, and returns numbers as Double.
     */
    private val valueAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<WireValue>? = null

    /**
     * 31 is 20 characters for GeneratedJsonAdapter, two parentheses and nine for WireValue.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter")
        append('(')
        append("WireValue")
        append(')')
    }

    override fun fromJson(reader: JsonReader): WireValue {
        reader.beginObject()
        var id: String? = null
        var type: WireValueType? = null
        var value: Any? = null
        var name: String? = null
        // A bit still set in mask marks a property that was absent and takes its default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                // Value has no default, so it clears no mask bit; an absent key and an explicit
                // null both leave it null without error.
                2 -> {
                    value = valueAdapter.fromJson(reader)
                }
                // Name is index 3 and uses mask bit 8, while bits 2 and 4 belong to type and
                // value, which have no default.
                3 -> {
                    name = idAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1 and 8 from -1 gives -10, so both id and name must appear for the primary
        // constructor; name alone leaves -9 and goes through reflection.
        if (mask == -10) {
            @Suppress("UNCHECKED_CAST")
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            return WireValue(
                id,
                type,
                value,
                name
            )
        } else {
            val localConstructor: Constructor<WireValue> = this.constructorRef ?:
            WireValue::class.java.getDeclaredConstructor(
                String::class.java,
                WireValueType::class.java,
                Any::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            // The synthetic constructor supplies the default for id or name when its bit is still
            // set, while type and value are passed as read.
            return localConstructor.newInstance(
                id,
                type,
                value,
                name,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WireValue?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("value")
        // Null value and name still pass through their adapters, and whether they appear depends
        // on the writer's serializeNulls setting.
        valueAdapter.toJson(writer, value_.value)
        writer.name("name")
        idAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

}
