/*
 * Converts Message to and from a JSON object with Moshi, delegating each property to an adapter
 * taken from the Moshi instance, including parameterized adapters for List<String> and
 * List<WireValue>. Reading collects the five keys, skips unknown ones, and records in a mask which
 * defaultable properties (id, value, argumentList) appeared. Type and path have no defaults, so a
 * null or absent type or path raises an error. If all defaultable keys appeared, the primary
 * constructor is used; otherwise a cached reflective default-argument constructor receives the
 * mask. Writing names all five keys in declaration order.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import app.relay.MessageType

import java.lang.reflect.Constructor

internal class MessageJsonAdapter constructor(moshi: Moshi) : JsonAdapter<Message>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "path", "value", "argumentList")

    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")

    private val pathAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "path")

    private val valueAdapter: JsonAdapter<WireValue?> = moshi.adapter(WireValue::class.java, emptySet(), "value")

    private val argumentListAdapter: JsonAdapter<List<WireValue>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WireValue::class.java), emptySet(), "argumentList")

    @Volatile
    private var constructorRef: Constructor<Message>? = null

    /**
     * 29 is 20 characters for GeneratedJsonAdapter, two parentheses and seven for Message.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter")
        append('(')
        append("Message")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Message {
        reader.beginObject()
        var id: String? = null
        var type: MessageType? = null
        var path: List<String>? = null
        var value: WireValue? = null
        var argumentList: List<WireValue>? = null
        // A bit still set in mask marks a property that was absent and takes its default.
        var mask = -1
        while (reader.hasNext()) {
            // Indices follow the order of options: 0 is id, 1 type, 2 path, 3 value and 4
            // argumentList; -1 is any other name.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                // Type and path have no default value, so they clear no mask bit, and their bits 2
                // and 4 stay set.
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    // An explicit JSON null for the non-null type fails here with unexpectedNull,
                    // whereas an absent key is caught after the loop with missingProperty.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    path = pathAdapter.fromJson(reader)
                    if (path == null) {
                        throw Util.unexpectedNull("path", "path", reader)
                    }
                }
                3 -> {
                    value = valueAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    argumentList = argumentListAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1, 8 and 0x10 from -1 gives -26, so this branch needs id, value and
        // argumentList all present; a message without id leaves the mask at -25 and takes the
        // reflective path.
        if (mask == -26) {
            @Suppress("UNCHECKED_CAST")
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            if (path == null) {
                throw Util.missingProperty("path", "path", reader)
            }
            return Message(
                id,
                type,
                path,
                value,
                argumentList
            )
        } else {
            val localConstructor: Constructor<Message> = this.constructorRef ?:
            Message::class.java.getDeclaredConstructor(
                String::class.java,
                MessageType::class.java,
                List::class.java,
                WireValue::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            if (path == null) {
                throw Util.missingProperty("path", "path", reader)
            }
            // The trailing null fills the DefaultConstructorMarker parameter, and Kotlin's
            // synthetic constructor replaces each argument whose mask bit is still set with its
            // default.
            return localConstructor.newInstance(
                id,
                type,
                path,
                value,
                argumentList,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Message?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("type")
        // Type and path are non-null on Message, so their adapters always receive a value here,
        // while id, value and argumentList may be null.
        typeAdapter.toJson(writer, value_.type)
        writer.name("path")
        pathAdapter.toJson(writer, value_.path)
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.name("argumentList")
        argumentListAdapter.toJson(writer, value_.argumentList)
        writer.endObject()
    }

}
