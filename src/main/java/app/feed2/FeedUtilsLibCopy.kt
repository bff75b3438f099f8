package app.feed2

// Library code moved verbatim from FeedUtils.kt: R8-merged library internals that nothing in the program calls.
import androidx.compose.runtime.Composer
import com.google.android.gms.internal.play_billing.r1_2
import app.feed2.v_2
import app.ui.insets.u0_2
import java.text.ParseException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.pow
import app.text.util.d2_2
import app.text.util.l2_2
import androidx.compose.runtime.Updater
import androidx.compose.ui.materializeModifier

class FeedUtilsLibCopy {
    companion object {

        // Emits a layout node for the given modifier.
        @JvmStatic
        fun setUpNode(composer: Composer, modifier: androidx.compose.ui.Modifier) {
            val measurePolicy = u0_2.a_6
            val compositeKeyHashCode = composer.compoundKeyHash
            val materialized = composer.materializeModifier(modifier)
            val localMap = composer.currentCompositionLocalMap
            val nodeFactory = j2.g_2.a_2.b_5
            if (composer.applier == null) {
                ac.g_2.D()
            }
            // The node is opened before createNode or useNode and closed by endNode below.
            // inserting tells whether this pass creates the node or reuses the existing one.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            // The measure policy, composition locals and materialized modifier are applied between
            // opening and closing the node.
            Updater.a(
                composer,
                measurePolicy,
                j2.g_2.a_2.e
            )
            Updater.a(composer, localMap, j2.g_2.a_2.d_4)
            Updater.a(
                composer,
                materialized,
                j2.g_2.a_2.c_4
            )
            val keyHashSetter = j2.g_2.a_2.f
            // The key hash is written on insert or when it differs from the remembered value, so
            // unchanged recompositions skip the write.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode) {
                r1_2.b(compositeKeyHashCode, composer, compositeKeyHashCode, keyHashSetter)
            }
            composer.endNode()
        }


        @JvmStatic
        fun clamp(value: Int, min: Int, max: Int): Int {
            // Assumes min <= max. Otherwise a value below min gives min and any other value gives
            // max, e.g. clamp(5, 10, 0) = 10 and clamp(12, 10, 0) = 0.
            return if (value < min) min else if (value > max) max else value
        }


        @JvmStatic
        fun isPending(target: v_2): Boolean {
            // isPending needs h false and d true, while isRunning needs h true and d false, so the
            // two never hold together.
            return !target.h && target.d
        }


        @JvmStatic
        fun isStopped(target: v_2): Boolean {
            // Implies isRunning, with b() also false.
            return !target.b() && target.h && !target.d
        }


        @JvmStatic
        fun isRunning(target: v_2): Boolean {
            return target.h && !target.d
        }


        // Packs up to four 6-bit values into up to three bytes.
        @JvmStatic
        fun decodeQuad(bb: StringBuilder): String {
            // An empty builder fails with IllegalStateException.
            check(bb.length != 0) { "StringBuilder must not be empty" }
            val i1 = bb[0].code
            val i2 = if (bb.length >= 2) bb[1].code else 0
            val i3 = if (bb.length >= 3) bb[2].code else 0
            val i4 = if (bb.length >= 4) bb[3].code else 0
            // Each value must be in 0..63, or it spills into the neighbouring 6-bit field.
            // Example: 1, 2, 3, 4 gives 0x0420C4.
            val quad = (i1 shl 18) + (i2 shl 12) + (i3 shl 6) + i4
            val b1 = (quad shr 16 and 0xff).toChar()
            val b2 = (quad shr 8 and 0xff).toChar()
            val b3 = (quad and 0xff).toChar()
            val sb = StringBuilder(3)
            sb.append(b1)
            // Output length follows input length up to three. One value gives one char, two give
            // two, and three or four give three.
            if (bb.length >= 2) sb.append(b2)
            if (bb.length >= 3) sb.append(b3)
            return sb.toString()
        }

        @JvmStatic
        fun srgbToLinear(colorChannel: Float): Float {
            // Standard sRGB decoding for a channel in 0..1, with a linear segment up to 0.04045.
            // Example: 0.5 gives about 0.214.
            return if (colorChannel <= 0.04045f) {
                colorChannel / 12.92f
            } else {
                ((colorChannel + 0.055f) / 1.055f).toDouble().pow(2.4f.toDouble()).toFloat()
            }
        }

        @JvmStatic
        fun linearToSrgb(colorChannel: Float): Float {
            // Inverse of srgbToLinear. 0.0031308 is 0.04045 / 12.92, where both segments meet.
            // Example: 0.214 gives about 0.5.
            return if (colorChannel <= 0.0031308f) {
                colorChannel * 12.92f
            } else {
                (colorChannel.toDouble().pow((1.0f / 2.4f).toDouble()) * 1.055f - 0.055f).toFloat()
            }
        }


