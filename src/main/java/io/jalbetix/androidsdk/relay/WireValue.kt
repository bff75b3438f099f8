package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonClass

import relay.WireValueType

/**
 * value has no default but is nullable, so a missing key reads as null.
 */
@JsonClass(generateAdapter = true)
internal data class WireValue(
    val id: String? = null,
    val type: WireValueType,
    val value: Any?,
    val name: String? = null,
)
