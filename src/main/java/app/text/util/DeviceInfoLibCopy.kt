package app.text.util

import android.view.animation.AnimationUtils
import animation.AnimationTarget
import transition.Transition
import com.evsanor.pressreader.android.R
import com.google.android.gms.internal.icing.i_2
import com.google.android.gms.internal.play_billing.y3_2
import com.google.android.gms.internal.play_billing.z3_2
import androidx.compose.runtime.Composer
import com.google.android.gms.internal.icing.d_2
import com.google.android.gms.internal.measurement.w5_2
import com.google.android.gms.internal.measurement.x5_2
import com.google.android.gms.internal.measurement.y5_2
import com.google.common.base.VerifyException
import kotlin.coroutines.Continuation
import descriptors.ExtendedPackageProvider
import descriptors.PackageProvider
import dispatch.DispatchContinuation
import geometry.OffsetMath
import names.FqName
import names.Name
import platform.PlatformCompat
import pointer.TouchChange
import pointer.TouchEvent
import qrcode.ByteGrid
import renderer.Keywords
import saveable.SaveableHolder
import saveable.SaveableHolderUpdate
import saveable.SaveableStateRegistries
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import saveable.Savers
import java.io.Serializable
import java.util.Arrays

/**
 * Library code that R8 merged into the companion of [DeviceInfo] (kotlin-reflect package/name helpers, Compose
 * rememberSaveable, Guava verify, measurement memoizing supplier, coroutine debug strings, QR-code run penalty,
 * pointer-input centroids): nothing in the program calls it. Kept verbatim as a library copy, outside the build.
 */
object DeviceInfoLibCopy {

