package app.ui

import com.google.android.gms.internal.measurement.b_2
import androidx.compose.runtime.State

// Branches of ValueHolder's kind switch that no code in this part of the program constructs, kept verbatim.
// the default-kind else branch, the event (kind 2) and observed-state (kind 0) constructors with isResolved, and clone's kind 2 branch

            else -> {
                source = b_2("", 0L, null)
                parent = b_2("", 0L, null)
                expected = ArrayList<Any?>()
            }
    constructor(event: b_2) {
        kind = 2
        source = event
        // source keeps the event itself, parent a copy taken at construction.
        parent = event.clone()
        expected = ArrayList<Any?>()
    }
    constructor(state: State<*>, parent: ValueHolder?) {
        kind = 0
        source = state
        this.parent = parent
        expected = state.value
    }
    fun isResolved(): Boolean {
        // Only valid for kind 0. Resolved once the value is no longer the same instance as the
        // snapshot, or any parent is resolved.
        return (source as State<*>).value !== expected || (parent as ValueHolder?)?.isResolved() == true
    }
        // Only kind 2 can be cloned; the copy gets a fresh snapshot of a clone of source, and each
        // item is cloned too.
            2 -> {
                val copy = ValueHolder((source as b_2).clone())
                for (item in expected as ArrayList<b_2>) {
                    (copy.expected as ArrayList<Any?>).add(item.clone())
                }
                return copy
            }
