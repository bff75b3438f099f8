/*
 * Adapts one object to several RxJava and Play Services callback interfaces, acting on the target
 * passed to the constructor. Only accept chooses a branch by kind, casting target to a listener or
 * view and forwarding the value; apply, then, test, subscribe and onSuccess each cast target to
 * one fixed type whatever kind is. apply parses a search response for a SearchSource, advancing
 * its page or marking it exhausted, and subscribe builds comment thread view holders ahead of time
 * for a RawCommentsThreadView. A target of the wrong type for the method called fails with
 * ClassCastException.
 */
package app.feed4

import android.util.Pair
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.puzzles.ActionClickListener as ClickAction
import app.catalog2.CatalogUiLambda
import app.catalog.CatalogLambda2
import app.comments.CommentThreadAdapter
import app.di5.AppContainer
import app.events.EventCallback
import app.listeners.ValueHandler
import app.feed.item.DisplayItem
import app.feed.item.ErrorItem
import app.feed.item.ProgressItem
import app.listeners.CallbackDispatcher as ListenerDispatcher
import logging.Logger
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

/**
 * Handles typed callbacks
 */
class ActionHandler constructor(val kind: Int, val target: Any) : io.reactivex.functions.Function<Any?, Any?>,
    com.google.android.gms.tasks.Continuation<Any?, Any?>, com.google.android.gms.tasks.OnSuccessListener<Any?>, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Predicate<Any?>, io.reactivex.ObservableOnSubscribe<Any?> {

    /**
     * Each case casts target to the type that kind implies and passes item to it; a kind with no
     * listed case, including PREDICATE_1, falls into the HotSpotFloatingButton branch.
     */
    override fun accept(item: Any?) {
        when (kind) {
            MAPPED_SINGLE -> {
                (target as ListenerDispatcher).invoke(item)
            }
            LISTENER_DIPATCHER -> {
                (target as EventCallback).invoke(item)
            }
            SETTINGS_CALLBACK -> {
                (target as CatalogUiLambda).invoke(item)
            }
            SINGLE_TYPED_INTERFACE_X -> {
                (target as ValueHandler).invoke(item)
            }
            SINGLE_TYPED_INTERFACE_X_1 -> {
                (target as CatalogUiLambda).invoke(item)
            }
            // Expects a Throwable: the error is logged, then the upload progress view on the
            // AddCommentView is hidden so the indicator does not stay on screen after a failure.
            ERROR_HANDLER_0 -> {
                val error = item as Throwable
                target as AddCommentView
                Logger.log(error)
                target.uploadProgress.visibility = View.GONE
            }
            else -> {
                // The emitted value is ignored; the button is always rendered as hidden
                (target as HotSpotFloatingButton).render(
                    Pair(AppContainer.getInstance().getRatingProvider().currentStatus, false)
                )
            }
        }
    }

    /**
     * Turns one search response into the next batch of items. A non-empty Items array advances
     * page before loadItems runs, so the following fetchItems asks for the next offset: page 0
     * requests offset 0, page then becomes 1 and the next request starts at 20.
     */
    override fun apply(jsonElement: Any): Any = with(target as SearchSource) {
        val response = jsonElement as JsonElement
        val jObject = response.asJsonObject
        if (jObject.has("Items")) {
            val items = jObject["Items"]
            if (items.isJsonArray && items.asJsonArray.size() > 0) {
                page++
                this.loadItems(items.asJsonArray, getRequestParams())
                    .toObservable()
            } else {
                // An empty or non-array Items ends paging; the single item is a ProgressItem when
                // nothing has been loaded yet (page 0) and an ErrorItem on later pages.
                exhausted = true
                val list = ArrayList<DisplayItem>()
                if (page == 0) list.add(ProgressItem())
                else
                    list.add(ErrorItem())

                io.reactivex.Observable.just(list)
            }
        } else {
            // A response without an Items key becomes an error stream carrying this IOException
            // instead of a list.
            val e: IOException = IOException("Something went wrong")
            io.reactivex.internal.operators.observable.ObservableError<Any?>(io.reactivex.internal.functions.Functions.justCallable(e))
        }
    }

    /**
     * Releases one count of the latch when the task completes, whatever its outcome, and yields
     * null as the continuation result.
     */
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {
        (target as CountDownLatch).countDown()
        return null
    }

    /**
     * Casts whatever the CatalogLambda2 returns to Boolean, so a non-Boolean result throws
     * ClassCastException.
     */
    override fun test(item: Any): Boolean = when (kind) {
        else -> {
            // PREDICATE_1 is the only predicate kind the program uses.
            (target as CatalogLambda2).invoke(item) as Boolean
        }
    }

    /**
     * Emits (adapter position, view holder) pairs so holders exist before binding. count is capped
     * at 10: with 15 root posts, positions 0 to 9 get normal comment holders and position 10 the
     * load-more holder; with 4 posts, positions 0 to 3 and no load-more. A null threadData throws
     * NullPointerException through !!.
     */
    override fun subscribe(emitter: io.reactivex.ObservableEmitter<Any?>) {
        target as RawCommentsThreadView
        val count =
            if (target.threadData!!.rootPosts.size > 10) 10 else target.threadData!!.rootPosts.size

        val commentsList = target.commentsList
        // An empty thread emits only the VIEW_TYPE_PLACEHOLDER holder at position 0 and returns, so
        // neither comment nor show-more holders are created.
        if (count == 0) {
            val emptyThreadViewHolder =
                target.commentsInfo.onCreateViewHolder(commentsList, CommentThreadAdapter.VIEW_TYPE_PLACEHOLDER) as CommentThreadAdapter.PlaceholderViewHolder
            emitter.onNext(Pair(0, emptyThreadViewHolder))
            emitter.onComplete()
            return
        }
        for (i: Int in 0 until count) {
            val commentViewHolder =
                target.commentsInfo.onCreateViewHolder(target.commentsList, CommentThreadAdapter.VIEW_TYPE_NORMAL) as CommentThreadAdapter.CommentViewHolder
            emitter.onNext(Pair(i, commentViewHolder))
            // The loop stops early as soon as the emitter is disposed after an emission.
            if (emitter.isDisposed) break
        }

        // The load-more holder gets a click action bound to the thread view and always sits at
        // position 10, right after the capped comment rows.
        if (target.threadData!!.rootPosts.size > 10) {
            val viewMoreViewHolder: RecyclerView.ViewHolder =
                target.commentsInfo.onCreateViewHolder(commentsList, CommentThreadAdapter.VIEW_TYPE_LOAD_MORE) as CommentThreadAdapter.PlaceholderViewHolder
            viewMoreViewHolder.itemView.findViewById<View>(R.id.show_more_comments)
                .setOnClickListener(ClickAction(8, target))
            emitter.onNext(Pair(10, viewMoreViewHolder))
        }
        emitter.onComplete()
    }

    override fun onSuccess(t: Any?) {
        (target as CatalogUiLambda).invoke(t)
    }


    /**
     * Values for kind; accept matches 3, 4, 5, 6, 8 and 9, and any other value reaches its
     * fallback branch.
     */
    companion object {
        const val MAPPED_SINGLE = 3
        const val LISTENER_DIPATCHER = 4
        const val SETTINGS_CALLBACK = 5
        const val SINGLE_TYPED_INTERFACE_X = 6
        const val SINGLE_TYPED_INTERFACE_X_1 = 8
        const val PREDICATE_1 = 7
        const val ERROR_HANDLER_0 = 9
    }
}
