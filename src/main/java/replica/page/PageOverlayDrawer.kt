/*
 * Draws highlight overlays onto the canvas in two passes. Each highlight gets its rectangle from
 * highlightBounds, which is given a content size fitted to the bitmap's aspect ratio and offsets
 * taken from snapshot and from the canvas. In the first pass, link highlights in entry get one
 * segment along their bottom edge. The other highlights in entry get an ACCENT_COLOR fill scaled
 * by pageNumber's value, plus corner strokes until that value reaches 1. In the second pass,
 * highlights in previous are filled with BACKGROUND_COLOR, scaled by current's value.
 */
package replica.page

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.reading.geometry.HighlightType
import app.reading.geometry.PageHighlight
import kotlin.math.min

/**
 * Implements the function type over u1.d_2, so an instance can be handed over wherever such a
 * lambda is expected.
 */
class PageOverlayDrawer(
    private val snapshot: f60.o_2,
    private val catalog: Bitmap,
    private val pageNumber: a0.d_2,
    private val entry: p50.b_2,
    private val current: a0.d_2,
    private val previous: MutableState<p50.b_2>,
) : (u1.d_2) -> Unit {

    // Offsets and sizes are passed packed as two float bit patterns in one Long.
    override fun invoke(canvas: u1.d_2) {
        val dx = snapshot.a()
        // The high half of this packed value is the x component, and the low half, used later in
        // the bounds call, is the y component.
        val current = canvas.x()
        val intValue = s1.x0_2.a(dx.d()) * Float.fromBits((current shr 32).toInt())
        val x = canvas.x()
        // The aspect ratio is float division, so a zero-height bitmap yields Infinity, or NaN if
        // the width is also zero, rather than an exception.
        val u = fitContentSize(catalog.width.toFloat() / catalog.height.toFloat(), x)
        // The cast throws ClassCastException if d() returns anything other than a Float. This
        // value controls the fill strength and the length and fade of the strokes.
        val target = pageNumber.d() as Float
        // Worked values: target 0.25 gives min 0.5 and edgeAlpha 1, while target 0.75 gives min 1
        // and edgeAlpha 0.5. The strokes therefore reach full length at 0.5 and then fade out.
        val min = min(target, 0.5f) * 2f
        val edgeAlpha = if (target > 0.5f) {
            1f - (target - 0.5f) * 2f
        } else {
            1f
        }
        val alpha = 0.09019608f * target
        // entry must implement Iterable or the cast throws. The element type is only checked when
        // each element is used as a PageHighlight.
        for (link in entry as Iterable<PageHighlight>) {
            // Both passes build their bounds from identical inputs, so a previous highlight lands
            // exactly where it would if it were current.
            val region = highlightBounds(
                u,
                intValue,
                Float.fromBits((dx.e() shr 32).toInt()),
                Float.fromBits((dx.b() shr 32).toInt()),
                s1.x0_2.b(dx.d()) * Float.fromBits((canvas.x() and 0xFFFFFFFFL).toInt()),
                Float.fromBits((dx.b() and 0xFFFFFFFFL).toInt()),
                link
            )
            // The array returned by highlightBounds is read in the order left, top, right, bottom.
            val left = region[0]
            val top = region[1]
            val right = region[2]
            val bottom = region[3]
            // Link highlights skip the fill and the strokes: e0 receives ACCENT_COLOR and the two
            // bottom corners, (left, bottom) and (right, bottom).
            if (link.type == HighlightType.Link) {
                canvas.e0(
                    ACCENT_COLOR,
                    (left.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xFFFFFFFFL),
                    (right.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xFFFFFFFFL),
                    3f
                )
            } else {
                val fillColor = ACCENT_COLOR
                val fillAlpha = s1.v_2.b(alpha, fillColor)
                val width = right - left
                val height = bottom - top
                // X0 receives the top-left point and the width/height size, each packed in the
                // same high-x, low-y layout.
                u1.d_2.X0(
                    canvas, fillAlpha, (left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL),
                    (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL),
                    0f, 120
                )
                // Once target reaches 1, edgeAlpha would be 0 or below, so the strokes are skipped
                // entirely.
                if (target < 1f) {
                    // Corner strokes grow from each corner while the highlight animates in.
                    val hlColor = ACCENT_COLOR
                    val fade = s1.v_2.b(edgeAlpha, hlColor)
                    // Side lengths are fractions of the rectangle: a 100 by 40 highlight at min
                    // 0.5 gets horizontal strokes of 50 and vertical strokes of 20.
                    val sideX = width * min
                    val sideY = height * min
                    // The four calls start in turn at bottom-left going up, bottom-right going
                    // left, top-right going down and top-left going right.
                    canvas.e0(
                        fade,
                        (left.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xFFFFFFFFL),
                        (left.toRawBits().toLong() shl 32) or ((bottom - sideY).toRawBits().toLong() and 0xFFFFFFFFL),
                        3f
                    )
                    canvas.e0(
                        fade,
                        (right.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xFFFFFFFFL),
                        ((right - sideX).toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xFFFFFFFFL),
                        3f
                    )
                    canvas.e0(
                        fade,
                        (right.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL),
                        (right.toRawBits().toLong() shl 32) or ((top + sideY).toRawBits().toLong() and 0xFFFFFFFFL),
                        3f
                    )
                    canvas.e0(
                        fade,
                        (left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL),
                        ((left + sideX).toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL),
                        3f
                    )
                }
            }
        }
        // The this qualifier is required because the local current declared above shadows the
        // constructor property.
        val alpha2 = this.current.d() as Float
        for (link in previous.value as Iterable<PageHighlight>) {
            val region = highlightBounds(
                u,
                intValue,
                Float.fromBits((dx.e() shr 32).toInt()),
                Float.fromBits((dx.b() shr 32).toInt()),
                s1.x0_2.b(dx.d()) * Float.fromBits((canvas.x() and 0xFFFFFFFFL).toInt()),
                Float.fromBits((dx.b() and 0xFFFFFFFFL).toInt()),
                link
            )
            val left = region[0]
            val top = region[1]
            val right = region[2]
            val bottom = region[3]
            // Previous highlights get only a filled rectangle, whatever their type, with no link
            // segment and no strokes.
            val color = BACKGROUND_COLOR
            // The result of s1.v_2.d(color) is multiplied by alpha2 and passed with color to
            // s1.v_2.b, the same call that built fillAlpha above.
            val fadedColor = s1.v_2.b(
                s1.v_2.d(color) * alpha2,
                color
            )
            val width = right - left
            val height = bottom - top
            u1.d_2.X0(
                canvas, fadedColor,
                (left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL),
                (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL),
                0f, 120
            )
        }
    }
}
