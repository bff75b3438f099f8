/*
 * Converts TapLocation to and from a JSON object with numeric x and y keys, both required.
 * fromJson accepts the keys in either order and skips any others. It builds the result only once
 * both are known. toJson writes x and then y through one shared Double adapter.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TapLocationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TapLocation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
    Double::class.javaPrimitiveType!!,
    emptySet(),
    "x",
  )

  /**
   * The capacity 33 equals 21 + 11 + 1, the length of GeneratedJsonAdapter(TapLocation).
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TapLocation").append(')') }

  public override fun fromJson(reader: JsonReader): TapLocation {
    var x: Double? = null
    var y: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      // A repeated x or y key keeps only its last value.
      0 -> x = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
      1 -> y = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // For example, {"x": 3.5} reaches this point with y still null and throws a missing-property
    // exception for y.
    return TapLocation(
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader)
    )
  }

  /**
   * Output order is fixed at x then y, whatever order the values were read in.
   */
  public override fun toJson(writer: JsonWriter, value_: TapLocation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    doubleAdapter.toJson(writer, value_.x)
    writer.name("y")
    doubleAdapter.toJson(writer, value_.y)
    writer.endObject()
  }
}
