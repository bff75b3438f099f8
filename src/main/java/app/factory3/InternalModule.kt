/*
 * Bundles stateless helpers under a factory whose construct hands out a new empty ArrayList. The
 * helpers cover a lookup over sorted layout ranges, a null-first comparison, an http/https check
 * on URIs, C-style escaping of byte strings, five-bit slicing of an int, and page geometry. In the
 * geometry path, pageRegions gathers pixel rectangles from a Page and passes each one through
 * normalizedHighlight, giving width and height fractions of the page. inSpread then maps such
 * fractions into a horizontal slice of a spread. No state is shared; the only outside input is the
 * connectivity check inside pageRegions.
 */
package app.factory3

import android.graphics.Rect
import android.graphics.RectF
import com.google.protobuf.ByteString
import defaults.EmptyRects
import factory.ObjectFactory
import app.reading.geometry.HighlightType
import app.reading.geometry.PageHighlight
import app.ui.lazy.LazyLayoutRange
import lists.HighlightList
import lists.ListUtils
import app.article.Page
import app.article.PageMedia
import app.ui2.NetworkUtils

import java.net.URI
import java.util.Locale

open class InternalModule : ObjectFactory<Any> {
    /**
     * Each call returns a separate, empty, mutable list, so callers never share one instance.
     */
    override fun construct(): Any {
        return ArrayList<Any?>()
    }

