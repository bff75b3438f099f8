/*
 * Reads and writes NonLocalized as a JSON object whose only field is value, a required string. Any
 * other keys are skipped on read.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class NonLocalizedJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NonLocalized>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "value")

  /**
   * 34 is 21 for the prefix, plus 12 for NonLocalized, plus 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("NonLocalized").append(')')
  }

  /**
   * A JSON null for value throws through unexpectedNull, and an absent value throws through
   * missingProperty. Both report the property name value__ and the JSON name value. A repeated key
   * keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): NonLocalized {
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          value_ = stringAdapter.fromJson(reader)
          if (value_ == null) {
            throw Util.unexpectedNull("value__", "value", reader)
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
    return NonLocalized(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
    )
  }

  /**
   * The non-null value is written as an object with the single key value.
   */
  public override fun toJson(writer: JsonWriter, value_: NonLocalized?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
