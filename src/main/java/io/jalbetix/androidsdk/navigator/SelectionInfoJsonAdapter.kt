/*
 * Converts SelectionInfo to and from a JSON object with five required keys: content, rects, start,
 * end and highlights. Adapters for String, List<Rect>, Locator and List<String> are fetched from
 * the Moshi instance once, at construction, and reused on every call. The Locator adapter serves
 * both start and end. fromJson collects each value into a nullable local and builds the result
 * only after the object closes. toJson writes the keys in the same order as the options table.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.jalbetix.androidsdk.publication.Locator

public class SelectionInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SelectionInfo>() {
  /**
   * The capacity 35 equals 21 + 13 + 1, the length of GeneratedJsonAdapter(SelectionInfo).
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SelectionInfo").append(')') }

  /**
   * selectName returns 0 to 4 in this order, and the when branches in fromJson rely on these
   * positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "rects", "start", "end", "highlights")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(),
    "content",
  )

  /**
   * The parameterized List<Rect> type lets Moshi pick the Rect adapter for each element of the
   * rects array.
   */
  private val listOfRectAdapter: JsonAdapter<List<Rect>> = moshi.adapter(Types.newParameterizedType(List::class.java, Rect::class.java), emptySet(), "rects")

  private val locatorAdapter: JsonAdapter<Locator> = moshi.adapter(
    Locator::class.java,
    emptySet(),
    "start",
  )

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "highlights")

  public override fun fromJson(reader: JsonReader): SelectionInfo {
    var content: String? = null
    var rects: List<Rect>? = null
    var start: Locator? = null
    var end: Locator? = null
    var highlights: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> content = stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("content", "content", reader)
      1 -> rects = listOfRectAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("rects", "rects", reader)
      // start and end share locatorAdapter; the branch index alone decides which local receives
      // the value.
      2 -> start = locatorAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("start", "start", reader)
      3 -> end = locatorAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("end", "end", reader)
      4 -> highlights = listOfStringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("highlights", "highlights", reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        // Unknown keys are skipped whole, nested objects included, so extra fields sent alongside
        // the five never cause a failure.
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // Checks run in argument order. An object with content, rects, start and highlights but no end
    // throws here, naming end.
    return SelectionInfo(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        rects = rects ?: throw Util.missingProperty("rects", "rects", reader),
        start = start ?: throw Util.missingProperty("start", "start", reader), 
        end = end ?: throw Util.missingProperty("end", "end", reader), 
        highlights = highlights ?: throw Util.missingProperty("highlights", "highlights",
            reader)
    )
  }

  /**
   * A null value is rejected before anything is written, so the writer is never left with a
   * half-open object.
   */
  public override fun toJson(writer: JsonWriter, value_: SelectionInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("rects")
    listOfRectAdapter.toJson(writer, value_.rects)
    writer.name("start")
    locatorAdapter.toJson(writer, value_.start)
    writer.name("end")
    locatorAdapter.toJson(writer, value_.end)
    writer.name("highlights")
    listOfStringAdapter.toJson(writer, value_.highlights)
    writer.endObject()
  }
}
