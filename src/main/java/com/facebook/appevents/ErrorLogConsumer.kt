package com.facebook.appevents

import io.reactivex.functions.Consumer
import logging.Logger

/**
 * A compiler-made rx consumer; [kind] names the call site. Kind 3 is the error consumer of the
 * subscriptions that only log a failure (the page renders and loads, the comments rows, the proxy
 * host lookup, collections): the error is logged and the stream is done.
 */
class ErrorLogConsumer(@JvmField val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            3 -> Logger.log(value as Throwable?)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    companion object {
        /**
         * A tagged log line's start: [tree] takes [tag] for its next line, and the line starts with
         * [prefix] (the callers append the rest and log it).
         */
        @JvmStatic
        fun startTaggedLine(tree: Logger.Tree, tag: String?, prefix: String?): StringBuilder {
            tree.tag(tag)
            return StringBuilder(prefix)
        }
    }
}
