/*
 * Lets one object stand in for many kinds of callback by wrapping a single untyped target behind
 * several RxJava functional interfaces and two app listener interfaces. Each override casts the
 * target to the type its case expects and calls it. In `accept` and the one- and two-argument
 * `apply`, the `id` given at construction picks that type. An `id` or target that does not match
 * the method being invoked fails with a ClassCastException only when the callback fires. `test`,
 * `onResult`, the four-argument `apply` and `onSelectionChanged` ignore `id` and each assume one
 * fixed target type.
 */
package app.async

import app.puzzles.GameTitleLambda
import app.catalog.DispatchLambda
import app.callbacks3.ComposeFunction
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.PagesView
import app.reading.collections.PageSetEvent
import app.ui.compose.MultiFunction
import app.articles.CommentThread as JsonEntity
import app.navigation.LoadErrorHandler
import app.subscription.PurchaseAction
import app.trial.TrialDialogButtonListener
import app.trial.TrialDismissListener
import app.trial.TrialPresenter
import app.events.IssueSnapshot
import app.bus.EventBus
import app.media.session.RadioSessionController
import app.books.listeners.ResultCombiner
import app.reader2.OpenErrorHandler
import app.comments.BookmarkCollectionsAdapter
import app.ui2.OrderHelper
import java.util.HashSet
import app.ui2.Resource

// Forwards each callback to the wrapped target; [id] selects how the target is used.
class ConsumerAdapter(@JvmField val id: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.BiFunction<Any?, Any?, Any?>, io.reactivex.functions.Function<Any?, Any?>,
    OrderHelper.OrderCallback, io.reactivex.functions.Predicate<Any?>,
    io.reactivex.functions.Function4<Any?, Any?, Any?, Any?, Any?>, PagesView.SelectionListener
{
    // Ignores `id`: the target must be a MultiFunction that returns a Boolean, or the cast throws.
    override fun test(t: Any): Boolean = (target as MultiFunction).invoke(t) as Boolean

    // Id 19 and any unlisted id both take the plain one-argument lambda path.
    override fun apply(t: Any): Any? = when (id) {
        // Builds a new comment-thread entity from a JSON object, passing the target to `populate`
        // as the Service.
        12 -> {
            val element = t as JsonElement
            val entity = JsonEntity()
            // `asJsonObject` throws IllegalStateException when the element is not an object, so a
            // non-object value ends this mapping with an error.
            val json = element.asJsonObject
            entity.populate(target as Service, json)
            entity
        }
        16 -> (target as MultiFunction).invoke(t)
        19 -> (target as (Any?) -> Any?).invoke(t)
        23 -> (target as MultiFunction).invoke(t)
        else -> (target as (Any?) -> Any?).invoke(t)
    }

    // Id 5 expects a two-argument lambda; every other id expects a ComposeFunction. The trailing
    // cast to Any fails if the target returns null.
    override fun apply(t: Any, u: Any): Any = when (id) {
        5 -> (target as (Any?, Any?) -> Any?).invoke(t, u)
        else -> (target as ComposeFunction).invoke(t, u)
    } as Any

    override fun accept(t: Any?) {
        val target = target
        when (id) {
            7 -> (target as LoadErrorHandler).invoke(t)
            // These ids all share the untyped one-argument lambda path.
            1, 3, 4, 5, 6, 9, 13, 22, 26 -> (target as (Any?) -> Any?).invoke(t)
            20 -> (target as OpenErrorHandler).invoke(t)
            21 -> (target as (Any?) -> Any?).invoke(t)
            2 -> (target as (Any?) -> Any?).invoke(t)
            // Ignores the emitted value and reloads the controller's issue source only when one is
            // set.
            15 -> (target as RadioSessionController).issueSource?.reload()
            25 -> (target as (Any?) -> Any?).invoke(t)
            // Ignores the emitted value and shows a network-error dialog for the trial presenter.
            10 -> {
                val presenter = target as TrialPresenter
                // The presenter's `fragmentManager` value is the context that the themed wrapper
                // below is built around.
                val context = presenter.fragmentManager
                val themedContext = androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader)
                val builder = androidx.appcompat.app.AlertDialog.Builder(themedContext)
                builder.setTitle(R.string.error_dialog_title)
                builder.setMessage(R.string.error_network_error)
                // Both Cancel and any dismissal hand control back to the presenter through these
                // listeners.
                builder.setNegativeButton(R.string.btn_cancel, TrialDialogButtonListener(0, presenter))
                builder.setOnDismissListener(TrialDismissListener(presenter))
                builder.show()
            }

            // The external sign-in's authorization reply (BaseAuthProvider.authorize) to its
            // callback function.
            8 -> (target as (Any?) -> Any?).invoke(t)
            else -> (target as GameTitleLambda).invoke(t)
        }
    }

    // Ignores `id` and passes the order result straight to the StartOrder's completion.
    override fun onResult(success: Boolean) {
        val completion = ((target as PurchaseAction.StartOrder).completion)
        completion.invoke(success)
    }

    // Each of the four arguments must be a Resource, or its cast throws before the combiner runs.
    override fun apply(p0: Any, p1: Any, p2: Any, p3: Any): Any =
        (target as ResultCombiner).invoke(p0 as Resource<*>, p1 as Resource<*>, p2 as Resource<*>, p3 as Resource<*>)

    override fun onSelectionChanged(selected: HashSet<Int>) {
        val pageSetViewHolder = target as BookmarkCollectionsAdapter.PageSetViewHolder
        // Clearing before adding makes the adapter's set match the new selection exactly, so
        // deselected pages are dropped.
        pageSetViewHolder.adapter.selectedPages.run {
            clear()
            addAll(selected)
        }
        pageSetViewHolder.updatePageCountLabel(selected)
        // Posted after the set and label are updated, so subscribers see the new selection.
        EventBus.instance.post(PageSetEvent())
    }
}
