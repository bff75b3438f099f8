/*
 * Reads and writes PageLabelInfo as a JSON object whose five fields are all required and non-null.
 * Adapters for the enum type, strings, the primitive int and Position are taken from the Moshi
 * instance once per adapter. fromJson fills nullable locals in any key order and checks them only
 * after the object closes, while toJson writes the fields in a fixed order.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class PageLabelInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageLabelInfo>() {
  /**
   * Index order here must match the when branches in fromJson: 0 type, 1 location, 2 label, 3
   * spineItemIndex, 4 position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "location",
      "label",
      "spineItemIndex",
      "position")

  private val pageLabelLocationTypeAdapter: JsonAdapter<PageLabelLocationType> =
      moshi.adapter(PageLabelLocationType::class.java, emptySet(), "type")

  /**
   * Shared by location and label, though it is requested under the name location.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "location")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "spineItemIndex")

  private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java,
      emptySet(), "position")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PageLabelInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): PageLabelInfo {
    reader.beginObject()
    var type: PageLabelLocationType? = null
    var location: String? = null
    var label: String? = null
    var spineItemIndex: Int? = null
    var position: Position? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Any field given as JSON null throws right away with its JSON name and the reader path,
        // without waiting for the object to end.
        0 -> type = pageLabelLocationTypeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("type", "type", reader)
        1 -> location = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
            "location", reader)
        2 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        3 -> spineItemIndex = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("spineItemIndex", "spineItemIndex", reader)
        4 -> position = positionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("position", "position", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field never read throws here; checks run in constructor argument order, so when both label
    // and position are missing the error names label.
    return PageLabelInfo(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        location = location ?: throw Util.missingProperty("location", "location", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        spineItemIndex = spineItemIndex ?: throw Util.missingProperty("spineItemIndex",
            "spineItemIndex", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader)
    )
  }

  /**
   * Passing null throws before anything is written unless the caller wraps this adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: PageLabelInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    pageLabelLocationTypeAdapter.toJson(writer, value_.type)
    writer.name("location")
    stringAdapter.toJson(writer, value_.location)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("spineItemIndex")
    intAdapter.toJson(writer, value_.spineItemIndex)
    writer.name("position")
    positionAdapter.toJson(writer, value_.position)
    writer.endObject()
  }
}