        // Runs the block in its own scope; an abort of the block is swallowed.
        @JvmStatic
        suspend fun runWithRetry(
            config: kotlin.jvm.functions.Function0<*>,
            block: kotlin.jvm.functions.Function2<*, *, *>
        ) {
            // Only s0.a_2 is swallowed. Any other exception propagates to the caller.
            try {
                s50.c0_2.c(
                    s0.d_2(
                        config,
                        block,
                        null
                    )
                )
            } catch (e: s0.a_2) {
                // aborted, nothing left to do
            }
        }

        @JvmStatic
        fun interpolateColor(
            fraction: Float,
            startValue: Int,
            endValue: Int
        ): Int {
            // Equal colors return early and stay exact, without a round trip through the float
            // conversions.
            if (startValue == endValue) {
                return startValue
            }
            // Colors are packed ARGB with 8 bits per channel. Alpha is interpolated as is, and
            // only R, G and B go through the sRGB curve.
            val startA = (startValue shr 24 and 0xff) / 255.0f
            var startR = (startValue shr 16 and 0xff) / 255.0f
            var startG = (startValue shr 8 and 0xff) / 255.0f
            var startB = (startValue and 0xff) / 255.0f

            startR = srgbToLinear(startR)
            startG = srgbToLinear(startG)
            startB = srgbToLinear(startB)

            val endA = (endValue shr 24 and 0xff) / 255.0f
            var endR = (endValue shr 16 and 0xff) / 255.0f
            var endG = (endValue shr 8 and 0xff) / 255.0f
            var endB = (endValue and 0xff) / 255.0f

            endR = srgbToLinear(endR)
            endG = srgbToLinear(endG)
            endB = srgbToLinear(endB)

            // compute the interpolated color in linear space
            var a = (endA - startA) * fraction + startA
            var r = (endR - startR) * fraction + startR
            var g = (endG - startG) * fraction + startG
            var b = (endB - startB) * fraction + startB

            // convert back to sRGB in the [0..255] range
            a *= 255.0f
            r = linearToSrgb(r) * 255.0f
            g = linearToSrgb(g) * 255.0f
            b = linearToSrgb(b) * 255.0f
            // Alpha 255 shifted by 24 sets the sign bit, so opaque results are negative Ints, as
            // packed ARGB colors usually are.
            return Math.round(a) shl 24 or
                    (Math.round(r) shl 16) or
                    (Math.round(g) shl 8) or
                    Math.round(b)
        }


        // The padding only widens the bounds when the type i is 1.
        @JvmStatic
        fun isOutsideBounds(
            target: v_2,
            startSizePx: Long,
            endSizePx: Long
        ): Boolean {
            val factor = if (target.i == 1) 1 else 0
            val position = target.c
            // target.c holds two Float bit patterns, x in the upper 32 bits and y in the lower.
            // endSizePx packs two Floats the same way, while startSizePx packs two Ints.
            val startX = Float.fromBits((position shr 32).toInt())
            val startY = Float.fromBits((position and 0xffffffffL).toInt())
            val halfW = Float.fromBits((endSizePx shr 32).toInt()) * factor
            val halfH = Float.fromBits((endSizePx and 0xffffffffL).toInt()) * factor
            // The allowed area runs from -halfW to width + halfW and from -halfH to height +
            // halfH, with edges counting as inside. Example: width 100, height 50 and padding 10
            // by 5 with i == 1 accept x in -10..110 and y in -5..55.
            val xRight = (startSizePx shr 32).toInt() + halfW
            val xLeft = -halfW
            val yBottom = -halfH
            val yTop = (startSizePx and 0xffffffffL).toInt() + halfH
            return (startX > xRight) or (startX < xLeft) or (startY < yBottom) or (startY > yTop)
        }


