/*
 * Converts Link objects to and from JSON objects with Moshi, using the twelve property names in
 * options. The constructor resolves one Moshi adapter per value type up front, and fromJson and
 * toJson hand each property to those adapters in options order. fromJson records which optional
 * keys it saw in a bit mask. When every optional key appeared, it calls the Link constructor
 * directly; otherwise it calls the default-argument constructor by reflection and caches it in
 * constructorRef.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class LinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Link>() {
    /**
     * Each name's position is the index selectName returns, and fromJson's when branches and mask
     * bits depend on that index, so reordering names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "href",
        "type",
        "templated",
        "title",
        "rel",
        "height",
        "width",
        "bitrate",
        "duration",
        "language",
        "alternate",
        "children",
    )

    /**
     * Comes from the same String lookup as nullableStringAdapter; only the Kotlin type differs,
     * and fromJson itself throws when href is null.
     */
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

    /**
     * javaObjectType asks for the boxed Boolean so a JSON null can be read. Moshi's adapter for
     * the primitive type rejects null. The Int and Float adapters below follow the same rule.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "templated",
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "rel",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "height",
    )

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(),
        "bitrate",
    )

    private val nullableListOfLocalizedStringAdapter: JsonAdapter<List<LocalizedString>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                LocalizedString::class.java,
            ),
            emptySet(),
            "language",
        )

    /**
     * Shared by alternate and children; its elements are Link, so nested links are decoded through
     * Moshi's adapter for Link.
     */
    private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Link::class.java,
            ),
            emptySet(),
            "alternate",
        )

    @Volatile
    private var constructorRef: Constructor<Link>? = null

    /**
     * 26 is the exact length: 21 characters of prefix, 4 of name and 1 closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(26)
            .append("GeneratedJsonAdapter(")
            .append("Link")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): Link {
        reader.beginObject()
        var href: String? = null
        var type: String? = null
        var templated: Boolean? = null
        var title: String? = null
        var rel: List<String>? = null
        var height: Int? = null
        var width: Int? = null
        var bitrate: Float? = null
        var duration: Float? = null
        var language: List<LocalizedString>? = null
        var alternate: List<Link>? = null
        var children: List<Link>? = null
        // Starts with every bit set. Finding option index i clears bit i, and a bit still set
        // tells the defaults constructor to use that parameter's default. href is index 0 and
        // never clears its bit.
        var mask2 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for href throws here at once, while an absent href is caught only
                // after the object ends.
                0 -> href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "href",
                    "href",
                    reader,
                )

                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null is
                    // passed on instead of the default. A repeated key overwrites the earlier
                    // value and leaves the mask as it was.
                    mask2 = mask2 and 0xfffffffd.toInt()
                }

                2 -> {
                    templated = nullableBooleanAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffffb.toInt()
                }

                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffff7.toInt()
                }

                4 -> {
                    rel = nullableListOfStringAdapter.fromJson(reader)
                    mask2 = mask2 and 0xffffffef.toInt()
                }

                5 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    mask2 = mask2 and 0xffffffdf.toInt()
                }

                6 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    mask2 = mask2 and 0xffffffbf.toInt()
                }

                7 -> {
                    bitrate = nullableFloatAdapter.fromJson(reader)
                    mask2 = mask2 and 0xffffff7f.toInt()
                }

                8 -> {
                    duration = nullableFloatAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffeff.toInt()
                }

                9 -> {
                    language = nullableListOfLocalizedStringAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffdff.toInt()
                }

                10 -> {
                    alternate = nullableListOfLinkAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffbff.toInt()
                }

                11 -> {
                    children = nullableListOfLinkAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffff7ff.toInt()
                }

                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff001 has bits 1 to 11 clear, meaning every optional key appeared and no default is
        // needed. Example: JSON with only href and type gives 0xfffffffd, which fails this test
        // and takes the reflective path with bits 2 to 11 still set.
        if (mask2 == 0xfffff001.toInt()) {
            href ?: throw Util.missingProperty("href", "href", reader)
            return Link(
                href = href,
                type = type,
                templated = templated,
                title = title,
                rel = rel,
                height = height,
                width = width,
                bitrate = bitrate,
                duration = duration,
                language = language,
                alternate = alternate,
                children = children,
            )
        }
        // Lists Link's twelve property types, then the int mask and the marker Kotlin appends for
        // default arguments. The order must match the arguments passed to newInstance below.
        val localConstructor = constructorRef ?: Link::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            List::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Float::class.javaObjectType,
            Float::class.javaObjectType,
            List::class.java,
            List::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        href ?: throw Util.missingProperty("href", "href", reader)
        // The trailing null fills the marker slot.
        return localConstructor.newInstance(
            href,
            type,
            templated,
            title,
            rel,
            height,
            width,
            bitrate,
            duration,
            language,
            alternate,
            children,
            mask2,
            null,
        )
    }

    /**
     * Writes all twelve names in options order, including null values. With Moshi's default writer
     * settings, a null value drops its name-value pair unless serializeNulls is on.
     */
    override fun toJson(writer: JsonWriter, value_: Link?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value_.href)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("templated")
        nullableBooleanAdapter.toJson(writer, value_.templated)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("rel")
        nullableListOfStringAdapter.toJson(writer, value_.rel)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("bitrate")
        nullableFloatAdapter.toJson(writer, value_.bitrate)
        writer.name("duration")
        nullableFloatAdapter.toJson(writer, value_.duration)
        writer.name("language")
        nullableListOfLocalizedStringAdapter.toJson(writer, value_.language)
        writer.name("alternate")
        nullableListOfLinkAdapter.toJson(writer, value_.alternate)
        writer.name("children")
        nullableListOfLinkAdapter.toJson(writer, value_.children)
        writer.endObject()
    }
}
