/*
 * Converts Metadata to and from one JSON object through Moshi. The constructor asks the given
 * Moshi for one delegate adapter per value type. fromJson matches each incoming key against the
 * options table, reads the value through the matching delegate into a local, and builds Metadata
 * only after the closing brace. toJson writes every property under the same names, in the table's
 * order, through the same delegates. Only title is required; every other property may be absent or
 * null.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Every delegate is looked up once, here in the constructor. If the given Moshi cannot supply an
 * adapter for one of these types, construction fails rather than a later read.
 */
public class MetadataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Metadata>() {
  private val options:
      JsonReader.Options = JsonReader.Options.of(
      "title",
      "subtitle",
      "identifier",
      "@type",
      "published",
      "modified",
      "language",
      "sortAs",
      "author",
      "translator",
      "editor",
      "artist",
      "illustrator",
      "letterer",
      "penciler",
      "colorist",
      "inker",
      "narrator",
      "contributor",
      "publisher",
      "imprint",
      "subject",
      "readingProgression",
      "description",
      "duration",
      "numberOfPages",
      "abridged",
      "belongsTo",
      "presentation",
  )

  /**
   * This is title's delegate. Its declared type is non-null, but fromJson still checks the result,
   * because the delegate can return null for a JSON null.
   */
  private val localizedStringAdapter: JsonAdapter<LocalizedString> =
      moshi.adapter(LocalizedString::class.java, emptySet(), "title")

