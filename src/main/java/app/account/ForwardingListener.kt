/*
 * Routes values from RxJava consumers, RxJava mapping functions and link clicks to the object held
 * in `target`, with `kind` deciding both its type and what it receives. accept passes values to
 * callbacks that return nothing, apply returns whatever the target produces, and onLinkClick opens
 * a confirmation dialog for comment links. If `target` does not match `kind`, the first call fails
 * with ClassCastException.
 */
package app.account

import androidx.appcompat.app.AlertDialog
import app.article2.ResultTransformer
import app.puzzles.GameTitleLambda
import app.puzzles.StoreLambda
import app.article3.NamedFlagWriter
import app.callbacks3.ItemCallback
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import onboarding.DispatchingCallback
import app.articles.ArticleCallbacks
import app.articles.CommentThread
import app.repository.ActionFunction
import app.articlepreview.ResponseMapper
import app.events.IssueHolder
import billing.BillingManager
import com.android.billingclient.api.QueryPurchasesParams
import ru.TaskResultHandler
import app.comments.CommentThreadAdapter
import app.comments.ExternalLinkListener
import app.comments.NegativeButtonListener
import publications.hub.StateDispatcher

// Adapts captured callbacks to the reactive, dialog and task listener interfaces; `kind` selects how `target` is used.
class ForwardingListener(val kind: Int, val target: Any) :
    io.reactivex.functions.Consumer<Any?>,
    movement.LinkMovementMethod2.LinkListener,
    io.reactivex.functions.Function<Any?, Any?>
{
    /**
     * Any kind not listed, such as 1 or 18, falls to the else branch and treats target as a
     * StateDispatcher.
     */
    override fun accept(value: Any?) {
        when (kind) {
            // RegistrationFormView uses kind 0 to route a failed Completable to its toast handler,
            // so value must be a Throwable.
            0 -> (target as ErrorToastHandler).invoke(value as Throwable)
            2 -> (target as DispatchingCallback).invoke(value)
            3 -> (target as DispatchingCallback).invoke(value)
            4 -> (target as ArticleCallbacks).invoke(value)
            5 -> (target as ResultTransformer).invoke(value)
            9 -> (target as DispatchingCallback).invoke(value)
            12 -> (target as ItemCallback).invoke(value)
            13 -> (target as DispatchingCallback).invoke(value)
            14 -> {
                // Kind 14 refreshes the masthead only when all of these hold: the view is still
                // open, the event's issue is the one shown, a render view exists and the toolbar
                // is present. Otherwise the event is dropped.
                val n = value as IssueHolder
                val view = target as NewspaperView
                if (!view.isFinishing && n.issue == view.currentItem) {
                    if (view.renderView != null) {
                        val toolbar: PageViewToolbar? = view.pageToolbar
                        if (toolbar != null) {
                            toolbar.updateMastHead()
                        }
                    }
                }
            }

            15 -> (target as DispatchingCallback).invoke(value)
            16, 22 -> (target as ResponseMapper).invoke(value)
            21 -> (target as DispatchingCallback).invoke(value)
            24 -> (target as DispatchingCallback).invoke(value)
            25 -> (target as DispatchingCallback).invoke(value)
            27 -> (target as DispatchingCallback).invoke(value)
            28 -> (target as StoreLambda).invoke(value)
            else -> (target as StateDispatcher).invoke(value)
        }
    }

    /**
     * Kinds not listed, 0 and 1 among them, fall to DispatchingCallback; the result is whatever
     * the target's invoke returns.
     */
    override fun apply(value: Any): Any? {
        return when (kind) {
            6 -> (target as GameTitleLambda).invoke(value)

            7, 11 -> (target as ResultTransformer).invoke(value)

            8 -> (target as ActionFunction).invoke(value)

            10 -> (target as ResultTransformer).invoke(value)

            17 -> {
                // asJsonObject throws IllegalStateException when the element is not a JSON object,
                // so kind 17 needs an object payload.
                val outputFinal = value as JsonElement
                // A new thread is built for each value and filled from the JSON, with target
                // serving as the Service.
                val commentThread = CommentThread()
                commentThread.populate(target as Service, outputFinal.asJsonObject)
                commentThread
            }

            else -> (target as DispatchingCallback).invoke(value)
        }
    }

    // Asks for confirmation before opening an external link.
    override fun onLinkClick(url: String) {
        // Here target must be a comment view holder; its item view's context themes the dialog and
        // formats the message around the url.
        val holder = target as CommentThreadAdapter.CommentViewHolder
        AlertDialog.Builder(holder.itemView.context, R.style.Theme_Pressreader_Info_Dialog_Alert).run {
            setTitle(R.string.app_name)
            setMessage(holder.itemView.context.getString(R.string.navigate_external_link, url))
            setNegativeButton(R.string.btn_no, NegativeButtonListener(0))
            // Yes passes the holder and url to ExternalLinkListener, while No only gets
            // NegativeButtonListener(0), so nothing opens until the user confirms.
            setPositiveButton(R.string.btn_yes, ExternalLinkListener(holder, url))
            show()
        }
    }
}
