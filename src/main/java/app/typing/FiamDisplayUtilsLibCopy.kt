package app.typing

import android.util.Log
import android.content.Context
import java.io.File
import kotlin.math.sqrt
import androidx.compose.ui.graphics.compositeOver

/**
 * Library code that R8 merged into [FiamDisplayUtils] (Compose geometry/velocity/switch-color/datastore
 * helpers, kotlin-reflect annotation helpers and the rest of the in-app-messaging log helpers): nothing in
 * the program calls it. Kept verbatim as a library copy, outside the build.
 */
open class FiamDisplayUtilsLibCopy {

    companion object {
        @JvmStatic
        fun unitSize(): units.ScalePair {
            return units.ScalePair(1f, 1f)
        }

        @JvmStatic
        fun roundRectOf(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float, cornerRadius: Long): geometry.RoundedRect {
            // High 32 bits hold the x radius and low 32 the y radius, as float bits. Repacking
            // yields the same 64 bits as cornerRadius, and all four corners get that one pair.
            val xRadius = Float.fromBits((cornerRadius shr 32).toInt())
            val yRadius = Float.fromBits((cornerRadius and 4294967295L).toInt())
            val packedRadius = ((xRadius.toRawBits().toLong() shl 32) or (yRadius.toRawBits().toLong() and 4294967295L))
            return geometry.RoundedRect(leftTop, rightTop, rightBottom, leftBottom, packedRadius, packedRadius, packedRadius, packedRadius)
        }

        @JvmStatic
        fun updateAnimationState(tracker: velocity.VelocityTracker, change: feed.PointerChange) {
            // A pending change starts a new gesture, so both axes and the last event time are
            // cleared before any sample is added.
            if (app.feed2.FeedUtils.isPending(change)) {
                tracker.xTracker.samples.fill(null)
                tracker.xTracker.index = 0
                tracker.yTracker.samples.fill(null)
                tracker.yTracker.index = 0
                tracker.lastEventTime = 0L
            }
            // History is added before the current position so samples reach each axis in time
            // order. Positions use the same high-x, low-y float packing as radii.
            if (!app.feed2.FeedUtils.isRunning(change)) {
                val historicalChanges = change.history ?: emptyList()
                val historicalCount = historicalChanges.size
                for (i in 0 until historicalCount) {
                    val historical = historicalChanges[i]
                    val uptime = historical.uptime
                    val positionPacked = historical.position
                    val x = Float.fromBits((positionPacked shr 32).toInt())
                    tracker.xTracker.addSample(x, uptime)
                    val y = Float.fromBits((positionPacked and 4294967295L).toInt())
                    tracker.yTracker.addSample(y, uptime)
                }
                val position = change.position
                val xCoordPacked = position shr 32
                val xCoord = Float.fromBits(xCoordPacked.toInt())
                tracker.xTracker.addSample(xCoord, change.uptime)
                val yCoordPacked = position and 4294967295L
                val yCoord = Float.fromBits(yCoordPacked.toInt())
                tracker.yTracker.addSample(yCoord, change.uptime)
            }

            // Drop stale samples when the gap since the last event is too long
            if (app.feed2.FeedUtils.isRunning(change) && change.uptime - tracker.lastEventTime > 40L) {
                tracker.xTracker.samples.fill(null)
                tracker.xTracker.index = 0
                tracker.yTracker.samples.fill(null)
                tracker.yTracker.index = 0
                tracker.lastEventTime = 0L
            }
            // Runs on every path, so it overwrites the 0 written by either reset.
            tracker.lastEventTime = change.uptime
        }

        @JvmStatic
        @JvmName("createButtonColors")
        fun createButtonColors(
            checkedThumbColor: Long,
            checkedTrackColor: Long,
            uncheckedThumbColor: Long,
            uncheckedTrackColor: Long,
            uncheckedBorderColor: Long,
            composer: androidx.compose.runtime.Composer
        ): theme.ControlColors {
            // Every read through composer happens between this call and composer.endReplaceableGroup() at the end;
            // new reads belong between them.
            composer.startReplaceableGroup(1937926421)

            val transparent = graphics.Colors.transparent
            val checkedIconColor = theme.ThemeColors.fromToken(tokens.SwitchTokens.checkedIcon, composer)
            val uncheckedIconColor = theme.ThemeColors.fromToken(tokens.SwitchTokens.uncheckedIcon, composer)

            // Each disabled color is its token faded to a fixed alpha (1.0 checked thumb, 0.12
            // tracks and border, 0.38 icons and unchecked thumb), then passed with the current
            // palette surface.
            val thumbBase = theme.ThemeColors.fromToken(tokens.SwitchTokens.disabledCheckedThumb, composer)
            val thumbOpaque = graphics.Colors.withAlpha(1.0f, thumbBase)
            val localScheme = theme.ThemeColors.localScheme

            val palette0 = composer.consume(localScheme) as theme.Palette

            val modulatedColor0 = thumbOpaque.compositeOver(palette0.surface)

            val trackBase = theme.ThemeColors.fromToken(tokens.SwitchTokens.disabledCheckedTrack, composer)
            val trackFaded = graphics.Colors.withAlpha(0.12f, trackBase)

            val palette1 = composer.consume(localScheme) as theme.Palette

            val modulatedColor1 = trackFaded.compositeOver(palette1.surface)

            val iconBase = theme.ThemeColors.fromToken(tokens.SwitchTokens.disabledCheckedIcon, composer)
            val iconFaded = graphics.Colors.withAlpha(0.38f, iconBase)

            val palette2 = composer.consume(localScheme) as theme.Palette
            val modulatedColor2 = iconFaded.compositeOver(palette2.surface)

            val uncheckedThumbBase = theme.ThemeColors.fromToken(tokens.SwitchTokens.disabledUncheckedThumb, composer)
            val uncheckedThumbFaded = graphics.Colors.withAlpha(0.38f, uncheckedThumbBase)

            val palette3 = composer.consume(localScheme) as theme.Palette
            val modulatedColor3 = uncheckedThumbFaded.compositeOver(palette3.surface)

            val uncheckedTrackBase = theme.ThemeColors.fromToken(tokens.SwitchTokens.disabledUncheckedTrack, composer)
            val uncheckedTrackFaded = graphics.Colors.withAlpha(0.12f, uncheckedTrackBase)

            val palette4 = composer.consume(localScheme) as theme.Palette
            val modulatedColor4 = uncheckedTrackFaded.compositeOver(palette4.surface)

            val uncheckedBorderBase = theme.ThemeColors.fromToken(tokens.SwitchTokens.disabledUncheckedBorder, composer)
            val uncheckedBorderFaded = graphics.Colors.withAlpha(0.12f, uncheckedBorderBase)

            val palette5 = composer.consume(localScheme) as theme.Palette
            val modulatedColor5 = uncheckedBorderFaded.compositeOver(palette5.surface)

            val uncheckedIconBase = theme.ThemeColors.fromToken(tokens.SwitchTokens.disabledUncheckedIcon, composer)
            val uncheckedIconFaded = graphics.Colors.withAlpha(0.38f, uncheckedIconBase)

            val palette6 = composer.consume(localScheme) as theme.Palette
            val modulatedColor6 = uncheckedIconFaded.compositeOver(palette6.surface)

            val colors = theme.ControlColors(
                checkedThumbColor,
                checkedTrackColor,
                transparent,
                checkedIconColor,
                uncheckedThumbColor,
                uncheckedTrackColor,
                uncheckedBorderColor,
                uncheckedIconColor,
                modulatedColor0,
                modulatedColor1,
                transparent,
                modulatedColor2,
                modulatedColor3,
                modulatedColor4,
                modulatedColor5,
                modulatedColor6
            )
            var result = colors

            composer.endReplaceableGroup()
            return result
        }

        @JvmStatic
        fun dotProduct(a: FloatArray, b: FloatArray): Float {
            // Length comes from a only: b must be at least as long, and any extra elements of b
            // are ignored.
            val commonLength = a.size
            var dotProductValue = 0f
            for (i in 0 until commonLength) {
                dotProductValue += a[i] * b[i]
            }
            return dotProductValue
        }

        @JvmStatic
        fun isUniform(cornerRadius: geometry.RoundedRect): Boolean {
            // Checks raw bits, not float values: the top-left x and y halves must match, then all
            // four corners must equal it. So 0.0 and -0.0 count as different.
            val v = cornerRadius.topLeftRadius
            val u = v ushr 32
            val w = 4294967295L and v

            if (u != w) {
                return false
            }

            if (v != cornerRadius.topRightRadius) {
                return false
            }

            if (v != cornerRadius.bottomRightRadius) {
                return false
            }

            return v == cornerRadius.bottomLeftRadius
        }


        @JvmStatic
        fun logDebugValue(message: String, value: Float) {
            logDebug("$message: $value")
        }

        @JvmStatic
        fun logDebugPoint(message: String, x: Float, y: Float) {
            logDebug("$message: ($x, $y)")
        }

        @JvmStatic
        fun logError(message: String) {
            // Errors skip the isLoggable check and are always written.
            Log.e("FIAM.Display", message)
        }

        @JvmStatic
        fun logInfo(message: String) {
            if (Log.isLoggable("FIAM.Display", 4)) { // INFO=4
                Log.i("FIAM.Display", message)
            }
        }

        @JvmStatic
        fun fitPolynomial(x: FloatArray, y: FloatArray, pointCount: Int, coefficients: FloatArray) {
            if (pointCount == 0) {
                checks.ErrorHelper.fail("At least one point must be provided")
            }

            // Polynomial degree, at most 2
            val n = if (2 < pointCount) 2 else pointCount - 1
            val nPlusOne = n + 1

            // Initialize Vandermonde matrix VT(n+1 x pointCount)
            val vt = Array(nPlusOne) { FloatArray(pointCount) }

            // Vandermonde matrix values
            for (col in 0 until pointCount) {
                // Row k of vt holds x^k for each point, e.g. x = 3 gives column 1, 3, 9.
                vt[0][col] = 1.0f

                for (row in 1..n) {
                    vt[row][col] = vt[row - 1][col] * x[col]
                }
            }

            // Orthonormal basis output
            val q_ = Array(nPlusOne) { FloatArray(pointCount) }

            // (n+1)x(n+1) upper triangular matrix R
            val r_ = Array(nPlusOne) { FloatArray(nPlusOne) }

            // QR Decomposition
            for (row in 0 until nPlusOne) {
                val basisRowVector = q_[row]
                val vtRowVector = vt[row]

                vtRowVector.copyInto(basisRowVector, 0, 0, pointCount)

                // Orthogonalize using modified Gram-Schmidt
                for (col in 0 until row) {
                    val basisRowVectorResult = basisRowVector
                    val prevBasisRowVectorResult = q_[col]

                    val projectionScalar = dotProduct(basisRowVectorResult, prevBasisRowVectorResult)

                    for (i in 0 until pointCount) {
                        basisRowVectorResult[i] -= prevBasisRowVectorResult[i] * projectionScalar
                    }
                }

                // Calculate norm of the basis vector
                var norm = sqrt(dotProduct(basisRowVector, basisRowVector).toDouble()).toFloat()
                // A column dependent on earlier ones, e.g. all x equal, has no solution.
                if (norm < 1.0E-6f) {
                    checks.ErrorHelper.fail("Vectors are linearly dependent or zero so no solution")
                }

                // Normalize basis vector
                val invNorm = 1.0f / norm
                for (i in 0 until pointCount) {
                    basisRowVector[i] *= invNorm
                }

                // Compute matrix R
                val rRowVector = r_[row]
                for (col in 0 until nPlusOne) {
                    // R is upper triangular; entries below the diagonal stay zero.
                    rRowVector[col] = if (col < row) {
                        0.0f
                    } else {
                        dotProduct(basisRowVector, vt[col])
                    }
                }
            }

            // Back substitution
            for (row in n downTo 0) {
                // Project yVector onto the current basis vector
                val qRowVector = q_[row]
                val initialCoefficent = dotProduct(qRowVector, y)

                // Subtract projections of known coefficients
                val rRowVector = r_[row]
                var coefficient = initialCoefficent
                // For row == n there are no higher coefficients and the loop is skipped.
                if (row + 1 <= n) {
                    var col = n
                    while (true) {
                        coefficient -= rRowVector[col] * coefficients[col]
                        if (col == row + 1) {
                            break
                        }
                        col--
                    }
                }

                // Divide by diagonal of R to solve for coefficient
                coefficients[row] = coefficient / rRowVector[row]
            }
        }

        @JvmStatic
        fun preferencesFile(context: Context, name: String): File {
            // The file name is the given name plus ".preferences_pb", e.g. "settings" becomes
            // "settings.preferences_pb".
            return storage.SeededRandom.resolveFile(context, "$name.preferences_pb")
        }

        @JvmStatic
        fun withKeyedValue(annotations: Annotations, fqNames: meta.AnnotationGroup): Annotations {
            // Identity check: an equal but distinct group still goes through the replace path.
            if (AnnotationsAccess.annotationGroupOf(annotations) === fqNames) {
                return annotations
            }

            // Remove any existing attribute of this kind from the given annotations
            val properties = AnnotationsAccess.properties

            val property = properties[0]
            val existing = AnnotationsAccess.delegate.getValue(annotations, property) as ArticleFragment?

            var annotations: Annotations = annotations
            if (existing != null) {
                // A new Annotations is created only if filtering removed something; otherwise the
                // same instance is kept.
                val annotations2 = if (annotations.isEmpty()) annotations else {
                    val filtered = annotations.values.filter { it != existing }
                    if (filtered.size == annotations.values.entryCount()) annotations else Annotations.create(filtered)
                }
                annotations = annotations2 ?: annotations
            }

            // An empty group only removes the old fragment; nothing is added.
            if (fqNames.iterator().hasNext() || !fqNames.isEmpty()) {
                val j2 = ArticleFragment(fqNames)
                val keyClass = j2.keyClass()

                val c1 = Annotations.Companion
                val fqName2 = keyClass.className()!!

                val key = c1.idFor(c1.ids, fqName2, common.SwitchFunction(2, c1))

                // The new fragment is added only when no attribute with its key remains.
                if (annotations.values.get(key) == null) {
                    if (annotations.isEmpty()) {
                        return Annotations(listOf(j2))
                    } else {
                        val arrayList = annotations.toList() + j2
                        return Annotations.create(arrayList)
                    }
                }
            }

            val result = annotations
            return result
        }

        @JvmStatic
        fun fromCollection(fqNames: meta.AnnotationGroup): Annotations {
            // Empty groups map to the shared empty Annotations instead of a wrapper around an
            // empty fragment.
            return if (fqNames.isEmpty()) {
                Annotations.empty
            } else {
                Annotations.create(listOf(ArticleFragment(fqNames)))
            }
        }
    }

    open fun drawPoint(target: drawing.DrawTarget, u: Float, v: Float) {
        throw NullPointerException()
    }
}
