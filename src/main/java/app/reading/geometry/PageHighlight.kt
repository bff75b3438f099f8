/*
 * Pairs a rectangle with a HighlightType and gives both value equality, so equal rectangles of the
 * same type compare and hash alike.
 */
package app.reading.geometry

import android.graphics.RectF

class PageHighlight(val rect: RectF, highlightType: HighlightType) {
    val type: HighlightType = highlightType

    /** The page-relative bounds (fractions of the page), as the replica page reads them. */
    val bounds: RectF get() = rect

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageHighlight) return false

        if (rect != other.rect) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rect.hashCode()
        // This is the usual 31-multiplier combination over the same two fields that equals
        // compares.
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageHighlight(rect=$rect, type=$type)"
    }

}
