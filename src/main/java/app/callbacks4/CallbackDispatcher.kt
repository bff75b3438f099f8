/*
 * Adapts plain lambdas and a few screen objects to RxJava's Consumer, Function and Predicate
 * interfaces, so that one class can be handed to subscribe, map or filter. The caller fixes kind
 * and target together at construction, and nothing checks that they match: a mismatched target
 * only fails with a ClassCastException when the callback first runs. In accept, only kinds 0, 1
 * and 15 do screen work, and every other kind calls target as a one-argument function. apply
 * always treats target as a function, and test never looks at kind.
 */
package app.callbacks4

import app.articlepreview.GiftViewHolder
import app.di5.AppContainer
import app.navigation2.Navigator2
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import app.ui2.NullableValue as OptionalValue
import auth.AuthDialog

// Shared callback adapter; kind selects which wrapped target handles the call.
class CallbackDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Predicate<Any?> {

    /**
     * Every function branch here, and the else branch, behaves the same way: invoke's return value
     * is dropped, since a Consumer returns nothing.
     */
    override fun accept(arg: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 ignores the emitted value and only asks the bookmark dialog to refresh
                // its Done button.
                val actualThis = target as CollectionBookmarkDialog
                actualThis.updateDoneButton()
            }

            1 -> {
                val actualThis = target as AuthDialog.AuthHandler
                // Kind 1 expects an OptionalValue wrapper; when the wrapper holds null, the
                // emission is ignored and no navigation happens.
                val result = arg as OptionalValue<*>
                if (result.value != null) {
                    val dialog = actualThis.dialog
                    // Both routers are looked up from the auth dialog's context and passed, with
                    // the item and a null last argument, to openDeepLink.
                    val router = Navigator2.HostLookup.findRouter(dialog.context)
                    val mainRouter = Navigator2.HostLookup.findRootRouter(dialog.context)
                    val navigator = AppContainer.instance.navigationController
                    // A non-null value of any type other than DeepLinkItem throws here.
                    val deepLinkItem = result.value as DeepLinkItem
                    navigator.openDeepLink(router, mainRouter, deepLinkItem, null)
                }
            }

            2 -> {
                // The same cast and invoke pattern repeats for kinds 4, 5, 8, 10, 11, 13, 14, 17,
                // 19, 21, 23, 26 and 28.
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            4 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            5 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            8 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            10 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            11 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            13 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            14 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            15 -> {
                // Kind 15 serves as an error callback, so the emitted value must be a Throwable.
                val error = arg as Throwable
                val actualThis = target as GiftViewHolder
                // Progress is dismissed before the activity lookup, so the spinner goes away even
                // when no alert can be shown.
                actualThis.dismissProgress()
                val activity = Navigator2.HostLookup.findActivity(actualThis.itemView.context)
                // When the view's context leads to no Activity, the error is dropped without a
                // dialog.
                if (activity != null) {
                    // A Throwable with a null message gives an alert with an empty body under the
                    // standard error title.
                    val message = error.message ?: ""
                    val dialogs = AppContainer.instance.notificationHelper
                    val title = AppContainer.instance.context.getString(R.string.error_dialog_title)
                    dialogs.createAlertDialog(activity, title, message).show()
                }
            }

            17 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            19 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            21 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            23 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            26 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            27 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            28 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            else -> {
                // Any kind not listed above, such as 3 or 7, ends up here and needs target to be a
                // function.
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }
        }
    }

    /**
     * All listed kinds and the else branch cast target to a one-argument function and return its
     * result, so for apply, kind never changes the outcome.
     */
    override fun apply(arg: Any): Any? {
        return when (kind) {
            6 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            9 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            18 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            20 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            24 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            else -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }
        }
    }



    /**
     * Only the target lambda's Boolean result decides whether the item passes the filter.
     */
    override fun test(value: Any): Boolean {
        val actualThis = target as (Any) -> Boolean
        return actualThis.invoke(value)
    }
}
