/*
 * Adapts one target object to several RxJava function types and to Android dialog-cancel and
 * popup-menu listeners, so the same class can be passed to any of them. Each interface method
 * casts target to what its kind needs and calls it. Depending on the kind, that is a plain lambda,
 * a CatalogLambda, an ActionLambda, an IssueOpener, an authorization fragment or view model, a
 * feed, or an AvatarPicker. A target that does not match its kind throws ClassCastException. Kinds
 * a method does not list go to that method's else case.
 */
package app.callbacks

import app.callbacks5.ActionLambda
import app.authorization.AuthState
import app.authorization.AuthorizationFragment
import app.authorization.AuthorizationViewModel
import com.google.gson.JsonElement
import app.feed.item.ErrorItem
import java.io.IOException
import logging.Logger
import io.reactivex.Single
import app.reader2.IssueOpener
import app.ui2.DialogHost

/**
 * Both values are fixed at construction. kind picks the branch in each method, and target is the
 * object that branch casts and calls.
 */
class DelegatingCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) :
    io.reactivex.functions.BiConsumer<Any?, Any?>,
    io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any?, Any?>,
    io.reactivex.functions.BiFunction<Any?, Any?, Any?>,
    DialogHost.CancelListener,
    androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener,
    io.reactivex.functions.Predicate<Any?> {

    /**
     * Ignores kind, so target must be a two-argument function.
     */
    override fun accept(first: Any?, second: Any?) {
        (target as (Any?, Any?) -> Any?).invoke(first, second)
    }

    override fun accept(obj: Any?) {
        when (kind) {
            1 -> (target as CatalogLambda).invoke(obj)
            3 -> (target as (Any?) -> Any?).invoke(obj)
            4 -> (target as (Any?) -> Any?).invoke(obj)
            6 -> (target as ActionLambda).invoke(obj)
            7 -> (target as CatalogLambda).invoke(obj)
            10 -> (target as (Any?) -> Any?).invoke(obj)
            17 -> (target as (Any?) -> Any?).invoke(obj)
            18 -> (target as (Any?) -> Any?).invoke(obj)
            22 -> {
                val opener = target as IssueOpener
                // Any throwable from opening the issue is reported here instead of reaching the
                // stream.
                try {
                    opener.open()
                } catch (e: Throwable) {
                    Logger.report(e)
                }
            }
            24 -> (target as ActionLambda).invoke(obj)
            26 -> (target as (Any?) -> Any?).invoke(obj)
            else -> (target as (Any?) -> Any?).invoke(obj)
        }
    }

    override fun apply(t: Any): Any? {
        return when (kind) {
            5 -> (target as (Any?) -> Any?).invoke(t)
            9 -> (target as (Any?) -> Any?).invoke(t)
            15 -> (target as (Any?) -> Any?).invoke(t)
            19 -> (target as CatalogLambda).invoke(t)
            21 -> (target as CatalogLambda).invoke(t)
            23 -> (target as (Any?) -> Any?).invoke(t)
            else -> {
                // Treats the input as one page of a feed reply. A missing or non-array "Articles"
                // gives a Single that fails with IOException. An empty array marks the feed
                // exhausted and yields a list holding one ErrorItem. Otherwise the page's Token is
                // stored and the items are loaded with the feed's request parameters.
                val element = t as JsonElement
                val loader = target as app.feed4.BaseFeed
                val jsonObject = element.asJsonObject
                if (!jsonObject.has("Articles")) {
                    return Single.error<Any>(IOException("Something went wrong"))
                }
                val articles = jsonObject.get("Articles")
                if (!articles.isJsonArray) {
                    return Single.error<Any>(IOException("Something went wrong"))
                }
                val articlesArray = articles.asJsonArray
                // An empty page means there is nothing more to load
                if (articlesArray.size() == 0) {
                    loader.exhausted = true
                    val list = ArrayList<Any>()
                    list.add(ErrorItem())
                    return Single.just(list)
                }
                loader.token = jsonObject.get("Token").asString
                loader.loadItems(articlesArray, loader.getRequestParams())
            }
        }
    }

    override fun apply(first: Any, second: Any): Any {
        return when (kind) {
            // The result is cast to Any, so the target must not return null.
            14 -> (target as (Any?, Any?) -> Any?).invoke(first, second)
            else -> (target as (Any?, Any?) -> Any?).invoke(first, second)
        } as Any
    }

    override fun onCancel() {
        when (kind) {
            // Kind 12 dismisses the authorization fragment as cancelled. Any other kind sets
            // HideLoadingAndFinish(true, false) on the view model.
            12 -> (target as AuthorizationFragment).dismissWithCancel()
            else -> {
                val state = AuthState.HideLoadingAndFinish(true, false)
                (target as AuthorizationViewModel).setAuthState(state)
            }
        }
    }

    override fun test(t: Any): Boolean {
        return when (kind) {
            // The target's result must be a Boolean, such as CatalogLambda kind 4 returns, or the
            // cast throws.
            0 -> (target as CatalogLambda).invoke(t) as Boolean
            else -> (target as CatalogLambda).invoke(t) as Boolean
        }
    }

    /** Kind 8: the account photo's pick menu (accounts_pick_photo) of an AvatarPicker. */
    override fun onMenuItemClick(item: android.view.MenuItem): Boolean {
        val picker = target as app.avatar.AvatarPicker
        when (item.itemId) {
            com.evsanor.pressreader.android.R.id.menu_take_photo -> picker.takePhoto()
            com.evsanor.pressreader.android.R.id.menu_choose_photo -> picker.pickPhoto()
        }
        // Reports every click as handled, including items that match neither id.
        return true
    }
}
