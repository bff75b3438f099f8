package app.article

// Library code moved verbatim from MapCameraUtils.kt: R8-merged library internals that nothing in the program calls.
import app.typing.SimpleTypeProjection
import app.typing.TypeExpression
import app.typing.TypeProjection
import app.typing.UpperBoundEraser
import app.typing.Variance
import com.google.android.gms.internal.icing.j2_2
import com.google.android.gms.internal.play_billing.z0_2
import descriptors.TypeParameter
import erasure.TypeAttributes
import geometry.Bounds
import androidx.compose.ui.layout.LayoutCoordinates
import nodes.NodeCoordinates
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.math.max
import kotlin.math.min
import android.os.RemoteException
import app.measurement.DelegateHolder
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import maps.CameraUpdateFactoryDelegate
import java.util.Objects

class MapCameraUtilsLibCopy {
        /**
         * Climbs parent() to the top, then, for NodeCoordinates, follows outer until it is null.
         */
        fun findRootNode(node: LayoutCoordinates): LayoutCoordinates {
            var result = node
            var parent = node.parent()
            while (parent != null) {
                result = parent
                parent = parent.parent()
            }

            if (result !is NodeCoordinates) {
                return result
            }

            var glyph: NodeCoordinates = result
            var rootParent = result.outer
            while (rootParent != null) {
                glyph = rootParent
                rootParent = glyph.outer
            }

            return glyph
        }

        fun getNodeBounds(node: LayoutCoordinates): Bounds {
            val parent = node.parent()
            if (parent != null) {
                return parent.boundsOf(node, true)
            }
            // size packs width in the high 32 bits and height in the low 32, e.g.
            // 0x00000064_00000032 is 100x50.
            val width = (node.size() ushr Int.SIZE_BITS).toInt()
            val height = (node.size() and 0xFFFFFFFFL).toInt()
            return Bounds(0.0f, 0.0f, width.toFloat(), height.toFloat())
        }

        /**
         * Clips z's bounds to the root's size, maps the four corners to root space and returns
         * their bounding box.
         */
        fun getClippedBounds(z: NodeCoordinates): Bounds {
            val c = findRootNode(z)

            val width = (c.size() ushr Int.SIZE_BITS).toInt().toFloat()
            val height = (c.size() and 0xFFFFFFFFL).toInt().toFloat()
            val bounds = c.boundsOf(z, true)

            // Negative edges clamp to 0 and edges past the root clamp to its size, e.g. left -5 in
            // a 100-wide root gives 0.
            val left = if (bounds.left < 0) 0.0f else bounds.left
            val top = if (bounds.top < 0) 0.0f else bounds.top
            val right = if (bounds.right < 0) 0.0f else bounds.right
            val bottom = if (bounds.bottom < 0) 0.0f else bounds.bottom

            val w = if (left > width) width else left
            val h = if (top > height) height else top
            val x = if (right > width) width else right
            val y = if (bottom > height) height else bottom

            // A clipped box with zero width or height returns Bounds.EMPTY before any mapping.
            if (w == x || h == y) {
                return Bounds.EMPTY
            }

            // Each corner is packed as float bits, x high and y low, the same layout used to
            // unpack toRoot's results below.
            val topLeft = c.toRoot((w.toRawBits().toLong() shl Int.SIZE_BITS) or (h.toRawBits().toLong() and 0xFFFFFFFFL))
            val topRight = c.toRoot((h.toRawBits().toLong() and 0xFFFFFFFFL) or (x.toRawBits().toLong() shl Int.SIZE_BITS))
            val bottomRight = c.toRoot((x.toRawBits().toLong() shl Int.SIZE_BITS) or (y.toRawBits().toLong() and 0xFFFFFFFFL))
            val bottomLeft = c.toRoot((y.toRawBits().toLong() and 0xFFFFFFFFL) or (w.toRawBits().toLong() shl Int.SIZE_BITS))

            val xa = Float.fromBits((topLeft shr 32).toInt())
            val xb = Float.fromBits((topRight shr 32).toInt())
            val xc = Float.fromBits((bottomLeft shr 32).toInt())
            val xd = Float.fromBits((bottomRight shr 32).toInt())

            // Taking min and max over all four corners keeps the box valid even if the mapping
            // reorders corners.
            val xp = min(xa, min(xb, min(xc, xd)))
            val xq = max(xa, max(xb, max(xc, xd)))

            val ya = Float.fromBits((topLeft and 0xFFFFFFFFL).toInt())
            val yb = Float.fromBits((topRight and 0xFFFFFFFFL).toInt())
            val yc = Float.fromBits((bottomLeft and 0xFFFFFFFFL).toInt())
            val yd = Float.fromBits((bottomRight and 0xFFFFFFFFL).toInt())

            val yp = min(ya, min(yb, min(yc, yd)))
            val yq = max(ya, max(yb, max(yc, yd)))
            return Bounds(xp, yp, xq, yq)
        }

