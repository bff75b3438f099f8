/*
 * Lets Moshi read and write MessageType as its integer value; an integer that matches no constant
 * makes first throw NoSuchElementException.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.relay.MessageType

class MessageTypeAdapter {
    @FromJson
    fun fromJson(value: Int): MessageType {
        return MessageType.values().first { it.value == value }
    }

    @ToJson
    fun toJson(messageType: MessageType): Int {
        // Writes the value that fromJson matches on.
        return messageType.value
    }
}
