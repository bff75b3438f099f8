/*
 * Converts OpenPublicationOptions to and from JSON, where both fields may be absent or null.
 * fromJson records which keys appeared in a bit mask. When any key is absent, it builds the object
 * through Kotlin's default-arguments constructor, found by reflection and cached, so the declared
 * defaults still apply.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import io.jalbetix.androidsdk.publication.Locator

import java.lang.reflect.Constructor

internal class OpenPublicationOptionsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OpenPublicationOptions>() {
  private val options: JsonReader.Options = JsonReader.Options.of("locator", "viewSettings")

  private val nullableLocatorAdapter: JsonAdapter<Locator?> =
      moshi.adapter(Locator::class.java, emptySet(), "locator")

  private val nullableViewSettingsAdapter: JsonAdapter<ViewSettings?> =
      moshi.adapter(ViewSettings::class.java, emptySet(), "viewSettings")

  @Volatile
  private var constructorRef: Constructor<OpenPublicationOptions>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("OpenPublicationOptions").append(')')
  }

  override fun fromJson(reader: JsonReader): OpenPublicationOptions {
    reader.beginObject()
    var locator: Locator? = null
    var viewSettings: ViewSettings? = null
    // Each bit still set marks a property absent from the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          locator = nullableLocatorAdapter.fromJson(reader)
          // A present key clears its bit even when its value is JSON null, so an explicit null
          // counts as given rather than defaulted.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          viewSettings = nullableViewSettingsAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is binary ...11111100, with both bits cleared; an object holding only locator leaves -2
    // and skips this direct path.
    if (mask0 == -4) {
      return OpenPublicationOptions(
          locator = locator,
          viewSettings = viewSettings
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor.
    val localConstructor: Constructor<OpenPublicationOptions> = this.constructorRef
        ?: OpenPublicationOptions::class.java.getDeclaredConstructor(Locator::class.java,
            ViewSettings::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The synthetic constructor takes the mask as its defaults flag and uses the declared default
    // for each set bit, here null for viewSettings when only locator was read.
    return localConstructor.newInstance(
        locator,
        viewSettings,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: OpenPublicationOptions?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("locator")
    nullableLocatorAdapter.toJson(writer, value_.locator)
    writer.name("viewSettings")
    nullableViewSettingsAdapter.toJson(writer, value_.viewSettings)
    writer.endObject()
  }
}
