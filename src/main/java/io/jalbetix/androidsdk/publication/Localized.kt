package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

/**
 * A string with a value for each language.
 */
@JsonClass(generateAdapter = true)
data class Localized(
    /**
     * Map with the language as key, and the localized string as value.
     */
    val entries: Map<String, String>
) : LocalizedString()
