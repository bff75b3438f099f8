/*
 * Converts ErrorModel to and from a JSON object with the keys isError, message and stack. fromJson
 * fills three nullable slots while walking the object, skips unknown keys, and then builds
 * ErrorModel, failing if any key was absent or held null. toJson writes all three keys in order
 * and rejects a null model.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorModelJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorModel>() {
    /**
     * Indices 0, 1 and 2 here match the when branches in fromJson, so the list order must not
     * change.
     */
    val options: JsonReader.Options = JsonReader.Options.of("isError", "message", "stack")
    val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isError")
    /**
     * Shared by message and stack, since both are non-null strings.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): ErrorModel {
        reader.beginObject()
        // Null means the key has not been seen yet. Any slot still null after the loop raises
        // missingProperty; for example {"isError":true,"message":"x"} fails on stack.
        var isError: Boolean? = null
        var message: String? = null
        var stack: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails immediately with unexpectedNull, which is
                    // reported separately from a missing key.
                    isError = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isError",
                        "isError",
                        reader
                    )
                }
                1 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "message",
                        "message",
                        reader
                    )
                }
                2 -> {
                    stack = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "stack",
                        "stack",
                        reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ErrorModel(
            isError = isError ?: throw Util.missingProperty("isError", "isError", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            stack = stack ?: throw Util.missingProperty("stack", "stack", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ErrorModel?) {
        // Callers that must write a null ErrorModel wrap this adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("isError")
        booleanAdapter.toJson(writer, value_.isError)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("stack")
        stringAdapter.toJson(writer, value_.stack)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ErrorModel)"
}
