/*
 * Adapts one target object to several RxJava callback interfaces and a Firebase component factory,
 * with the kind field choosing each method's behaviour. Most branches cast target to a Kotlin
 * function of matching arity and invoke it, while kinds 26 and 15 cast it to concrete classes
 * instead. A target of the wrong type fails with ClassCastException when a method is called, not
 * when the object is built.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import logging.Logger
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import app.articlepreview.NewspaperViewHolder as SyncWorker
import app.search2.ArticleOptionsPopup as CatalogLoader
import app.feed4.FeedProvider

class DispatchingCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.BiConsumer<Any?, Any?>, io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Predicate<Any?>,
    ComponentFactory<Any>, io.reactivex.functions.BiFunction<Any?, Any?, Any?> {

    /**
     * kind is ignored here; target must always be a two-argument function.
     */
    override fun accept(p0: Any?, p1: Any?) {
        (target as (Any?, Any?) -> Any?).invoke(p0, p1)
    }

    /**
     * Any kind other than 26 throws; p0 must be a JSON object holding a "collections" array, and
     * p0 itself is returned unchanged downstream.
     */
    override fun apply(p0: Any, p1: Any): Any {
        return when (kind) {
            26 -> {
                val element = p0 as JsonElement
                val element1 = p1 as JsonElement
                val loader = target as CatalogLoader
                loader.collectionsJson = element1
                loader.updateCollections(element.asJsonObject.get("collections").asJsonArray, element1)
                element
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(p0: Any?) {
        when (kind) {
            4 -> (target as (Any?) -> Any?).invoke(p0)
            14 -> (target as (Any?) -> Any?).invoke(p0)
            // Kind 15 logs the possibly null error under the worker's tag.
            15 -> {
                val e = p0 as Throwable?
                val worker = target as SyncWorker
                val log = Logger.tree
                log.tag(worker.tag)
                log.error(e)
            }
            else -> (target as (Any?) -> Any?).invoke(p0)
        }
    }

    /**
     * The function's result must be a List or null, otherwise the cast fails.
     */
    override fun apply(p0: Any): Any? {
        return when (kind) {
            else -> (target as (Any?) -> Any?).invoke(p0) as List<*>?
        }
    }

    /**
     * A null or non-Boolean result throws rather than counting as false.
     */
    override fun test(p0: Any): Boolean {
        return when (kind) {
            else -> (target as (Any?) -> Any?).invoke(p0) as Boolean
        }
    }

    /**
     * kind is ignored: builds Firebase's heartbeat controller, through the library's own factory.
     */
    override fun create(container: ComponentContainer): Any =
        DefaultHeartBeatController.component().factory.create(container)


    /**
     * Any kind other than 26 does nothing here.
     */
    fun dispatch(items: JsonArray?, direction: Int, reason: Int) {
        when (kind) {
            26 -> (target as FeedProvider).publishItems(items, direction, reason)
        }
    }

}
