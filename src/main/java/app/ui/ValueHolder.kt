package app.ui

import com.google.android.gms.internal.measurement.b_2
import java.text.SimpleDateFormat
import java.util.Locale
import requests.RequestType
import state.ObservedValue

/**
 * kind is fixed by the constructor used: 0 observed state, 1 strings with bytes, 2 event, 3 date
 * format, 4 request.
 */
class ValueHolder : Cloneable {
    val kind: Int
    var parent: Any? = null
    var source: Any? = null
    var expected: Any? = null
    /** What a plain holder (OrderFragment's issue opener between onResume and onPause) holds now. */
    var value: Any? = null

    constructor(first: String, second: String, bytes: ByteArray) {
        kind = 1
        source = bytes
        parent = first
        expected = second
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                // Locale.US keeps the yyyyMMdd digits ASCII whatever the default locale.
                source = SimpleDateFormat("yyyyMMdd", Locale.US)
                expected = HashSet<Any?>()
            }
            else -> {
                source = b_2("", 0L, null)
                parent = b_2("", 0L, null)
                expected = ArrayList<Any?>()
            }
        }
    }

    constructor(event: b_2) {
        kind = 2
        source = event
        // source keeps the event itself, parent a copy taken at construction.
        parent = event.clone()
        expected = ArrayList<Any?>()
    }

    constructor(type: RequestType, endpoint: String, requestBody: String = "") {
        kind = 4
        source = type
        parent = endpoint
        expected = requestBody
    }

    constructor(state: ObservedValue, parent: ValueHolder?) {
        kind = 0
        source = state
        this.parent = parent
        expected = state.value
    }

    fun isResolved(): Boolean {
        // Only valid for kind 0. Resolved once the value is no longer the same instance as the
        // snapshot, or any parent is resolved.
        return (source as ObservedValue).value !== expected || (parent as ValueHolder?)?.isResolved() == true
    }

    @Suppress("UNCHECKED_CAST")
    public override fun clone(): Any {
        // Only kind 2 can be cloned; the copy gets a fresh snapshot of a clone of source, and each
        // item is cloned too.
        when (kind) {
            2 -> {
                val copy = ValueHolder((source as b_2).clone())
                for (item in expected as ArrayList<b_2>) {
                    (copy.expected as ArrayList<Any?>).add(item.clone())
                }
                return copy
            }
            else -> throw CloneNotSupportedException()
        }
    }
}