        @JvmStatic
        @Throws(ParseException::class)
        fun parseJwt(jwt: String): yy.b_2 {
            // Extract the header Base64URL
            val firstDotPos = jwt.indexOf(".")
            // Only the first dot is required here. The part count is checked per type below.
            if (firstDotPos == -1) {
                throw ParseException("Invalid JWT serialization: Missing dot delimiter(s)", 0)
            }
            val firstPart = xy.b_2(jwt.substring(0, firstDotPos))
            val jsonObject: Map<String, Any?>
            try {
                // A header parse failure is rethrown with offset 0 and the original message
                // appended.
                jsonObject = xy.c_2.h(-1, firstPart.c())
            } catch (e: ParseException) {
                throw ParseException("Invalid unsecured/JWS/JWE header: " + e.message, 0)
            }

            // Detect JWT type and its integrity from the alg header
            val alg = ny.e_2.a(jsonObject)
            if (alg == ny.a_2.c) {
                // Plain JWT
                val parts = ny.f_2.b(jwt)
                // An unsecured JWT must leave its third part empty.
                if (!parts[2].b.isEmpty()) {
                    throw ParseException(
                        "Unexpected third Base64URL part in the unsecured JWT object",
                        0
                    )
                }
                val plainHeader = parts[0]
                val claimsSet = parts[1]
                return yy.c_2(plainHeader, claimsSet)
            } else if (alg is ny.k) {
                // Signed JWT
                val parts = ny.f_2.b(jwt)
                if (parts.size != 3) {
                    throw ParseException("Unexpected number of Base64URL parts, must be three", 0)
                }
                return yy.d_2(
                    parts[0],
                    parts[1],
                    parts[2]
                )
            } else if (alg is ny.h_2) {
                // Encrypted JWT
                val parts = ny.f_2.b(jwt)
                // The JWE compact form has five parts: header, encrypted key, IV, ciphertext and
                // tag.
                if (parts.size != 5) {
                    throw ParseException("Unexpected number of Base64URL parts, must be five", 0)
                }
                val header = parts[0]
                val encryptedKey = parts[1]
                val iv = parts[2]
                val cipherText = parts[3]
                val authTag = parts[4]
                val msg = yy.a_2()

                // Try to parse the header first, this may throw on some invalid headers
                try {
                    msg.d = ny.i_2.d(header)
                } catch (e: ParseException) {
                    throw ParseException("Invalid JWE header: " + e.message, 0)
                }
                // Empty key, IV or tag parts are stored as null, while c keeps all five parts as
                // given.
                if (encryptedKey != null && !encryptedKey.b.isEmpty()) {
                    msg.e = encryptedKey
                } else {
                    msg.e = null
                }
                if (iv != null && !iv.b.isEmpty()) {
                    msg.f = iv
                } else {
                    msg.f = null
                }
                msg.g = cipherText
                if (authTag != null && !authTag.b.isEmpty()) {
                    msg.h = authTag
                } else {
                    msg.h = null
                }
                msg.i = ny.j_2.a_2.ENCRYPTED
                msg.c = arrayOf(header, encryptedKey, iv, cipherText, authTag)
                return msg
            } else {
                // An unrecognized algorithm type throws AssertionError, not ParseException, so
                // callers that only catch ParseException do not handle it.
                throw AssertionError("Unexpected algorithm type: $alg")
            }
        }

        // Gives the dispatcher a chance to run other work before resuming.
        @JvmStatic
        suspend fun yieldUntilIdle(): Unit = suspendCoroutineUninterceptedOrReturn sc@{ continuation ->
            val context = continuation.context
            b70.b_2.l(context)
            // Unless the intercepted continuation is an x50.e_2, the caller resumes at once
            // without suspending.
            val dispatched = continuation.intercepted() as? x50.e_2<*> ?: return@sc Unit
            val dispatcher = dispatched.e
            if (dispatcher.g1(context)) {
                dispatched.g = Unit
                dispatched.d = 1
                dispatcher.f1(context, dispatched)
            } else {
                // the marker element reports whether the dispatch happened unconfined
                val yieldContext = l2_2()
                val yieldingContext = context + yieldContext
                dispatched.g = Unit
                dispatched.d = 1
                dispatcher.f1(yieldingContext, dispatched)
                // When the marker was set, the continuation is run here on the event loop from
                // d2_2.a(). If that loop's queue is empty, the caller continues without
                // suspending.
                if (yieldContext.b) {
                    val eventLoop = d2_2.a()
                    val queue = eventLoop.e
                    if (queue == null || queue.isEmpty()) {
                        return@sc Unit
                    }
                    // 4294967296 is 1 shl 32, so any count in the upper 32 bits sends the
                    // continuation to that loop's queue instead of running it here.
                    if (eventLoop.c >= 4294967296L) {
                        // an unconfined loop is already running, queue on it
                        dispatched.g = Unit
                        dispatched.d = 1
                        eventLoop.j1(dispatched)
                        return@sc COROUTINE_SUSPENDED
                    }
                    // k1(true) is paired with i1(true) in finally, so the loop state is restored
                    // even when the run throws. The error goes to dispatched.f, not to the caller.
                    eventLoop.k1(true)
                    try {
                        dispatched.run()
                        // Drains queued work until m1() returns false.
                        while (eventLoop.m1()) {
                        }
                    } catch (e: Throwable) {
                        dispatched.f(e)
                    } finally {
                        eventLoop.i1(true)
                    }
                    return@sc Unit
                }
            }
            COROUTINE_SUSPENDED
        }


        @JvmStatic
        fun packRange(from: Int, to: Int): Long {
            if (from < 0 || to < 0) {
                throw IllegalArgumentException("start and end cannot be negative. [start: $from, end: $to]")
            }
            // from goes into the upper 32 bits and to into the lower. The mask keeps a negative to
            // from sign-extending over from. Example: packRange(3, 7) = 12884901895
            // (0x0000000300000007).
            return (from.toLong() shl 32) or (to.toLong() and 0xFFFFFFFFL)
        }


        @JvmStatic
        fun remainingDuration(
            target: v_2,
            withoutOffsets: Boolean
        ): Long {
            val elapsed = target.g
            // Computed before the check, but returned only when withoutOffsets is true or b() is
            // false. Otherwise the result is 0.
            val remainingNs = r1.c_2.f(target.c, elapsed)

            if (!withoutOffsets && target.b()) {
                return 0L
            }

            return remainingNs
        }

    }
}
