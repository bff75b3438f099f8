/*
 * Converts Subject to and from JSON with five keys, from name through links. Only name is
 * required, and it is read through the LocalizedString delegate, so its concrete type is decided
 * by the given Moshi. fromJson gathers the fields in any order, skips unknown keys and builds
 * Subject after the closing brace. toJson writes all five keys in table order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SubjectJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Subject>() {
  /**
   * Indexes 0 to 4 here must match the branches in fromJson. For example, index 4 is links.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "sortAs", "code", "scheme", "links")

  private val localizedStringAdapter: JsonAdapter<LocalizedString> =
      moshi.adapter(LocalizedString::class.java, emptySet(), "name")

  /**
   * One delegate is shared by sortAs, code and scheme.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sortAs")

  private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java), emptySet(), "links")

  /**
   * 29 is 21 for the prefix, plus 7 for Subject, plus 1.
   */
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Subject").append(')')
  }

  /**
   * A null name throws unexpectedNull immediately, and an absent name throws missingProperty after
   * endObject. Absent optional keys stay null, and a repeated key keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): Subject {
    var name: LocalizedString? = null
    var sortAs: String? = null
    var code: String? = null
    var scheme: String? = null
    var links: List<Link>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = localizedStringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        1 -> sortAs = nullableStringAdapter.fromJson(reader)
        2 -> code = nullableStringAdapter.fromJson(reader)
        3 -> scheme = nullableStringAdapter.fromJson(reader)
        4 -> links = nullableListOfLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Subject(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        sortAs = sortAs,
        code = code,
        scheme = scheme,
        links = links,
    )
  }

  /**
   * A null value_ throws; wrap the adapter with nullSafe() to allow it. Null optional fields are
   * written or dropped according to the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: Subject?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    localizedStringAdapter.toJson(writer, value_.name)
    writer.name("sortAs")
    nullableStringAdapter.toJson(writer, value_.sortAs)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("scheme")
    nullableStringAdapter.toJson(writer, value_.scheme)
    writer.name("links")
    nullableListOfLinkAdapter.toJson(writer, value_.links)
    writer.endObject()
  }
}
