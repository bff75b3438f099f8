package app.callbacks2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import catalog3.CatalogManager
import app.executors.DirectExecutor
import app.callbacks6.HubFlowAdapter
import publications.hub.HubViewModel
import logging.Logger
import app.platform.PlatformCheck
import io.reactivex.CompletableOnSubscribe
import io.reactivex.internal.operators.completable.CompletableCreate
import kotlin.coroutines.Continuation
import com.google.android.gms.tasks.Task
import bo.app.c8_2
import com.facebook.internal.PlatformServiceClient
import com.facebook.login.GetTokenLoginMethodHandler
import com.facebook.login.LoginClient
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.books.adapter.BookContentPagerAdapter
import java.util.Date

/**
 * kind selects the branch in then() and subscribe(), and it fixes what owner and argument are cast
 * to.
 */
class CallbackRouter(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val argument: Any?
    ) : Continuation<Any?, Any?>, PlatformServiceClient.CompletedListener, CompletableOnSubscribe,
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val context = (owner as View).context
        // The pager's adapter must be a BookContentPagerAdapter. position indexes its items, and
        // the when covers every item type without an else.
        val adapter = (argument as ViewPager2).adapter
        tab.text = when ((adapter as BookContentPagerAdapter).items[position]) {
            is BookContentPagerAdapter.ContentItem.TableOfContentItem -> context.getString(R.string.book_reader_table_of_content)
            is BookContentPagerAdapter.ContentItem.BookmarksItem -> context.getString(R.string.book_reader_bookmarks)
            is BookContentPagerAdapter.ContentItem.HighlightsItem -> context.getString(R.string.book_reader_highlights)
        }
    }

    override fun completed(result: Bundle?) {
        // The result bundle may be null and is passed on as is, together with the request.
        GetTokenLoginMethodHandler.a(
            owner as GetTokenLoginMethodHandler,
            argument as LoginClient.Request,
            result
        )
    }

    override fun then(task: Task<Any?>): Any? {
        // For other kinds, task.result must be an Int. Only a result of 402 on a supported
        // platform starts follow-up work from owner and argument. Every other task passes through
        // unchanged.
        when (kind) {
            // Records the fetch outcome in stored metadata: -1 with the fetch time on success, 2
            // when throttled, 1 for any other exception.
            0 -> {
                val metadataClient = owner as com.google.firebase.remoteconfig.internal.b_2
                val fetchTime = argument as Date
                when {
                    task.isSuccessful -> {
                        val metadata = metadataClient.g
                        // The write runs under metadata.b, so the status and the time are
                        // committed together.
                        synchronized(metadata.b) {
                            metadata.a.edit().putInt("last_fetch_status", -1)
                                .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                        }
                    }
                    else -> {
                        val mException = task.exception
                        // A failed task with no exception leaves the stored status unchanged.
                        if (mException != null) {
                            if (mException is FirebaseRemoteConfigFetchThrottledException) {
                                val metadata = metadataClient.g
                                synchronized(metadata.b) {
                                    metadata.a.edit().putInt("last_fetch_status", 2).apply()
                                }
                            } else {
                                val metadata = metadataClient.g
                                synchronized(metadata.b) {
                                    metadata.a.edit().putInt("last_fetch_status", 1).apply()
                                }
                            }
                        }
                    }
                }
                // The task itself is returned, so the next step sees the same result.
                return task
            }
            else -> return if (PlatformCheck.isSupported() && (task.result as Int) == 402) com.google.firebase.messaging.k.a(
                owner as Context,
                argument as Intent
            ).continueWith(
                DirectExecutor(),
                c8_2(5)
            ) else task
        }
    }

    @Throws(InterruptedException::class)
    override fun subscribe(callback: CompletableCreate.Emitter) {
        when (kind) {
            // Kind 3 hands the emitter to loadNewspapers, which decides when completion is
            // signalled.
            3 -> (owner as HubFlowAdapter).loadNewspapers(argument as List<*>, callback)
            else -> {
                val viewModel = owner as HubViewModel
                val service = argument as Service
                // Section, pager, last result and tracker are reset before completion, so
                // subscribers see empty state.
                viewModel.section.items.clear()
                viewModel.pager.reset()
                viewModel.lastResult = null
                viewModel.tracker.reset()
                // A pending catalog causes one fixed 10 s wait with no re-check. An interruption
                // is logged, not rethrown, and onComplete still runs.
                if (CatalogManager.getCatalog(service, true).pending) {
                    try { Thread.sleep(10_000) }
                    catch (ex: Exception) { Logger.log.d(ex) }
                }
                callback.onComplete()
            }
        }
    }
}
