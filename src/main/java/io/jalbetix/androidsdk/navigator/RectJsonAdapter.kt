/*
 * Converts Rect values to and from JSON objects holding the double fields x, y, width and height.
 * Keys may arrive in any order, and unrecognised ones are dropped. All four keys must be present
 * and non-null before a Rect is built. toJson writes them back as x, y, width, height, and a
 * single Double adapter from the Moshi instance handles every field.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RectJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Rect>() {
  /**
   * The option indexes 0 to 3 map to x, y, width and height, and the when branches below follow
   * that mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width", "height")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
    Double::class.javaPrimitiveType!!,
    emptySet(),
    "x",
  )

  /**
   * The capacity 26 equals 21 + 4 + 1, the length of GeneratedJsonAdapter(Rect).
   */
  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Rect").append(')') }

  public override fun fromJson(reader: JsonReader): Rect {
    var x: Double? = null
    var y: Double? = null
    var width: Double? = null
    var height: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> x = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
      1 -> y = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
      2 -> width = doubleAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("width", "width", reader)
      3 -> height = doubleAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("height", "height", reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        // Skipping the name and then its value leaves the reader at the next name. A stray key
        // such as "z" is ignored instead of failing.
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // Checks run in argument order, so an object with x and y only reports width as missing.
    return Rect(
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader)
    )
  }

  /**
   * A null Rect is rejected here; nullable values need the adapter wrapped with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: Rect?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    doubleAdapter.toJson(writer, value_.x)
    writer.name("y")
    doubleAdapter.toJson(writer, value_.y)
    writer.name("width")
    doubleAdapter.toJson(writer, value_.width)
    writer.name("height")
    doubleAdapter.toJson(writer, value_.height)
    writer.endObject()
  }
}
