/*
 * Maps a Publication to and from one JSON object of fifteen keys using a Moshi adapter for each
 * field type. fromJson walks the object once, storing each recognised key in a local slot and
 * skipping unknown keys. It then builds Publication, which needs metadata, links, readingOrder and
 * toc; the rest may stay null. toJson writes the keys back in the same order, and the four "fp:"
 * keys map to fields without that prefix.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PublicationJsonAdapter(moshi: Moshi) : JsonAdapter<Publication>() {
    /**
     * A name's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; for example "toc" is 4 and "fp:blobData" is 14.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "metadata", "links", "readingOrder", "resources", "toc",
            "pageList", "landmarks", "loa", "loi", "lot", "lov",
            "fp:processedResources", "fp:tocPositionList", "fp:pageListPositionList", "fp:blobData"
    )

    private val metadataAdapter: JsonAdapter<Metadata> = moshi.adapter(Metadata::class.java, emptySet(), "metadata")
    /**
     * Both this and the next adapter ask Moshi for List<Link>; only the declared Kotlin
     * nullability differs, which decides whether fromJson rejects a JSON null for that key.
     */
    private val listOfLinkAdapter: JsonAdapter<List<Link>> = moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java), emptySet(), "links")
    private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java), emptySet(), "resources")
    private val nullableListOfProcessedResourceAdapter: JsonAdapter<List<ProcessedResource>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ProcessedResource::class.java), emptySet(), "processedResources")
    /**
     * Shared by tocPositionList and pageListPositionList, which both hold List<Locator>.
     */
    private val nullableListOfLocatorAdapter: JsonAdapter<List<Locator>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Locator::class.java), emptySet(), "tocPositionList")
    private val nullableBlobDataAdapter: JsonAdapter<BlobData?> = moshi.adapter(BlobData::class.java, emptySet(), "blobData")

    override fun fromJson(reader: JsonReader): Publication {
        reader.beginObject()
        // Every slot starts null so that, after the loop, a still-null required field means its
        // key never appeared.
        var metadata: Metadata? = null
        var links: List<Link>? = null
        var readingOrder: List<Link>? = null
        var resources: List<Link>? = null
        var toc: List<Link>? = null
        var pageList: List<Link>? = null
        var landmarks: List<Link>? = null
        var loa: List<Link>? = null
        var loi: List<Link>? = null
        var lot: List<Link>? = null
        var lov: List<Link>? = null
        var processedResources: List<ProcessedResource>? = null
        var tocPositionList: List<Locator>? = null
        var pageListPositionList: List<Locator>? = null
        var blobData: BlobData? = null

        // Keys may arrive in any order; if a key repeats, the later value overwrites the earlier
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For a required field, an explicit JSON null fails here with unexpectedNull,
                // while a key that is absent is reported after the loop by missingProperty.
                0 -> metadata = metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata", "metadata", reader)
                1 -> links = listOfLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "links", reader)
                2 -> readingOrder = listOfLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readingOrder", "readingOrder", reader)
                // For an optional field, an explicit null and an absent key both leave the slot
                // null.
                3 -> resources = nullableListOfLinkAdapter.fromJson(reader)
                4 -> toc = listOfLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toc", "toc", reader)
                5 -> pageList = nullableListOfLinkAdapter.fromJson(reader)
                6 -> landmarks = nullableListOfLinkAdapter.fromJson(reader)
                7 -> loa = nullableListOfLinkAdapter.fromJson(reader)
                8 -> loi = nullableListOfLinkAdapter.fromJson(reader)
                9 -> lot = nullableListOfLinkAdapter.fromJson(reader)
                10 -> lov = nullableListOfLinkAdapter.fromJson(reader)
                11 -> processedResources = nullableListOfProcessedResourceAdapter.fromJson(reader)
                12 -> tocPositionList = nullableListOfLocatorAdapter.fromJson(reader)
                13 -> pageListPositionList = nullableListOfLocatorAdapter.fromJson(reader)
                14 -> blobData = nullableBlobDataAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and its value must be consumed so that the next hasNext call
                    // sees the following entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The arguments are positional, so their order must follow Publication's constructor
        // parameters; e.g. {"metadata":{},"links":[],"readingOrder":[]} fails here on toc.
        return Publication(
                metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
                links ?: throw Util.missingProperty("links", "links", reader),
                readingOrder ?: throw Util.missingProperty("readingOrder", "readingOrder", reader),
                resources,
                toc ?: throw Util.missingProperty("toc", "toc", reader),
                pageList, landmarks, loa, loi, lot, lov,
                processedResources, tocPositionList, pageListPositionList, blobData
        )
    }

    /**
     * Writes every name, including those whose value is null, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: Publication?) {
        // Callers that need a null Publication written wrap this adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("metadata"); metadataAdapter.toJson(writer, value_.metadata)
        writer.name("links"); listOfLinkAdapter.toJson(writer, value_.links)
        writer.name("readingOrder"); listOfLinkAdapter.toJson(writer, value_.readingOrder)
        writer.name("resources"); nullableListOfLinkAdapter.toJson(writer, value_.resources)
        writer.name("toc"); listOfLinkAdapter.toJson(writer, value_.toc)
        writer.name("pageList"); nullableListOfLinkAdapter.toJson(writer, value_.pageList)
        writer.name("landmarks"); nullableListOfLinkAdapter.toJson(writer, value_.landmarks)
        writer.name("loa"); nullableListOfLinkAdapter.toJson(writer, value_.loa)
        writer.name("loi"); nullableListOfLinkAdapter.toJson(writer, value_.loi)
        writer.name("lot"); nullableListOfLinkAdapter.toJson(writer, value_.lot)
        writer.name("lov"); nullableListOfLinkAdapter.toJson(writer, value_.lov)
        writer.name("fp:processedResources"); nullableListOfProcessedResourceAdapter.toJson(writer, value_.processedResources)
        writer.name("fp:tocPositionList"); nullableListOfLocatorAdapter.toJson(writer, value_.tocPositionList)
        writer.name("fp:pageListPositionList"); nullableListOfLocatorAdapter.toJson(writer, value_.pageListPositionList)
        writer.name("fp:blobData"); nullableBlobDataAdapter.toJson(writer, value_.blobData)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Publication)"
}
