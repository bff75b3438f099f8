package anim

import io.reactivex.functions.Consumer
import logging.Logger

/**
 * Compiler-merged target-less error consumer; [kind] names the call site. 1: a library item
 * download that could not start (MyLibraryItemDownloader.start) is logged; the item keeps its
 * state.
 */
class Interpolator(val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.error(error)
    }
}
