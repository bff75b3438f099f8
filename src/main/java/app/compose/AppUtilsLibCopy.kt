package app.compose

import android.os.SystemClock
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import app.cleanup.CleanupAction
import app.drawable.DefaultDisplayUtils
import app.drawable.RoundedDisplayUtils
import app.drawable.RoundedDrawable
import app.text.util.DeviceInfo
import app.typing.FiamDisplayUtils
import androidx.core.view.ViewCompat

/**
 * Library code that R8 merged into [AppUtils] (a time-based picker, a suspend cleanup helper, a drag-event
 * position, rounded-drawable shadow offsets, the in-app-messaging display-utils factory): nothing in the program
 * calls it. Kept verbatim as a library copy, outside the build.
 */
object AppUtilsLibCopy {
    fun pickThird(
        time: Long,
        first: FontDecreaseClickListener,
        second: FontDecreaseClickListener,
        third: FontDecreaseClickListener
    ): FontDecreaseClickListener = third

    fun elapsedRealTime(): Long = SystemClock.elapsedRealtime()

    /**
     * Returns first only for a negative time, because the threshold 0 * 1000000L is zero; zero and
     * positive times get second.
     */
    fun pickByTime(
        time: Long,
        first: FontDecreaseClickListener,
        second: FontDecreaseClickListener,
        third: FontDecreaseClickListener
    ): FontDecreaseClickListener = if (time < 0 * 1000000L) first else second

    /**
     * Any failure from the action is rethrown. When a different overrideError is present, the two
     * are passed together to DeviceInfo.addSuppressed first.
     */
    suspend fun <T> runSuspendWithCleanup(
        resource: T,
        action: CleanupAction<in T>,
        overrideError: Throwable?
    ) {
        try {
            action.run(resource, overrideError)
        } catch (cleanupError: Throwable) {
            // Skipped when both are the same instance, since a throwable cannot suppress itself.
            if (overrideError != null && overrideError !== cleanupError) {
                DeviceInfo.addSuppressed(cleanupError, overrideError)
            }
            throw cleanupError
        }
    }

    /**
     * X goes in the upper 32 bits and Y in the lower 32.
     */
    fun dragPosition(holder: AtomicStateHolder): Long {
        val dragEvent = holder.state as DragEvent
        val dragX = dragEvent.x
        val dragY = dragEvent.y
        return packFloats(dragX, dragY)
    }

    fun updateParentOffset(view: View, drawable: RoundedDrawable) {
        val shadow = drawable.state.shadow
        if (shadow != null && shadow.enabled) {
            var accumulated = 0.0f
            // Sums the Z of ancestors only, not the view itself. The walk stops at the first
            // parent that is not a View, such as the window root.
            var current: View? = view.parent as? View
            while (current != null) {
                accumulated += ViewCompat.ViewCompatImpl.getZ(current)
                current = current.parent as? View
            }
            // Invalidates only on a change, so repeated calls with the same ancestry do not redraw
            // the shadow.
            if (drawable.state.offset != accumulated) {
                drawable.state.offset = accumulated
                drawable.invalidateShadow()
            }
        }
    }

    fun updateBackgroundParentOffset(group: ViewGroup) {
        val bg = group.background
        if (bg is RoundedDrawable) {
            updateParentOffset(group, bg)
        }
    }

    fun applyBackgroundValue(group: ViewGroup, value: Float) {
        val bg = group.background
        if (bg is RoundedDrawable) {
            bg.elevation = value
        }
    }

    /**
     * Unknown types fall back to DefaultDisplayUtils.
     */
    fun createStrategy(type: Int): FiamDisplayUtils = when (type) {
        0 -> DefaultDisplayUtils()
        1 -> RoundedDisplayUtils()
        else -> DefaultDisplayUtils()
    }
}
