/*
 * One adapter class implements many callback interfaces: RxJava Function, Consumer, Predicate,
 * BiConsumer and SingleOnSubscribe, plus a popup item listener, an image callback, a sync
 * callback, an instance factory and a deferred-value handler. Methods that serve several roles
 * pick their behaviour by kind, and target is either a lambda or the object that acts. Many kinds
 * just invoke target as a function. Others hold inline logic: loading thumbnails, rendering
 * collections, building a name-to-collections map, registering an analytics listener and opening a
 * page archive. Each instance only works when handed to the interface its kind was built for, with
 * a target of the type that branch casts to.
 */
package com.facebook.login.widget

import android.net.Uri
import android.util.Log
import android.view.View

import analytics.AnalyticsConnection
import analyticsbridge.AnalyticsListener
import analyticsbridge.AnalyticsProxy

import breadcrumbhandler.BreadcrumbHandler
import breadcrumbs.BreadcrumbReceiver

import collectionmodel.CollectionEntry

import com.facebook.internal.ImageRequest
import com.facebook.internal.ImageResponse
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.pageslider.PageArchiveSource


import components.DependencyContainer
import components.InstanceFactory

import crashlog.CrashLogger
import crashreporting.OriginEventLogger

import deferred.DeferredValue
import deferred.ValueProvider

import di.ServiceLocator

import display.DisplayMode

import app.bus.EventBus
import eventlogging.BlockingEventLogger
import events.DisplayModeEvent

import flows.FlowStepFragment


import ioutils.Streams

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile

import launch.MainActivityAction

import library.CollectionsPresenter

import logging.Logger

import observables.ValueEmitter

import popups.ActionPopup



import readerdialogs.ReaderOptionsDialog

import repository.ServiceSync


import states.ScreenState

import thumbnails.ThumbnailCallback
import thumbnails.ThumbnailRequest

import widgets.ProgressPopup

/**
 * Only accept(value), apply and onItemSelected read kind. Every other interface method ignores
 * kind and acts on target directly.
 */
