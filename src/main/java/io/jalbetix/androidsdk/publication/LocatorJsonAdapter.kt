/*
 * Converts Locator to and from JSON objects with Moshi, using the seven property names in options.
 * fromJson reads keys in any order and clears one mask bit for each optional key it sees. It
 * builds Locator directly when all six optional keys appeared. Otherwise it calls the
 * default-argument constructor by reflection, cached in constructorRef, so absent keys take
 * Locator's null defaults. toJson writes all seven properties in options order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class LocatorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Locator>() {
    /**
     * Each name's position is the index selectName returns, which fromJson's when branches and
     * mask bits depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "href",
        "type",
        "title",
        "locations",
        "text",
        "resourceSize",
        "publicationSize",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "href",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type",
    )

    private val nullableLocationAdapter: JsonAdapter<Location?> = moshi.adapter(
        Location::class.java,
        emptySet(),
        "locations",
    )

    private val nullableTextAdapter: JsonAdapter<Text?> = moshi.adapter(
        Text::class.java,
        emptySet(),
        "text",
    )

    /**
     * Serves both resourceSize and publicationSize; the boxed Int type lets a JSON null through.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "resourceSize",
    )

    @Volatile
    private var constructorRef: Constructor<Locator>? = null

    override fun toString(): String =
        StringBuilder(29)
            .append("GeneratedJsonAdapter(")
            .append("Locator")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): Locator {
        reader.beginObject()
        var href: String? = null
        var type: String? = null
        var title: String? = null
        var locations: Location? = null
        var text: Text? = null
        var resourceSize: Int? = null
        var publicationSize: Int? = null
        // All bits start set; option index i clears bit i, leaving bit 0 for href untouched.
        // Example: with only href and title present, -1 and 0xfffffffb gives 0xfffffffb.
        var mask2 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for href fails here; an absent href fails after endObject.
                0 -> href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "href",
                    "href",
                    reader,
                )

                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for a null value, so an explicit null overrides the
                    // default.
                    mask2 = mask2 and 0xfffffffd.toInt()
                }

                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffffb.toInt()
                }

                3 -> {
                    locations = nullableLocationAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffff7.toInt()
                }

                4 -> {
                    text = nullableTextAdapter.fromJson(reader)
                    mask2 = mask2 and 0xffffffef.toInt()
                }

                5 -> {
                    resourceSize = nullableIntAdapter.fromJson(reader)
                    mask2 = mask2 and 0xffffffdf.toInt()
                }

                6 -> {
                    publicationSize = nullableIntAdapter.fromJson(reader)
                    mask2 = mask2 and 0xffffffbf.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff81 has bits 1 to 6 clear, meaning every optional key appeared. The example mask
        // 0xfffffffb fails this test. Its bits 1 and 3 to 6 are still set, so the constructor
        // defaults type, locations, text, resourceSize and publicationSize to null.
        if (mask2 == 0xffffff81.toInt()) {
            href ?: throw Util.missingProperty("href", "href", reader)
            return Locator(
                href = href,
                type = type,
                title = title,
                locations = locations,
                text = text,
                resourceSize = resourceSize,
                publicationSize = publicationSize,
            )
        }
        // Lists the seven property types, then the int mask and the marker Kotlin appends for
        // default arguments. The order must match the arguments passed to newInstance.
        val localConstructor = constructorRef ?: Locator::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Location::class.java,
            Text::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        href ?: throw Util.missingProperty("href", "href", reader)
        return localConstructor.newInstance(
            href,
            type,
            title,
            locations,
            text,
            resourceSize,
            publicationSize,
            mask2,
            null,
        )
    }

    /**
     * With Moshi's default writer settings, null-valued properties are dropped from the output
     * unless serializeNulls is set.
     */
    override fun toJson(writer: JsonWriter, value_: Locator?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value_.href)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("locations")
        nullableLocationAdapter.toJson(writer, value_.locations)
        writer.name("text")
        nullableTextAdapter.toJson(writer, value_.text)
        writer.name("resourceSize")
        nullableIntAdapter.toJson(writer, value_.resourceSize)
        writer.name("publicationSize")
        nullableIntAdapter.toJson(writer, value_.publicationSize)
        writer.endObject()
    }
}
