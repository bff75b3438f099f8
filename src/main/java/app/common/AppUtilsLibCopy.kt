package app.common

import parts.PairedPart
import parts.Part

/**
 * An empty side is dropped, so a PairedPart never wraps an empty part.
 */
internal fun concat(first: Part, second: Part): Part {
    return when {
        first.isEmpty() -> second
        second.isEmpty() -> first
        else -> PairedPart(first, second)
    }
}

