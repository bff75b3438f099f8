package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * The reader's display settings sent to the script side; a null field leaves that setting as it is.
 */
data class ViewSettings(
    val readingMode: ReadingMode? = null,
    val fontSize: Int? = null,
    val fontFamily: String? = null,
    val customFont: String? = null,
    val spreadMode: SpreadMode? = null,
    val textAlignment: TextAlignment? = null,
    val alignedPercentY: Int? = null,
    val advancedSettings: AdvancedSettings? = null,
)

enum class ReadingMode(val string: String) { Day("day"), Night("night"), Sepia("sepia") }

enum class SpreadMode(val string: String) { Single("single"), Double("double"), Auto("auto") }

enum class TextAlignment(val string: String) { LEFT("left"), JUSTIFY("justify") }

enum class AdvancedSettings(val string: String) { ON("on"), OFF("off") }

/**
 * Writes ViewSettings as a JSON object of its non-null fields (the enums as their strings) and reads
 * it back.
 */
class ViewSettingsAdapter {
    @ToJson
    fun toJson(writer: JsonWriter, settings: ViewSettings?) {
        if (settings == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        settings.readingMode?.let { writer.name("readingMode").value(it.string) }
        settings.fontSize?.let { writer.name("fontSize").value(it) }
        settings.fontFamily?.let { writer.name("fontFamily").value(it) }
        settings.customFont?.let { writer.name("customFont").value(it) }
        settings.spreadMode?.let { writer.name("spreadMode").value(it.string) }
        settings.textAlignment?.let { writer.name("textAlignment").value(it.string) }
        settings.alignedPercentY?.let { writer.name("alignedPercentY").value(it) }
        settings.advancedSettings?.let { writer.name("advancedSettings").value(it.string) }
        writer.endObject()
    }

    @FromJson
    fun fromJson(reader: JsonReader): ViewSettings? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        var settings = ViewSettings()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue()
                continue
            }
            settings = when (name) {
                "readingMode" -> reader.nextString().let { s -> settings.copy(readingMode = ReadingMode.values().find { it.string == s }) }
                "fontSize" -> settings.copy(fontSize = reader.nextInt())
                "fontFamily" -> settings.copy(fontFamily = reader.nextString())
                "customFont" -> settings.copy(customFont = reader.nextString())
                "spreadMode" -> reader.nextString().let { s -> settings.copy(spreadMode = SpreadMode.values().find { it.string == s }) }
                "textAlignment" -> reader.nextString().let { s -> settings.copy(textAlignment = TextAlignment.values().find { it.string == s }) }
                "alignedPercentY" -> settings.copy(alignedPercentY = reader.nextInt())
                "advancedSettings" -> reader.nextString().let { s -> settings.copy(advancedSettings = AdvancedSettings.values().find { it.string == s }) }
                else -> { reader.skipValue(); settings }
            }
        }
        reader.endObject()
        return settings
    }
}
