/*
 * Holds three loosely typed slots whose meaning depends on kind, and each constructor fixes kind.
 */
package app.ui

import java.text.SimpleDateFormat
import java.util.Locale
import app.quasalio.DqActivation

class ValueHolder : Cloneable {
    val kind: Int
    var parent: Any? = null
    var source: Any? = null
    var expected: Any? = null
    /** What a plain holder (OrderFragment's issue opener between onResume and onPause) holds now. */
    var value: Any? = null

    /**
     * Kind 1 keeps the bytes in source and the two strings in parent and expected.
     */
    constructor(first: String, second: String, bytes: ByteArray) {
        kind = 1
        source = bytes
        parent = first
        expected = second
    }

    constructor(kind: Int) {
        this.kind = kind
        // Only kind 3 fills any slots, with a yyyyMMdd formatter and an empty set; every other
        // kind starts with all slots null.
        when (kind) {
            3 -> {
                source = SimpleDateFormat("yyyyMMdd", Locale.US)
                expected = HashSet<Any?>()
            }
        }
    }

    /**
     * Kind 4 stores the type, the endpoint and the request body.
     */
    constructor(type: DqActivation?, endpoint: String, requestBody: String = "") {
        kind = 4
        source = type
        parent = endpoint
        expected = requestBody
    }

    @Suppress("UNCHECKED_CAST")
    public override fun clone(): Any {
        // Every kind reaches the else branch, so clone always throws CloneNotSupportedException.
        when (kind) {
            else -> throw CloneNotSupportedException()
        }
    }
}
