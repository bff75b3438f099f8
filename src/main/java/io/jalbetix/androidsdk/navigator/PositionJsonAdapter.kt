/*
 * Converts Position values to and from JSON objects holding the integer keys y, height, x and
 * width. fromJson walks the object once and matches each key against the options table. It keeps
 * each value in a nullable local and builds a Position only after the object closes. toJson writes
 * the four keys back in the same fixed order. One Int adapter serves all four fields because they
 * share a type.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PositionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Position>() {
  /**
   * The order here sets the indexes that selectName returns: 0 for y, 1 for height, 2 for x and 3
   * for width. The when branches in fromJson depend on those positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("y", "height", "x", "width")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(
    Int::class.javaPrimitiveType!!,
    emptySet(),
    "y",
  )

  /**
   * The capacity 30 is the exact length of GeneratedJsonAdapter(Position): 21 + 8 + 1 characters.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Position").append(')') }

  public override fun fromJson(reader: JsonReader): Position {
    var y: Int? = null
    var height: Int? = null
    var x: Int? = null
    var width: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      // If a key appears twice, the later value overwrites the earlier one.
      0 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
      1 -> height = intAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("height", "height", reader)
      2 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
      3 -> width = intAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("width", "width", reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // A key absent from the input ends here in a missing-property exception before any Position is
    // built. For example, {"x": 1, "y": 2} fails on height, the first absent field in argument
    // order.
    return Position(
        y = y ?: throw Util.missingProperty("y", "y", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
        x = x ?: throw Util.missingProperty("x", "x", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Position?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("y")
    intAdapter.toJson(writer, value_.y)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("x")
    intAdapter.toJson(writer, value_.x)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.endObject()
  }
}
