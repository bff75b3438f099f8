/*
 * Turns each log call into a java.util.logging LogRecord and pushes it into a serialized subject
 * whose stream is observed on the computation scheduler. The stream's map step is built with
 * MultiCaseFunction case 0, which opens a rotating FileHandler in the internal logs directory and
 * stores it in fileHandler.
 */
package app.logging

import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.util.Log
import app.account.ForwardingListener
import app.article2.ResultTransformer
import app.callbacks6.CallbackAdapter
import app.catalog.BranchFunction
import app.dispatch.ActionRouter
import io.reactivex.BackpressureStrategy
import logging.Logger
import io.reactivex.internal.operators.flowable.FlowableMap
import java.util.logging.FileHandler
import java.util.logging.Level
import java.util.logging.LogRecord

class FileLogTree(context: Context) : Logger.Tree() {
    var fileHandler: FileHandler? = null
    /**
     * Serialized so that log calls from several threads can push records without overlapping
     * onNext calls.
     */
    val subject = io.reactivex.subjects.PublishSubject.create<LogRecord>().toSerialized()

    init {
        // Records that arrive while the 1024-slot buffer is full are dropped rather than blocking
        // the logging caller.
        val source = subject
            .toFlowable(BackpressureStrategy.DROP)
            .observeOn(Schedulers.computation(), false, 1024)
        val mapped = FlowableMap<LogRecord, Any>(source, ActionRouter(4, MultiCaseFunction(0, context, this)))
        mapped.subscribe(
            CallbackAdapter(5, BranchFunction(6, this)),
            ForwardingListener(5, ResultTransformer(1))
        )
    }

    override fun log(priority: Int, tag: String?, message: String) {
        // ERROR, WARN and INFO map to their matching Level; every other priority, such as DEBUG or
        // VERBOSE, becomes Level.ALL. A null tag is written as the text null.
        when (priority) {
            Log.ERROR -> subject.onNext(
                LogRecord(
                    Level.SEVERE,
                    tag + ": " + message
                )
            )

            Log.WARN -> subject.onNext(
                LogRecord(
                    Level.WARNING,
                    tag + ": " + message
                )
            )

            Log.INFO -> subject.onNext(
                LogRecord(
                    Level.INFO,
                    tag + ": " + message
                )
            )

            else -> subject.onNext(
                LogRecord(
                    Level.ALL,
                    tag + ": " + message
                )
            )
        }
    }
}