    companion object {
        // Binary search for the interval whose start index is the closest one not above paramInt.
        @JvmStatic
        fun binarySearch(paramInt: Int, paramIntervalList: androidx.compose.runtime.collection.MutableVector<out LazyLayoutRange<*>>): Int {
            // The search assumes the ranges are sorted by startIndex; with an empty vector high is
            // -1, the loop is skipped and 0 is returned.
            var high = -1 + paramIntervalList.size
            var low = 0
            while (low < high) {
                val index = (high - low) / 2 + low
                val startIndex = paramIntervalList[index].startIndex
                if (startIndex == paramInt)
                    return index
                // A larger start means the answer lies to the left, so mid itself is excluded.
                if (startIndex >= paramInt) {
                    high = index - 1
                } else {
                    // Here low never exceeds high, so the look-ahead read below stays in bounds;
                    // if the next range starts beyond paramInt, mid is the answer. Example with
                    // starts [0,10,20] and paramInt 15: mid is 1, low becomes 2, 15 < 20, so 1 is
                    // returned.
                    low = index + 1
                    if (paramInt < paramIntervalList[low].startIndex)
                        return index
                }
            }
            // This is reached when the window shrinks to one slot. With paramInt 25 on [0,10,20]
            // it returns 2; with paramInt 5 it returns 0.
            return low
        }

        /**
         * Two identical references, including two nulls, compare equal; otherwise null sorts
         * before any value, and two non-null values use the first one's compareTo.
         */
        @JvmStatic
        fun compareValues(paramComparable1: Comparable<Any?>?, paramComparable2: Comparable<Any?>?): Int =
                if (paramComparable1 === paramComparable2) 0 else if (paramComparable1 == null) -1 else if (paramComparable2 == null) 1 else paramComparable1.compareTo(paramComparable2)

        @JvmStatic
        fun checkHttpScheme(paramURI: URI?) {
            // A null URI is accepted without error. Otherwise the scheme must be present and,
            // after lowercasing, equal to http or https, so "HTTPS" passes and "ftp" or a relative
            // URI throws.
            if (paramURI != null)
                if (paramURI.scheme == null || !arrayOf("http", "https").contains(paramURI.scheme.lowercase(Locale.getDefault()))) {
                    throw IllegalArgumentException("The URI scheme must be https or http")
                }
        }

        @JvmStatic
        fun escapeBytes(paramByteString: ByteString): String {
            // The builder starts at the input length, which is exact only when no byte needs
            // escaping.
            val localStringBuilder = StringBuilder(paramByteString.size())
            var i = 0
            while (i < paramByteString.size()) {
                // byteAt gives a signed byte, so values 0x80 to 0xFF arrive here as negative ints.
                // They fall outside 32..126 and take the octal branch.
                val j = paramByteString.byteAt(i).toInt()
                // The chain checks the ASCII codes for double quote, single quote and backslash,
                // then bell, backspace, tab, newline, vertical tab, form feed and carriage return.
                // Each gets its two-character escape.
                if (j != 34) {
                    if (j != 39) {
                        if (j != 92) {
                            if (j != 7) {
                                if (j != 8) {
                                    if (j != 9) {
                                        if (j != 10) {
                                            if (j != 11) {
                                                if (j != 12) {
                                                    if (j != 13) {
                                                        if ((j in 32..126))
                                                            localStringBuilder.append(j.toChar())
                                                        else {
                                                            // Three-digit octal escape
                                                            localStringBuilder.append('\\')
                                                            // The masks keep only bits 7-6, 5-3 and 2-0, which
                                                            // undoes the sign extension. A byte of 200 (int -56)
                                                            // becomes \310 and a zero byte becomes \000.
                                                            localStringBuilder.append(((j ushr 6 and 0x3) + 48).toChar())
                                                            localStringBuilder.append(((j ushr 3 and 0x7) + 48).toChar())
                                                            localStringBuilder.append(((j and 0x7) + 48).toChar())
                                                        }
                                                    } else
                                                        localStringBuilder.append("\\r")
                                                } else
                                                    localStringBuilder.append("\\f")
                                            } else
                                                localStringBuilder.append("\\v")
                                        } else
                                            localStringBuilder.append("\\n")
                                    } else
                                        localStringBuilder.append("\\t")
                                } else
                                    localStringBuilder.append("\\b")
                            } else
                                localStringBuilder.append("\\a")
                        } else
                            localStringBuilder.append("\\\\")
                    } else
                        localStringBuilder.append("\\\'")
                } else
                    localStringBuilder.append("\\\"")
                i++
            }
            return localStringBuilder.toString()
        }

        // Five-bit slice of paramInt1 starting at bit paramInt2
        @JvmStatic
        fun indexSegment(paramInt1: Int, paramInt2: Int): Int =
                paramInt1 shr paramInt2 and 31

        /**
         * Only the horizontal edges move, with x becoming paramFloat1 + x * (paramFloat2 -
         * paramFloat1). For the slice 0.5..1.0, a left edge of 0.2 becomes 0.6; top and bottom are
         * kept. The result is a new highlight with the same type.
         */
        @JvmStatic
        fun PageHighlight.inSpread(paramFloat1: Float, paramFloat2: Float): PageHighlight {
            val f = paramFloat2 - paramFloat1
            val localRectF = this.rect
            val rectF = RectF(localRectF.left * f + paramFloat1, localRectF.top, localRectF.right * f + paramFloat1, localRectF.bottom)
            return PageHighlight(rectF, this.type)
        }

        /** [highlight] placed in the spread slice [from]..[to] (see PageHighlight.inSpread). */
        fun placeInSpread(highlight: PageHighlight, from: Float, to: Float): PageHighlight = highlight.inSpread(from, to)

        // Collects link, title and media rectangles of the page, normalized to the page size.
        @JvmStatic
        fun pageRegions(paramPage: Page): HighlightList {
            // Results are collected in a fixed order: merged block lines first, then each
            // expunge's layout, previous link, next link and headline children, then media.
            val bounds = paramPage.bounds
            var localObject1: HighlightList = EmptyRects.empty
            if (bounds != null) {
                val f = bounds.width.toFloat()
                // Missing bounds, or a width or height that is not positive, yield
                // EmptyRects.empty. This keeps normalizedHighlight from dividing by zero or by a negative size.
                val width = if (f > 0.0f) f else null
                if (width != null) {
                    // Bounds are read a second time here, and the height check repeats the same
                    // rule as the width check.
                    val localPage = paramPage.bounds
                    if (localPage != null) {
                        val height2 = localPage.height.toFloat()
                        val height = if (height2 > 0.0f) height2 else null
                        if (height != null) {
                            val f1 = height
                            val localListBuilder = ArrayList<PageHighlight>()
                            // Every block rectangle becomes a HighlightType.Link.
                            val annotations = paramPage.blocks
                            if (annotations != null)
                                for (item in annotations) {
                                    val rects = item.rects
                                    if (!rects.isEmpty()) {
                                        // Rectangles sharing a bottom edge are merged into one line
                                        var mergedRect: Rect? = null
                                        // Merging only looks at the run currently being built. A
                                        // rectangle whose bottom (top + height) matches the run's
                                        // bottom widens it left and right, while any other bottom
                                        // closes the run and starts a new one. Lines that match
                                        // but are not next to each other are therefore not joined.
                                        for (annotation in rects) {
                                            if (mergedRect == null) {
                                                mergedRect = annotation.toRect()
                                            } else {
                                                if (mergedRect.bottom == annotation.height + annotation.top) {
                                                    mergedRect.right = Math.max(mergedRect.right, annotation.width + annotation.left)
                                                    mergedRect.left = Math.min(mergedRect.left, annotation.left)
                                                } else {
                                                    localListBuilder.add(normalizedHighlight(mergedRect, width, f1, HighlightType.Link))
                                                    mergedRect = annotation.toRect()
                                                }
                                            }
                                        }
                                        // This emits the last open run of the block; blocks with
                                        // no rectangles add nothing.
                                        if (mergedRect != null)
                                            localListBuilder.add(normalizedHighlight(mergedRect, width, f1, HighlightType.Link))
                                    }
                                }
                            val rectangles = paramPage.expunges
                            if (rectangles != null)
                                for (article in rectangles) {
                                    val emphasis = article.layout
                                    if (emphasis != null) {
                                        // Each nested layout is optional and is skipped when null,
                                        // so an article can add from zero to three Link rectangles
                                        // here.
                                        val localArticleLayout = emphasis.layout
                                        if (localArticleLayout != null)
                                            localListBuilder.add(normalizedHighlight(localArticleLayout.toRect(), width, f1, HighlightType.Link))
                                    }
                                    val references = article.previousLink
                                    if (references != null) {
                                        val localClientRules = references.layout
                                        if (localClientRules != null)
                                            localListBuilder.add(normalizedHighlight(localClientRules.toRect(), width, f1, HighlightType.Link))
                                    }
                                    val nextLink = article.nextLink
                                    if (nextLink != null) {
                                        val localClientRules = nextLink.layout
                                        if (localClientRules != null)
                                            localListBuilder.add(normalizedHighlight(localClientRules.toRect(), width, f1, HighlightType.Link))
                                    }
                                    // The headline's child rectangles are tagged ArticleTitle, not
                                    // Link, so they stay separate from the link regions.
                                    val format = article.getHeadline(false)
                                    if (format != null) {
                                        val children = format.children
                                        if (children != null)
                                            for (file in children)
                                                localListBuilder.add(normalizedHighlight(file.toRect(), width, f1, HighlightType.ArticleTitle))
                                    }
                                }
                            // Media regions are added only while NetworkUtils reports a
                            // connection, so the same page gives fewer regions offline.
                            if (NetworkUtils.isConnected()) {
                                val bundles = paramPage.links
                                if (bundles != null)
                                    for (attachable in bundles) {
                                        // The cast is unchecked at compile time; an element that
                                        // is not a PageMedia throws ClassCastException.
                                        val firstBoolean = (attachable as PageMedia).layoutRect
                                        if (firstBoolean != null) {
                                            localListBuilder.add(normalizedHighlight(firstBoolean.toRect(), width, f1, HighlightType.MediaContent))
                                        }
                                    }
                            }
                            // An empty builder is still wrapped, so a page with valid bounds but
                            // nothing in it does not return EmptyRects.empty.
                            localObject1 = ListUtils.wrap(localListBuilder)
                        }
                    }
                }
            }
            return localObject1
        }

        /**
         * Each edge is divided by the page size as a float. On a 200x400 page, a rect from 50,100
         * to 150,200 becomes 0.25,0.25 to 0.75,0.5. Callers must pass positive sizes, as
         * pageRegions does.
         */
        @JvmStatic
        fun normalizedHighlight(paramRect: Rect, paramFloat1: Float, paramFloat2: Float, paramHighlightType: HighlightType) =
                PageHighlight((RectF(paramRect.left / paramFloat1, paramRect.top / paramFloat2, paramRect.right / paramFloat1, paramRect.bottom / paramFloat2)), paramHighlightType)

    }
}
