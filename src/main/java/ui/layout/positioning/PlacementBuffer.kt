package ui.layout.positioning

import kotlin.math.max

/**
 * data holds records of STRIDE longs: packed r/b, packed l/t, then a meta word.
 */
class PlacementBuffer {
    var size: Int = 0
    lateinit var data: LongArray
    lateinit var meta: LongArray

    fun dispatchPlacement(targetNodeId: Int, receiver: (Int, Int, Int, Int) -> Unit) {
        val targetSlot = targetNodeId and 0x03FFFFFF
        val d = data
        val s = size
        var i = 0
        // The scan is bounded by both the array length and size. It stops at the first record
        // whose meta low 26 bits match.
        while (i < d.size - 2 && i < s) {
            val metaWord = d[i + 2]
            if ((metaWord.toInt() and 0x03FFFFFF) == targetSlot) {
                val lpack = d[i]
                val tpack = d[i + 1]
                // The high half comes before the low half, so arguments arrive as r, b, l, t.
                receiver((lpack ushr 32).toInt(), lpack.toInt(), (tpack ushr 32).toInt(), tpack.toInt())
                return
            }
            i += STRIDE
        }
    }

    companion object {
        const val STRIDE = 3

        @JvmStatic
        fun appendEntry(
            buffer: PlacementBuffer,
            slotIndex: Int,
            r: Int, b: Int, l: Int, t: Int,
            targetNodeId: Int
        ) {
            val d = buffer.data
            val idx = buffer.size
            // size is advanced before any growth, and data is re-read after.
            buffer.size = idx + STRIDE
            // Grows even when the record would exactly fill the array. It doubles the array, or
            // uses idx + STRIDE when that is larger, as it is for an empty array.
            if (d.size <= idx + STRIDE) {
                val newSize = max(d.size * 2, idx + STRIDE)
                buffer.data = d.copyOf(newSize)
                buffer.meta = buffer.meta.copyOf(newSize)
            }
            val d2 = buffer.data

            // Masking stops a negative low value from spilling into the high half. For example,
            // r=5 and b=-1 give 0x00000005FFFFFFFF.
            val lpack: Long = (r.toLong() shl 32) or (b.toLong() and 0xFFFFFFFFL)
            val tpack: Long = (l.toLong() shl 32) or (t.toLong() and 0xFFFFFFFFL)

            d2[idx] = lpack
            d2[idx + 1] = tpack

            val targetSlot = targetNodeId and 0x03FFFFFF

            // Meta word: bit 61 set, target slot in bits 26..51, slot index in bits 0..25.
            val m: Long = (1L shl 61) or ((targetSlot.toLong() and 0x3FFFFFFL) shl 26) or
                    ((slotIndex.toLong()) and 0x3FFFFFFL)
            d2[idx + 2] = m

            // Only non-negative targets link back to an earlier record.
            if (targetNodeId >= 0) {
                // Walks back from the previous record to the nearest one with matching meta low
                // bits.
                var i = idx - STRIDE
                while (i >= 0) {
                    val ui = i + 2
                    val metaVal = d2[ui]
                    if ((metaVal.toInt() and 0x03FFFFFF) == targetSlot) {
                        // Distance to the new entry with the same target goes into bits 52..60.
                        val prev = (idx - i) and 0x01FF

                        var packed = d2[ui]

                        // Clears bits 52..60 first, so any older distance is replaced.
                        packed = packed and 0x1FF0000000000000L.inv()
                        packed = packed or ((prev.toLong() and 0x1FFL) shl 52)

                        d2[ui] = packed
                        break
                    }

                    i -= STRIDE
                }
            }
        }

    }
}