  /**
   * This is the same LocalizedString lookup as for title, typed nullable so that subtitle may stay
   * null.
   */
  private val nullableLocalizedStringAdapter: JsonAdapter<LocalizedString?> =
      moshi.adapter(LocalizedString::class.java, emptySet(), "subtitle")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "identifier")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "language")

  /**
   * One delegate serves all thirteen contributor roles, from author through imprint.
   */
  private val nullableListOfContributorAdapter: JsonAdapter<List<Contributor>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Contributor::class.java), emptySet(), "author")

  private val nullableListOfSubjectAdapter: JsonAdapter<List<Subject>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Subject::class.java), emptySet(), "subject")

  /**
   * javaObjectType asks for the boxed Float type, whose Moshi adapter accepts JSON null. The same
   * holds for the Int and Boolean delegates below.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "duration")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "numberOfPages")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "abridged")

  private val nullableBelongsToAdapter: JsonAdapter<BelongsTo?> =
      moshi.adapter(BelongsTo::class.java, emptySet(), "belongsTo")

  private val nullablePresentationAdapter: JsonAdapter<Presentation?> =
      moshi.adapter(Presentation::class.java, emptySet(), "presentation")

  /**
   * The capacity of 30 is the exact length of the result: 21 characters for the prefix, 8 for
   * Metadata and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Metadata").append(')')
  }

  /**
   * Reads one JSON object, so the reader must be positioned at its opening brace. Any key left out
   * yields null for its property, except title, which must be present and non-null. A repeated key
   * keeps its last value. For example, an object with a title, "numberOfPages": 12 and "extra":
   * true gives numberOfPages 12, skips extra, and leaves the other 27 properties null.
   */
  public override fun fromJson(reader: JsonReader): Metadata {
    // These locals hold values while keys arrive in any order. Null means the key was not seen
    // yet, or was seen as JSON null.
    var title: LocalizedString? = null
    var subtitle: LocalizedString? = null
    var identifier: String? = null
    var type: String? = null
    var published: String? = null
    var modified: String? = null
    var language: List<String>? = null
    var sortAs: String? = null
    var author: List<Contributor>? = null
    var translator: List<Contributor>? = null
    var editor: List<Contributor>? = null
    var artist: List<Contributor>? = null
    var illustrator: List<Contributor>? = null
    var letterer: List<Contributor>? = null
    var penciler: List<Contributor>? = null
    var colorist: List<Contributor>? = null
    var inker: List<Contributor>? = null
    var narrator: List<Contributor>? = null
    var contributor: List<Contributor>? = null
    var publisher: List<Contributor>? = null
    var imprint: List<Contributor>? = null
    var subject: List<Subject>? = null
    var readingProgression: String? = null
    var description: String? = null
    var duration: Float? = null
    var numberOfPages: Int? = null
    var abridged: Boolean? = null
    var belongsTo: BelongsTo? = null
    var presentation: Presentation? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = localizedStringAdapter.fromJson(reader)
          // A JSON null for title fails at once, naming the property and the reader's path. An
          // absent title is caught later, by missingProperty.
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        1 -> subtitle = nullableLocalizedStringAdapter.fromJson(reader)
        2 -> identifier = nullableStringAdapter.fromJson(reader)
        // Index 3 is the JSON key @type, and its value is stored in type.
        3 -> type = nullableStringAdapter.fromJson(reader)
        4 -> published = nullableStringAdapter.fromJson(reader)
        5 -> modified = nullableStringAdapter.fromJson(reader)
        6 -> language = nullableListOfStringAdapter.fromJson(reader)
        7 -> sortAs = nullableStringAdapter.fromJson(reader)
        8 -> author = nullableListOfContributorAdapter.fromJson(reader)
        9 -> translator = nullableListOfContributorAdapter.fromJson(reader)
        10 -> editor = nullableListOfContributorAdapter.fromJson(reader)
        11 -> artist = nullableListOfContributorAdapter.fromJson(reader)
        12 -> illustrator = nullableListOfContributorAdapter.fromJson(reader)
        13 -> letterer = nullableListOfContributorAdapter.fromJson(reader)
        14 -> penciler = nullableListOfContributorAdapter.fromJson(reader)
        15 -> colorist = nullableListOfContributorAdapter.fromJson(reader)
        16 -> inker = nullableListOfContributorAdapter.fromJson(reader)
        17 -> narrator = nullableListOfContributorAdapter.fromJson(reader)
        18 -> contributor = nullableListOfContributorAdapter.fromJson(reader)
        19 -> publisher = nullableListOfContributorAdapter.fromJson(reader)
        20 -> imprint = nullableListOfContributorAdapter.fromJson(reader)
        21 -> subject = nullableListOfSubjectAdapter.fromJson(reader)
        22 -> readingProgression = nullableStringAdapter.fromJson(reader)
        23 -> description = nullableStringAdapter.fromJson(reader)
        24 -> duration = nullableFloatAdapter.fromJson(reader)
        25 -> numberOfPages = nullableIntAdapter.fromJson(reader)
        26 -> abridged = nullableBooleanAdapter.fromJson(reader)
        27 -> belongsTo = nullableBelongsToAdapter.fromJson(reader)
        28 -> presentation = nullablePresentationAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed. skipName consumes the unmatched key and skipValue consumes the
          // whole value after it, nested objects included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. Because the object must be finished before Metadata is built, a
    // missing title is only detected after every key has been read.
    reader.endObject()
    // Optional properties pass through as read. Only title is forced non-null here, throwing
    // missingProperty if its key never appeared.
    return Metadata(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle,
        identifier = identifier,
        type = type,
        published = published,
        modified = modified,
        language = language,
        sortAs = sortAs,
        author = author,
        translator = translator,
        editor = editor,
        artist = artist,
        illustrator = illustrator,
        letterer = letterer,
        penciler = penciler,
        colorist = colorist,
        inker = inker,
        narrator = narrator,
        contributor = contributor,
        publisher = publisher,
        imprint = imprint,
        subject = subject,
        readingProgression = readingProgression,
        description = description,
        duration = duration,
        numberOfPages = numberOfPages,
        abridged = abridged,
        belongsTo = belongsTo,
        presentation = presentation,
    )
  }

  /**
   * Writes value_ as one JSON object with all 29 names in table order, absent values included.
   * Whether a null property appears as null or is dropped depends on the writer's serializeNulls
   * setting. A null value_ is rejected because this adapter does not handle null itself;
   * nullSafe() wraps it so that JSON null is written instead.
   */
  public override fun toJson(writer: JsonWriter, value_: Metadata?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    localizedStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableLocalizedStringAdapter.toJson(writer, value_.subtitle)
    writer.name("identifier")
    nullableStringAdapter.toJson(writer, value_.identifier)
    // The type property goes out under the key @type, matching index 3 of the options, so it reads
    // back into type.
    writer.name("@type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("published")
    nullableStringAdapter.toJson(writer, value_.published)
    writer.name("modified")
    nullableStringAdapter.toJson(writer, value_.modified)
    writer.name("language")
    nullableListOfStringAdapter.toJson(writer, value_.language)
    writer.name("sortAs")
    nullableStringAdapter.toJson(writer, value_.sortAs)
    writer.name("author")
    nullableListOfContributorAdapter.toJson(writer, value_.author)
    writer.name("translator")
    nullableListOfContributorAdapter.toJson(writer, value_.translator)
    writer.name("editor")
    nullableListOfContributorAdapter.toJson(writer, value_.editor)
    writer.name("artist")
    nullableListOfContributorAdapter.toJson(writer, value_.artist)
    writer.name("illustrator")
    nullableListOfContributorAdapter.toJson(writer, value_.illustrator)
    writer.name("letterer")
    nullableListOfContributorAdapter.toJson(writer, value_.letterer)
    writer.name("penciler")
    nullableListOfContributorAdapter.toJson(writer, value_.penciler)
    writer.name("colorist")
    nullableListOfContributorAdapter.toJson(writer, value_.colorist)
    writer.name("inker")
    nullableListOfContributorAdapter.toJson(writer, value_.inker)
    writer.name("narrator")
    nullableListOfContributorAdapter.toJson(writer, value_.narrator)
    writer.name("contributor")
    nullableListOfContributorAdapter.toJson(writer, value_.contributor)
    writer.name("publisher")
    nullableListOfContributorAdapter.toJson(writer, value_.publisher)
    writer.name("imprint")
    nullableListOfContributorAdapter.toJson(writer, value_.imprint)
    writer.name("subject")
    nullableListOfSubjectAdapter.toJson(writer, value_.subject)
    writer.name("readingProgression")
    nullableStringAdapter.toJson(writer, value_.readingProgression)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("duration")
    nullableFloatAdapter.toJson(writer, value_.duration)
    writer.name("numberOfPages")
    nullableIntAdapter.toJson(writer, value_.numberOfPages)
    writer.name("abridged")
    nullableBooleanAdapter.toJson(writer, value_.abridged)
    writer.name("belongsTo")
    nullableBelongsToAdapter.toJson(writer, value_.belongsTo)
    writer.name("presentation")
    nullablePresentationAdapter.toJson(writer, value_.presentation)
    writer.endObject()
  }
}
