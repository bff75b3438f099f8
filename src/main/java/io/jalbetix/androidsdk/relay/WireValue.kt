/*
 * Relay wire value with a required type, a nullable untyped value without a default, and optional
 * id and name.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonClass

import app.relay.WireType as WireValueType

@JsonClass(generateAdapter = true)
data class WireValue(
    val id: String? = null,
    val type: WireValueType,
    val value: Any?,
    val name: String? = null,
)
