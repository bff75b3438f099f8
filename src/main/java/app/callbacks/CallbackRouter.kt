/*
 * Adapts one target object to several RxJava callback interfaces and picks its behaviour from the
 * integer kind given at construction. Most kinds cast the target to a Kotlin function and pass the
 * arguments through unchanged. A few kinds run their own logic instead: publishing a service's
 * user info, reporting device authorization failures, queuing white and color masthead downloads,
 * and producing retry delays. Kind and target are fixed for each instance, and a target of the
 * wrong type for its kind fails with a ClassCastException.
 */
package app.callbacks

import android.content.Context
import android.text.TextUtils


import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.view.model.UserInfo

import app.auth.AuthorizationHandler


import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import app.library.SecondaryDownloadCallback as ColorImageListener
import app.library.IssueSyncer as ServiceImageUpdater
import app.library.DownloadFileCallback as WhiteImageListener


import app.ui2.TaskExecutor as DownloadQueue

class CallbackRouter(@JvmField val kind: Int, @JvmField val target: Any) : io.reactivex.functions.BiConsumer<Any?, Any?>,
        io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.BiFunction<Any?, Any?, Any?>,
        io.reactivex.functions.Function3<Any?, Any?, Any?, Any?>, io.reactivex.functions.Predicate<Any?> {

    /**
     * Two-argument consumer path: the target must be a two-parameter function, its result is
     * discarded, and kind is not checked.
     */
    override fun accept(o: Any?, o1: Any?) {
        (target as (Any?, Any?) -> Any?).invoke(o, o1)
    }

    /**
     * Argument order is rights, billing metadata, then the third object, and each must be a
     * JsonElement holding a JSON object or asJsonObject throws.
     */
    override fun apply(o1: Any, o2: Any, o3: Any): Any {
        val userRights = (o1 as JsonElement).asJsonObject
        val billingMetadata = (o2 as JsonElement).asJsonObject

        val userInfo = UserInfo(
            userRights,
            billingMetadata,
            (o3 as JsonElement).asJsonObject
        )

        val service = target as Service
        // The JSON form is stored under the service id first and the in-memory copy is replaced
        // next. The event is posted last, so any listener reading service.userInfo sees the new
        // value.
        app.service.update.ServiceUpdater.updateUserInfo(service.serviceId, userInfo.toJson())
        service.userInfo = userInfo
        app.bus.EventBus.instance.post(app.events.ServiceUserInfoChangedEvent(service))

        return userInfo
    }

    /**
     * Single-argument consumer; any kind not listed here throws IllegalArgumentException naming
     * the kind.
     */
    override fun accept(o: Any?) {
        when (kind) {
            1 -> {
                val client = target as AuthorizationHandler
                val throwable = o as Throwable
                // The in-progress flag is cleared before updateState, so the handler leaves its
                // busy state whatever the failure type.
                client.inProgress = false
                client.updateState()
                logging.Logger.tag("DeviceAuthorization")
                logging.Logger.e(throwable)
                val context: Context = client.context
                // For example, a ResponseException with errorCode 403 and an empty message becomes
                // "403: " followed by the device authorization error text, while an IOException
                // always gets the connection error text.
                var errorMessage: String? = ""
                val connectionError = throwable is IOException
                if (connectionError) {
                    errorMessage = context.getString(R.string.error_connection)
                } else if (throwable is ResponseException) {
                    errorMessage = throwable.message
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = context.getString(R.string.error_device_authorization)
                    }
                    errorMessage = throwable.errorCode.toString() + ": " + errorMessage
                } else if (throwable is Exception) {
                    errorMessage = context.getString(R.string.error_device_authorization)
                }
                // An IOException is shown with false and any other Exception with true; a
                // Throwable that is not an Exception is only logged.
                if (connectionError) {
                    client.showError(errorMessage, false)
                } else if (throwable is Exception) {
                    client.showError(errorMessage, true)
                }
            }
            2 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            7 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            10 -> {
                (target as app.dialog2.ProcessingTransformer<*>).dismissProgress()
            }
            11 -> {
                // Queues up to two one-tile downloads for the logo, white then color, each from a
                // request built at 24 dp converted to pixels.
                val logo = o as catalog3.ImageInfo
                val updater = target as ServiceImageUpdater
                val tiles = arrayListOf<String>()
                // blockingGet holds the calling thread until the request string is produced.
                tiles.add(catalog3.ImageInfo.ImageLoader.createRequest(app.text.util.DeviceInfo.dpToPx(24), logo.whiteImageId).blockingGet() as String)
                val download = app.download4.DownloadTask(10, tiles, updater.item.whiteMastheadDir, updater.item)
                download.completionListener.set(WhiteImageListener(updater))
                // The white slot is infoTask; ViewCallbackRouter kind 12 resets it to null, which
                // lets a later call queue a new white download.
                val whiteRef: AtomicReference<app.download4.DownloadTask?> = updater.infoTask
                var queue: DownloadQueue
                // A download is queued only if none of its kind is pending yet
                do {
                    // If the swap fails but the slot reads null again, the loop retries. If the
                    // slot holds another task, the loop ends without submitting, and the color
                    // step still runs.
                    val stored = whiteRef.compareAndSet(null, download)
                    // queue is read on every pass, so it is assigned before the color submission
                    // below even when no white task was stored.
                    queue = updater.queue
                    if (stored) {
                        queue.submit(download)
                        break
                    }
                } while (whiteRef.get() == null)
                val colorTiles = arrayListOf<String>()
                colorTiles.add(catalog3.ImageInfo.ImageLoader.createRequest(app.text.util.DeviceInfo.dpToPx(24), logo.colorImageId).blockingGet() as String)
                val creatorDownload = app.download4.DownloadTask(10, colorTiles, updater.item.colorMastheadDir, updater.item)
                creatorDownload.completionListener.set(ColorImageListener(updater))
                // The color slot is layoutTask. When another task already occupies it, the method
                // returns without queuing the color download.
                val colorRef: AtomicReference<app.download4.DownloadTask?> = updater.layoutTask
                while (!colorRef.compareAndSet(null, creatorDownload)) {
                    if (colorRef.get() != null) {
                        return
                    }
                }
                queue.submit(creatorDownload)
            }
            12 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            21 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            24 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            25 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            27 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            28 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /**
     * Every kind other than 16 passes the argument to a one-parameter function target and returns
     * its result; unlike accept, an unlisted kind does not throw here.
     */
    override fun apply(o: Any): Any? {
        when (kind) {
            16 -> {
                val throwable = o as Throwable
                val retry = target as nw.RetryWithDelay
                val result: io.reactivex.Flowable<Long>
                // attempts is incremented before the comparison, so with maxAttempts 3 the first
                // two failures yield a delay and the third yields the error.
                if (++retry.attempts < retry.maxAttempts) {
                    val delay = retry.delayMillis
                    val unit = TimeUnit.MILLISECONDS
                    val scheduler = io.reactivex.schedulers.Schedulers.computation()
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null")
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null")
                    // Emits one value after delayMillis on the computation scheduler; a negative
                    // delay is clamped to zero.
                    result = io.reactivex.internal.operators.flowable.FlowableTimer(Math.max(0L, delay), unit, scheduler)
                } else {
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(throwable, "throwable is null")
                    val errorSupplier = io.reactivex.internal.functions.Functions.justCallable(throwable)
                    // With no attempts left, the returned Flowable fails at once with the same
                    // throwable, so the original failure is passed on.
                    result = io.reactivex.internal.operators.flowable.FlowableError<Long>(errorSupplier)
                }
                return result
            }
            9 -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
            8 -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
            20 -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
            22 -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
            6 -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
            else -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
        }
    }

    /**
     * The target's result is returned as non-null Any, so a null result fails here.
     */
    override fun apply(p0: Any, p1: Any): Any {
        return (target as (Any?, Any?) -> Any?).invoke(p0, p1) as Any
    }

    /**
     * The target's result must be a Boolean; any other value throws a ClassCastException.
     */
    override fun test(p0: Any): Boolean {
        return (target as (Any?) -> Any?).invoke(p0) as Boolean
    }
}
