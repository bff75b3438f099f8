package app.contents

import app.palette.BookReadingLocation
import io.reactivex.functions.Function

/**
 * The value a failed load falls back to (kind 15: the book reader's reading locations, which then
 * start with no stored or remote position, so a failed location load cannot fail the book's load).
 */
class DefaultValueFunction(@JvmField val kind: Int) : Function<Throwable, BookReadingLocation> {
    override fun apply(error: Throwable): BookReadingLocation = BookReadingLocation()
}
