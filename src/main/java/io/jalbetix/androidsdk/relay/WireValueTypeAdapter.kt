/*
 * Lets Moshi read and write WireType as its integer value; an integer that matches no constant
 * makes first throw NoSuchElementException.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.relay.WireType

class WireValueTypeAdapter {
    @FromJson
    fun fromJson(value: Int): WireType {
        return WireType.values().first { it.value == value }
    }

    @ToJson
    fun toJson(wireValueType: WireType): Int {
        // Writes the value, which fromJson matches on.
        return wireValueType.value
    }
}
