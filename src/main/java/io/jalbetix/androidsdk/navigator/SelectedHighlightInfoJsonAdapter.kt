/*
 * Converts SelectedHighlightInfo to and from a JSON object with a touchPoint rectangle and a
 * highlights array. Nested values go to adapters taken from the Moshi instance at construction.
 * The Rect adapter handles touchPoint, and a List<Highlight> adapter handles the array. Each
 * element's format therefore follows whatever adapter Moshi holds for Highlight. Both keys are
 * required, and neither may be null.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SelectedHighlightInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SelectedHighlightInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("touchPoint", "highlights")

  private val rectAdapter: JsonAdapter<Rect> = moshi.adapter(Rect::class.java, emptySet(),
      "touchPoint")

  /**
   * Types.newParameterizedType builds the List<Highlight> type, so Moshi resolves the adapter with
   * its element type instead of a raw List.
   */
  private val listOfHighlightAdapter: JsonAdapter<List<Highlight>> = moshi.adapter(Types.newParameterizedType(List::class.java, Highlight::class.java), emptySet(), "highlights")

  /**
   * The capacity 43 equals 21 + 21 + 1, the length of GeneratedJsonAdapter(SelectedHighlightInfo).
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SelectedHighlightInfo").append(')') }

  public override fun fromJson(reader: JsonReader): SelectedHighlightInfo {
    var touchPoint: Rect? = null
    var highlights: List<Highlight>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> touchPoint = rectAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("touchPoint", "touchPoint", reader)
      // An empty array passes as an empty list; only an explicit null reaches this exception.
      1 -> highlights = listOfHighlightAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("highlights", "highlights", reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // touchPoint is checked first, so an object lacking both keys reports touchPoint.
    return SelectedHighlightInfo(
        touchPoint = touchPoint ?: throw Util.missingProperty("touchPoint", "touchPoint",
            reader),
        highlights = highlights ?: throw Util.missingProperty("highlights", "highlights",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SelectedHighlightInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("touchPoint")
    rectAdapter.toJson(writer, value_.touchPoint)
    writer.name("highlights")
    listOfHighlightAdapter.toJson(writer, value_.highlights)
    writer.endObject()
  }
}