        @JvmStatic
        fun PackageProvider.packagesOf(fqName: FqName): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            collectPackagesTo(fqName, list)
            return list
        }

        @JvmStatic
        fun PackageProvider.collectPackagesTo(fqName: FqName, list: ArrayList<Any?>) {
            // An extended provider fills the list directly and skips building an intermediate
            // collection.
            if (this is ExtendedPackageProvider) {
                collectPackages(fqName, list)
                return
            }
            list.addAll(getPackages(fqName) as Collection<Any?>)
        }

        @JvmStatic
        fun PackageProvider.isPackageEmpty(fqName: FqName): Boolean {
            if (this is ExtendedPackageProvider) {
                // An extended provider answers without collecting packages into a list.
                return isEmpty(fqName)
            }
            return packagesOf(fqName).isEmpty()
        }

        @JvmStatic
        fun rememberSaveable(
            inputs: Array<Any?>,
            saver: Saver<*, *>?,
            init: () -> Any?,
            composer: Composer,
            changed: Int,
            defaults: Int
        ): Any? {
            // Bit 1 of the defaults mask selects the automatic saver.
            val finalSaver = (if ((defaults and 2) != 0) Savers.AUTO_SAVER else saver) as Saver<*, *>
            // The key is the compound key hash in base 36, so the same call site restores under
            // the same key.
            val key = composer.compoundKeyHash.toString(36)
            val registry = composer.consume(SaveableStateRegistries.LOCAL_REGISTRY) as SaveableStateRegistry?
            var remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                // A restored value takes priority over init(). init() runs only when the registry
                // is absent or holds nothing under this key.
                val restored = registry?.consumeRestored(key)
                val restoredValue = if (restored != null) {
                    (finalSaver.restore as (Any?) -> Any?).invoke(restored)
                } else {
                    null
                }
                val initialValue = restoredValue ?: init()
                val created = SaveableHolder<Any?>(finalSaver, registry, key, initialValue, inputs)
                composer.updateRememberedValue(created)
                remembered = created
            }
            val holder = remembered as SaveableHolder<*>
            // If inputs differ from those the holder was created with, the stored value is dropped
            // and init() runs again. A stored null also triggers init().
            var value: Any? = if (Arrays.equals(inputs, holder.inputs)) holder.value else null
            if (value == null) {
                value = init()
            }
            val needsUpdate = composer.changedInstance(holder) or
                    ((((changed and 0x70) xor 0x30) > 32) && composer.changedInstance(finalSaver)) or
                    composer.changedInstance(registry) or
                    composer.changed(key) or
                    composer.changedInstance(value) or
                    composer.changedInstance(inputs)
            // This second remembered slot holds the update effect. It is rebuilt when any compared
            // value changed or on first composition.
            var effect = composer.rememberedValue()
            if (needsUpdate || effect === Composer.Empty) {
                val update = SaveableHolderUpdate(holder, finalSaver, registry, key, value, inputs)
                composer.updateRememberedValue(update)
                effect = update
            }
            // The effect is recorded on every composition, including ones that reused it
            // unchanged.
            composer.recordSideEffect(effect as () -> Unit)
            return value
        }

        // Wraps keywords and names that are not plain identifiers in backticks.
        @JvmStatic
        fun Name.render(): String {
            val text = asString()
            // An empty name fails isNotEmpty and is rendered as two backticks.
            if (!Keywords.ALL.contains(text) &&
                text.all { Character.isLetterOrDigit(it) || it == '_' } &&
                text.isNotEmpty() &&
                Character.isJavaIdentifierStart(text.codePointAt(0))
            ) {
                return asString()
            }
            return "`" + asString() + "`"
        }

        @JvmStatic
        fun renderFqName(segments: List<Name>): String {
            val builder = StringBuilder()
            for (name in segments) {
                if (builder.length > 0) {
                    builder.append(".")
                }
                builder.append(name.render())
            }
            return builder.toString()
        }

        @JvmStatic
        fun Continuation<*>.toDebugString(): String {
            if (this is DispatchContinuation) {
                return toString()
            }
            // toString() may throw, so the class name is used instead. The identity hash is
            // appended either way.
            return runCatching { this.toString() + "@" + hexAddress(this) }
                .getOrElse { this.javaClass.name + "@" + hexAddress(this) }
        }

        @JvmStatic
        fun verify(template: String, argument: Any?, expression: Boolean) {
            // The message is formatted only when the check fails.
            if (!expression) {
                throw VerifyException(d_2.x(template, argument))
            }
        }

        @JvmStatic
        fun memoize(delegate: w5_2): w5_2 {
            // A delegate that is already y5_2 or x5_2 is returned unchanged, so it is never
            // wrapped twice.
            if (delegate !is y5_2) {
                if (delegate is x5_2) {
                    return delegate
                }
                if (delegate is Serializable) {
                    return x5_2(delegate)
                }
                val supplier = y5_2()
                supplier.b = delegate
                return supplier
            }
            return delegate
        }

        @JvmStatic
        fun Throwable.addSuppressedIfDistinct(exception: Throwable) {
            // A throwable cannot suppress itself. The same instance is therefore skipped.
            if (this !== exception) {
                PlatformCompat.IMPLEMENTATION.addSuppressed(this, exception)
            }
        }

        // Penalty for runs of five or more equal cells along rows or columns.
        @JvmStatic
        fun applyRunPenalty(grid: ByteGrid, isHorizontal: Boolean): Int {
            val outerLimit = if (isHorizontal) grid.height else grid.width
            val innerLimit = if (isHorizontal) grid.width else grid.height
            var penalty = 0
            for (outer in 0 until outerLimit) {
                // Whether or not the first cell equals -1, runLength becomes 1 on it.
                var previous: Byte = -1
                var runLength = 0
                for (inner in 0 until innerLimit) {
                    val cells = grid.cells
                    val value = if (isHorizontal) cells[outer][inner] else cells[inner][outer]
                    if (value == previous) {
                        runLength++
                    } else {
                        if (runLength >= 5) {
                            // A run of n ≥ 5 equal cells adds n − 2. A run of 5 adds 3 and a run
                            // of 7 adds 5. Shorter runs add nothing.
                            penalty += runLength - 2
                        }
                        runLength = 1
                        previous = value
                    }
                }
                // This flushes a run that reaches the end of the row or column, which the loop
                // never closes.
                if (runLength >= 5) {
                    penalty += runLength - 2
                }
            }
            return penalty
        }

        @JvmStatic
        fun calculateCentroid(event: TouchEvent, useCurrent: Boolean): Long {
            val changes = event.changes
            val size = changes.size
            var centroid = 0L
            var count = 0
            for (index in 0 until size) {
                val change = changes[index] as TouchChange
                // Only pointers down in both the previous and current event count. Pointers just
                // pressed or just released are excluded.
                if (change.pressed && change.previousPressed) {
                    centroid = OffsetMath.plus(centroid, if (useCurrent) change.position else change.previousPosition)
                    count++
                }
            }
            // With no pointer held across both events, UNSPECIFIED_OFFSET is returned rather than
            // dividing by zero.
            if (count == 0) {
                return UNSPECIFIED_OFFSET
            }
            return OffsetMath.div(count, centroid)
        }

        @JvmStatic
        fun calculateCentroidSize(event: TouchEvent, useCurrent: Boolean): Float {
            val centroid = calculateCentroid(event, useCurrent)
            var distanceSum = 0.0f
            // The centroid is unspecified only when count would be zero, so the division below
            // never sees zero.
            if (OffsetMath.isEqual(centroid, UNSPECIFIED_OFFSET)) {
                return 0.0f
            }
            val changes = event.changes
            val size = changes.size
            var count = 0
            for (index in 0 until size) {
                val change = changes[index] as TouchChange
                if (change.pressed && change.previousPressed) {
                    distanceSum = OffsetMath.getDistance(
                        OffsetMath.minus(if (useCurrent) change.position else change.previousPosition, centroid)
                    ) + distanceSum
                    count++
                }
            }
            // This is the mean distance from the centroid. Pointers at (0,0) and (10,0) give
            // centroid (5,0) and size 5.
            return distanceSum / count
        }
}

/**
 * The play-billing, icing and Glide view-transition members R8 merged onto DeviceInfo's instance side (nothing
 * constructs a DeviceInfo).
 */
class DeviceInfoInstanceLibCopy : i_2, z3_2, Transition {

    override fun transition(currentTarget: Any?, animation: AnimationTarget): Boolean {
        animation.view?.let { view ->
            view.clearAnimation()
            view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.popup_out_scale))
        }
        return false
    }

    override fun a(cls: Class<*>): y3_2 {
        throw IllegalStateException("This should never be called.")
    }

    override fun b(cls: Class<*>): Boolean {
        return false
    }
}
