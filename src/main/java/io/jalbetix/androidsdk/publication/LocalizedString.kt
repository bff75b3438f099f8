package io.jalbetix.androidsdk.publication

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * A string of the manifest: either one plain string (NonLocalized) or a value for each language
 * (Localized).
 */
sealed class LocalizedString

/**
 * Reads a JSON string as NonLocalized and a JSON object (language to string) as Localized, and
 * writes them back in the same two forms.
 */
class LocalizedStringAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): LocalizedString? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull<LocalizedString>()
            JsonReader.Token.BEGIN_OBJECT -> {
                val entries = LinkedHashMap<String, String>()
                reader.beginObject()
                while (reader.hasNext()) {
                    entries[reader.nextName()] = reader.nextString()
                }
                reader.endObject()
                Localized(entries)
            }
            else -> NonLocalized(reader.nextString())
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: LocalizedString?) {
        when (value) {
            null -> writer.nullValue()
            is NonLocalized -> writer.value(value.value)
            is Localized -> {
                writer.beginObject()
                for ((language, text) in value.entries) {
                    writer.name(language).value(text)
                }
                writer.endObject()
            }
        }
    }
}
