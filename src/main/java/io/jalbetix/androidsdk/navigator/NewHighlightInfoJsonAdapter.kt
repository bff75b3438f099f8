/*
 * Reads and writes NewHighlightInfo as a JSON object with four required fields. Both strings go
 * through one shared String adapter and both locators through one Locator adapter, each taken from
 * the Moshi instance. fromJson collects each field into a nullable local and builds the object
 * only after the object closes, so key order in the input does not matter.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import io.jalbetix.androidsdk.publication.Locator

internal class NewHighlightInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NewHighlightInfo>() {
  /**
   * Each name's position here is the index selectName returns, so the when branches in fromJson
   * must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "startLocator",
      "endLocator",
      "color")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val locatorAdapter: JsonAdapter<Locator> = moshi.adapter(Locator::class.java,
      emptySet(), "startLocator")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("NewHighlightInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): NewHighlightInfo {
    reader.beginObject()
    var id: String? = null
    var startLocator: Locator? = null
    var endLocator: Locator? = null
    var color: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any field throws at once, naming the field and the reader's path.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> startLocator = locatorAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("startLocator", "startLocator", reader)
        2 -> endLocator = locatorAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endLocator", "endLocator", reader)
        3 -> color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field never seen throws a missing-property error here; for input holding only id and
    // color, startLocator fails first because arguments are checked in order.
    return NewHighlightInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        startLocator = startLocator ?: throw Util.missingProperty("startLocator", "startLocator",
            reader),
        endLocator = endLocator ?: throw Util.missingProperty("endLocator", "endLocator", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader)
    )
  }

  /**
   * Fields are written in the same order as the options; a null value has to be made null-safe by
   * the caller.
   */
  override fun toJson(writer: JsonWriter, value_: NewHighlightInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("startLocator")
    locatorAdapter.toJson(writer, value_.startLocator)
    writer.name("endLocator")
    locatorAdapter.toJson(writer, value_.endLocator)
    writer.name("color")
    stringAdapter.toJson(writer, value_.color)
    writer.endObject()
  }
}
