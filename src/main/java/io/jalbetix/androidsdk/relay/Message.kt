/*
 * Describes one relay message: a required type and path, plus an optional id, value and argument
 * list.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonClass

import app.relay.MessageType

@JsonClass(generateAdapter = true)
data class Message(
    val id: String? = null,
    val type: MessageType,
    val path: List<String>,
    val value: WireValue? = null,
    val argumentList: List<WireValue>? = null,
)
