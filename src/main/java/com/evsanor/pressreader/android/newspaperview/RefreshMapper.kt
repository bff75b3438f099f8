package com.evsanor.pressreader.android.newspaperview

import io.reactivex.functions.Predicate
import java.lang.ref.WeakReference

/**
 * The refresh ticks of a page overlay pass once its page can be drawn (its bitmap or tiles are
 * loaded) or the view it draws in is gone.
 */
class RefreshMapper(val overlay: PageOverlay, val reference: WeakReference<*>) : Predicate<Long> {
    override fun test(tick: Long): Boolean = reference.get() == null || overlay.isReady()
}

/** Redraws the view of a page overlay (when it is still there) once the page has loaded. */
class RefreshConsumer(val reference: WeakReference<*>) : io.reactivex.functions.Consumer<Long> {
    override fun accept(tick: Long) {
        (reference.get() as? android.view.View)?.postInvalidate()
    }
}
