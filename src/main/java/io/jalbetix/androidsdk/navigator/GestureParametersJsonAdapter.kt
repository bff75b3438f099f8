/*
 * Moshi adapter that reads and writes GestureParameters as a JSON object with two optional
 * doubles. fromJson tracks in a bitmask which keys appeared and, when either is absent, builds the
 * object through Kotlin's synthetic default-arguments constructor so the data class defaults
 * apply.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class GestureParametersJsonAdapter(moshi: Moshi) : JsonAdapter<GestureParameters>() {
    private val options: JsonReader.Options = JsonReader.Options.of("swipeVelocityThreshold", "panPageTurnThreshold")

    /**
     * One nullable Double adapter serves both fields, so JSON null is accepted for either.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "swipeVelocityThreshold")

    /**
     * Filled on first use; concurrent first calls at worst repeat the reflective lookup.
     */
    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<GestureParameters>? = null

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(GestureParameters)")
        }
    }

    override fun fromJson(reader: JsonReader): GestureParameters {
        reader.beginObject()
        // Starts with all bits set; bit 0 is cleared once swipeVelocityThreshold is read and bit 1
        // once panPageTurnThreshold is, even when the value is JSON null.
        var i = -1
        var swipeVelocityThreshold: Double? = null
        var panPageTurnThreshold: Double? = null
        try {
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        swipeVelocityThreshold = nullableDoubleAdapter.fromJson(reader)
                        i = i and 1.inv()
                    }

                    1 -> {
                        panPageTurnThreshold = nullableDoubleAdapter.fromJson(reader)
                        i = i and 2.inv()
                    }
                }
            }
            reader.endObject()
            // Both keys seen gives -1 and not 1 and not 2 = -4, so the primary constructor is
            // used. Example: only swipeVelocityThreshold present leaves i = -2, and the still-set
            // bit 1 tells the synthetic constructor to use the default for panPageTurnThreshold.
            return if (i == -4) {
                GestureParameters(
                    swipeVelocityThreshold,
                    panPageTurnThreshold
                )
            } else {
                val localConstructor: java.lang.reflect.Constructor<GestureParameters>? =
                    constructorRef
                val constructor = localConstructor ?: GestureParameters::class.java.getDeclaredConstructor(
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
                constructor.newInstance(
                    swipeVelocityThreshold,
                    panPageTurnThreshold,
                    i,
                    null
                )
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    override fun toJson(writer: JsonWriter, value_: GestureParameters?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("swipeVelocityThreshold")
        nullableDoubleAdapter.toJson(writer, value_.swipeVelocityThreshold)
        writer.name("panPageTurnThreshold")
        nullableDoubleAdapter.toJson(writer, value_.panPageTurnThreshold)
        writer.endObject()
    }
}