@Suppress("UNCHECKED_CAST")
class FlowCallbackDispatcher(val kind: Int, val target: Any?) : ImageRequest.Callback, io.reactivex.functions.Function<Any?, Any?>,
    ActionPopup.ItemListener, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Predicate<Any?>, ServiceSync.Callback, io.reactivex.SingleOnSubscribe<Any?>,
    InstanceFactory<Any?>, io.reactivex.functions.BiConsumer<Any?, Any?>, DeferredValue.Handler<Any?> {

    /**
     * Passes both values to the two-argument lambda in target and discards what it returns.
     */
    override fun accept(first: Any?, second: Any?) {
        (target as (Any?, Any?) -> Any?).invoke(first, second)
    }

    override fun accept(value: Any?) {
        // The listed kinds call the target lambda and drop its result. Kind 13 starts a thumbnail
        // load. Every kind not listed treats the value as collections JSON for a presenter.
        when (kind) {
            1 -> (target as (Any?) -> Any?).invoke(value)
            3 -> (target as (Any?) -> Any?).invoke(value)
            5 -> (target as (Any?) -> Any?).invoke(value)
            6 -> (target as (Any?) -> Any?).invoke(value)
            9 -> (target as (Any?) -> Any?).invoke(value)
            12 -> (target as (Any?) -> Any?).invoke(value)
            13 -> {
                val emitter = value as ValueEmitter
                val request = target as ThumbnailRequest
                val loader = ServiceLocator.getInstance().imageLoader()
                val callback = ThumbnailCallback(emitter)
                val context = request.context
                // For kind 13 the value is the single's emitter, wrapped in a ThumbnailCallback.
                // The loader's task is stored on the request, so the request keeps the handle of
                // the load it started.
                request.task = loader.load(context, request.source, true, callback)
            }

            17 -> (target as (Any?) -> Any?).invoke(value)
            19 -> (target as (Any?) -> Any?).invoke(value)
            25 -> (target as (Any?) -> Any?).invoke(value)
            27 -> (target as (Any?) -> Any?).invoke(value)
            28 -> (target as (Any?) -> Any?).invoke(value)
            else -> {
                val element = value as JsonElement
                val presenter = target as CollectionsPresenter
                presenter.collectionsJson = element
                // Stores the JSON on the presenter first, then renders it with an empty JsonArray
                // as the first argument.
                presenter.render(JsonArray(), presenter.collectionsJson)
            }
        }
    }

    override fun apply(value: Any): Any? {
        // The lambda's result is cast to the type that belongs to the kind. Because each cast is
        // nullable, a null result passes, but a result of another type throws.
        return when (kind) {
            7 -> (target as (Any?) -> Any?).invoke(value) as ScreenState?
            8 -> (target as (Any?) -> Any?).invoke(value) as io.reactivex.Single<*>?
            11 -> (target as (Any?) -> Any?).invoke(value) as Unit?
            16 -> (target as (Any?) -> Any?).invoke(value) as Unit?
            20 -> (target as (Any?) -> Any?).invoke(value) as Service?
            21 -> {
                // Each result holds the collections of the name at the same position
                val results = value as Array<Any?>
                // Results are read by position in the iteration order of this same set, so the
                // results array must be built in that order and hold at least as many entries as
                // there are names. For example, if names iterates as "a" then "b", results[0]
                // belongs to "a" and results[1] to "b".
                val names = target as HashSet<String>
                val map = HashMap<String, HashSet<CollectionEntry>>(names.size)
                var index = 0
                for (name in names) {
                    // Each result must be a JSON object with a "collections" array. Gson's get
                    // returns null for a missing member, and asJsonArray then fails on it.
                    val array = (results[index] as JsonElement).asJsonObject.get("collections").asJsonArray
                    val set = HashSet<CollectionEntry>(array.size())
                    for (j in 0 until array.size()) {
                        set.add(CollectionEntry(array.get(j).asJsonObject))
                    }
                    map[name] = set
                    index++
                }
                map
            }

            else -> (target as (Any?) -> Any?).invoke(value) as Uri?
        }
    }

    /**
     * Ignores the container and hands back the same target object on every call.
     */
    override fun create(container: DependencyContainer?): Any? {
        return target
    }

    override fun onSynced() {
        val activity = target as MainActivity
        activity.pendingAction = null
        // pendingAction is cleared before the launch intent is processed again.
        activity.processIntent(activity.launchIntent, MainActivityAction(2, activity))
    }

    /**
     * Tries to register the listener under "clx" and falls back to "crash". Only after a
     * registration succeeds are the breadcrumb receiver and event logger wired into both the
     * listener and the proxy.
     */
    override fun handle(provider: ValueProvider<Any?>) {
        val proxy = target as AnalyticsProxy
        val logger = CrashLogger.INSTANCE
        logger.debug("AnalyticsConnector now available.")
        val connector = provider.get() as AnalyticsConnection
        val originLogger = OriginEventLogger(connector)
        val listener = AnalyticsListener()
        var handle = connector.registerListener("clx", listener)
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null)
            }
            handle = connector.registerListener("crash", listener)
            if (handle != null) {
                Log.w("FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null)
            }
        }
        if (handle != null) {
            logger.debug("Registered Firebase Analytics listener.")
            val receiver = BreadcrumbReceiver()
            val unit = TimeUnit.MILLISECONDS
            val eventLogger = BlockingEventLogger(originLogger)
            // Moving the pending handlers and all four assignments happen under the proxy's
            // monitor, so any code that also locks proxy sees either none or all of them.
            synchronized(proxy) {
                for (handler in proxy.pendingHandlers as ArrayList<BreadcrumbHandler>) {
                    receiver.registerHandler(handler)
                }
                listener.breadcrumbReceiver = receiver
                listener.eventLogger = eventLogger
                proxy.breadcrumbSource = receiver
                proxy.eventLogger = eventLogger
            }
            return
        }
        // Reached only when both registrations returned null.
        logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null)
    }

    // Opens the first non-empty archive; the result is either delivered or closed
    override fun subscribe(emitter: io.reactivex.SingleEmitter<Any?>) {
        val source = target as PageArchiveSource
        var file: ZipFile? = null
        try {
            val list = ArrayList<File>()
            // Flag bit 0x800 adds the primary archive and bit 0x10 the secondary one, and the
            // primary is tried first. With flags 0x810, both are listed in that order.
            if ((source.issue.flags.get() and 0x800) != 0) {
                list.add(source.issue.primaryArchive())
            }
            if ((source.issue.flags.get() and 0x10) != 0) {
                list.add(source.issue.secondaryArchive())
            }
            for (archive in list) {
                if (emitter.isDisposed()) {
                    break
                }
                // A missing or empty file is skipped. A ZipFile that fails to open is reported,
                // and the loop moves on to the next archive.
                if (archive.exists() && archive.length() > 0L) {
                    try {
                        file = ZipFile(archive)
                    } catch (e: Throwable) {
                        Logger.report(e)
                    }
                }
                if (file != null) {
                    break
                }
            }
        } catch (e: Throwable) {
            // Catches failures outside the inner try, such as those from reading the flags or the
            // archive getters.
            Logger.report(e)
        } finally {
            // If no archive opened, the null reaches the subscriber as a NullPointerException
            // error. If the subscriber was disposed, an opened zip is closed instead of being
            // handed over.
            if (emitter.isDisposed()) {
                Streams.closeQuietly(file)
            } else {
                emitter.onSuccess(file)
            }
        }
    }

    /**
     * The position is ignored by every kind.
     */
    override fun onItemSelected(position: Int) {
        when (kind) {
            // Kind 2 dismisses the progress popup if one exists, then calls U() on the flow's
            // pending step when one is set.
            2 -> {
                val fragment: FlowFragment = target as FlowStepFragment
                val popup = fragment.progressPopup
                if (popup != null) {
                    popup.dismiss()
                }
                val pending = (fragment.router() as FlowRouterFragment.Router).host.flowState().pendingStep
                if (pending != null) {
                    pending.U()
                }
            }

            4 -> {
                (target as ProgressPopup).dismiss()
                // The List display mode is announced on the event bus only after the popup is
                // dismissed.
                EventBus.bus.post(DisplayModeEvent(DisplayMode.List))
            }

            else -> {
                // The active panel is closed before the reader options dialog opens.
                val reader = target as NewspaperView
                reader.closePanel(reader.activePanel)
                ReaderOptionsDialog(reader).show()
            }
        }
    }

    override fun onCompleted(response: ImageResponse?) {
        ProfilePictureView.a(target as ProfilePictureView, response)
    }

    override fun test(value: Any): Boolean {
        // The lambda must return a Boolean; any other result throws on the cast.
        return (target as (Any?) -> Any?).invoke(value) as Boolean
    }

    /**
     * The view argument is not stored. This constructor always builds kind 4 with the popup as
     * target, which is the dismiss-and-switch-to-list branch of onItemSelected.
     */
    constructor(view: View, popup: ProgressPopup) : this(4, popup)
}
