/*
 * Converts ProcessedResource to and from a two-field JSON object: href as a string and textLength
 * as an integer, both required. fromJson collects the two fields in either order and skips unknown
 * keys. It builds the object only after the closing brace, so both fields must have been seen by
 * then.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProcessedResourceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProcessedResource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("href", "textLength")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "href")

  /**
   * Int::class.java asks for the primitive int type, unlike the boxed types that other adapters
   * use for nullable numbers. The result is still checked for null in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "textLength")

  /**
   * 39 is 21 for the prefix, plus 17 for ProcessedResource, plus 1.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProcessedResource").append(')')
  }

  /**
   * For example, an object with "textLength": 120 and "href": "a.xhtml" reads the same in either
   * key order. Leaving out href throws missingProperty after endObject, while "href": null throws
   * unexpectedNull as soon as it is read.
   */
  public override fun fromJson(reader: JsonReader): ProcessedResource {
    var href: String? = null
    var textLength: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          href = stringAdapter.fromJson(reader)
          if (href == null) {
            throw Util.unexpectedNull("href", "href", reader)
          }
        }
        1 -> {
          textLength = intAdapter.fromJson(reader)
          if (textLength == null) {
            throw Util.unexpectedNull("textLength", "textLength", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProcessedResource(
        href = href ?: throw Util.missingProperty("href", "href", reader),
        textLength = textLength ?: throw Util.missingProperty("textLength", "textLength",
            reader),
    )
  }

  /**
   * Always writes both keys, href first and then textLength. A null value_ throws unless the
   * adapter is wrapped with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ProcessedResource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("href")
    stringAdapter.toJson(writer, value_.href)
    writer.name("textLength")
    intAdapter.toJson(writer, value_.textLength)
    writer.endObject()
  }
}