        /**
         * Returns whether bytes[off until limit] is well-formed UTF-8.
         */
        fun isValidUtf8(bytes: ByteArray, off: Int, limit: Int): Boolean {
            var index = off
            // Skips the leading ASCII run; signed bytes are non-negative only for 0x00..0x7F.
            while (index < limit && bytes[index] >= 0) {
                index++
            }
            while (index < limit) {
                val index2 = index + 1
                val ib = bytes[index].toInt()

                if (ib < 0) {
                    // Below -32 (0xE0) is a two-byte lead; -62 (0xC2) is the smallest allowed, so
                    // overlong leads 0xC0 and 0xC1 fail.
                    if (ib < -32) {
                        if (index2 >= limit) {
                            return false
                        }
                        if (ib >= -62) {
                            index += 2
                            // Continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes.
                            if (bytes[index2] <= -65) {
                                continue
                            }
                        }
                    } else if (ib < -16) {
                        // A three-byte lead needs two more bytes in range; otherwise the result of
                        // j2_2.a on the tail decides.
                        if (index2 >= limit - 1) {
                            // Sequence is cut off at the end of the range
                            return j2_2.a(bytes, index2, limit) == 0
                        }
                        val index3 = index + 2
                        val b2 = bytes[index2].toInt()
                        // After 0xE0 the second byte must be at least 0xA0, ruling out overlong
                        // forms; after 0xED it must be below 0xA0, ruling out surrogates.
                        if (b2 <= -65 && (ib != -32 || b2 >= -96) && (ib != -19 || b2 < -96)) {
                            index += 3
                            if (bytes[index3] <= -65) {
                                continue
                            }
                        }
                    } else {
                        if (index2 >= limit - 2) {
                            // Sequence is cut off at the end of the range
                            return j2_2.a(bytes, index2, limit) == 0
                        }
                        val index3 = index + 2
                        val b2 = bytes[index2].toInt()
                        // This is zero only for four-byte leads and second bytes that give neither
                        // overlong forms nor code points above U+10FFFF.
                        if (b2 <= -65 && (b2 + 112) + (ib shl 28) shr 30 == 0) {
                            val index4 = index + 3
                            if (bytes[index3] <= -65) {
                                index += 4
                                if (bytes[index4] <= -65) {
                                    continue
                                }
                            }
                        }
                    }
                    // Every failed check in a multi-byte sequence ends here.
                    return false
                }
                // A non-negative byte inside the loop advances by one.
                index = index2
            }
            return true
        }

        fun compareAndSetLoop(
            updater: AtomicReferenceFieldUpdater<z0_2, Any>,
            schedule: z0_2,
            expected: Any?,
            update: Any?
        ): Boolean {
            // Retries while the field still holds expected; returns false only once it holds
            // something else.
            while (true) {
                if (updater.compareAndSet(schedule, expected, update)) {
                    return true
                }
                if (updater[schedule] != expected) {
                    if (updater[schedule] == expected) {
                        continue
                    }

                    return false
                }
            }
        }


    open fun computeProjection(
        typeParameter: TypeParameter?,
        typeAttr: TypeAttributes,
        typeParameterUpperBoundEraser: UpperBoundEraser,
        projectionType: TypeExpression?
    ): TypeProjection {
        // Always gives an out-variance projection of projectionType; the other arguments are
        // ignored.
        return SimpleTypeProjection(projectionType, Variance.OUT_VARIANCE)
    }

        fun cameraPositionUpdate(position: CameraPosition): DelegateHolder {
            try {
                // Throws NullPointerException until cameraUpdateFactory is assigned;
                // RemoteException is rethrown unchecked as RuntimeRemoteException.
                val f = Objects.requireNonNull(cameraUpdateFactory, "CameraUpdateFactory is not initialized")
                return DelegateHolder(f!!.newCameraPosition(position))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        fun cameraBoundsUpdate(bounds: LatLngBounds, padding: Int): DelegateHolder {
            try {
                val f = Objects.requireNonNull(cameraUpdateFactory, "CameraUpdateFactory is not initialized")
                // Same rules as cameraPositionUpdate: the factory must be set, and RemoteException
                // is rethrown unchecked.
                return DelegateHolder(f!!.newLatLngBounds(bounds, padding))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        /**
         * Must be assigned before cameraPositionUpdate or cameraBoundsUpdate is called.
         */
        @JvmField
        var cameraUpdateFactory: CameraUpdateFactoryDelegate? = null
}
