package app.avatar

// Library copy (Compose internals merged into CatalogFunction by R8: kind 2 converts a packed
// layout coordinate through obfuscated k3 density classes into a MutableState). Nothing in the
// program constructs CatalogFunction(2, ...). Left out of the build (LIBCOPY list).

import androidx.compose.runtime.MutableState
import h2.n_2

internal class CatalogFunctionLibCopy(val caseIndex: Int, val owner: Any?, val receiver: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        2 -> {
            val coordinates = p1 as n_2
            // the lower 32 bits of the packed value
            val height = (coordinates.d() and 0xffffffffL).toInt()
            val converted = (owner as k3.c_2).s(height)
            @Suppress("UNCHECKED_CAST")
            val state = receiver as MutableState<k3.f_2>
            state.value = k3.f_2(converted)
            Unit
        }
        else -> Unit
    }
}
