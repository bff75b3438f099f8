/*
 * Routes RxJava and listener callbacks to one of several bodies, chosen by the integer kind fixed
 * at construction. The single-argument Consumer and Function methods switch on kind, while the
 * two-argument accept and apply ignore it. Each body casts target (and usually the parameter) to
 * the type it expects, so a kind paired with the wrong target fails with ClassCastException only
 * when the callback fires. Most kinds forward the parameter to target as a Kotlin function. The
 * rest work inline: refreshing a collections dialog, setting gift text, building a background
 * catalog sync, filling a feed adapter, checking the account before an order, and merging page-set
 * names.
 */
package app.callbacks4

import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.view.CreatePageSetContextView

import app.ui2.CancelClickListener
import app.ui2.ConfirmClickListener
import app.account.Item
import app.ui2.MutableRef
import app.account.OkClickListener
import app.ui2.RetryClickListener
import app.articlepreview.GiftViewHolder
import app.auth.TrialConfirmListener
import app.di5.AppContainer
import app.comments.HomeFeedAdapter
import app.background.PopupsDialog
import app.library.MyLibraryCatalog

import io.reactivex.Completable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers


// Shared callback: kind selects the body to run, target holds its receiver or the wrapped function.
class PanelCallback public constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Consumer<Any?>,
    BiFunction<Any?, Any?, Any?>,
    Function<Any?, Any?>,
    BiConsumer<Any?, Any?> {



    /**
     * Kinds 8, 11, 17 and 21 forward to the wrapped function and kind 12 returns a Completable, so
     * the result's type depends on kind.
     */
    override fun apply(param: Any): Any? {
        return when (kind) {
            8 -> (target as (Any?) -> Any?).invoke(param)
            11 -> (target as (Any?) -> Any?).invoke(param)
            12 -> {
                val service = param as Service
                val serviceSync = target as MyLibraryCatalog
                // Wrapping the sync in an Action defers it: nothing runs when apply returns, only
                // when the Completable is subscribed.
                val task = io.reactivex.functions.Action { serviceSync.sync(service) }
                // subscribeOn(io) moves the sync off the caller's thread, and onErrorComplete
                // turns a failed sync into a normal completion, so the outer chain never sees that
                // error.
                Completable.fromAction(task).subscribeOn(Schedulers.io()).onErrorComplete()
            }
            17 -> (target as (Any?) -> Any?).invoke(param)
            21 -> (target as (Any?) -> Any?).invoke(param)
            else -> {
                // Every kind not matched above, such as 0 or 30, lands here, so the parameter must
                // be a List and the target a HomeFeedAdapter; the other two arguments are always
                // "" and null.
                val list = param as List<*>
                (target as HomeFeedAdapter).setItems(list, "", null)
            }
        }
    }

    /**
     * Ignores kind: every instance treats target as a two-argument function.
     */
    override fun accept(t1: Any?, t2: Any?) {
        (target as (Any?, Any?) -> Any?).invoke(t1, t2)
    }


    /**
     * Kind 0 and kinds 15 and 27 run inline bodies; every other kind, including ones not listed,
     * forwards to target as a function.
     */
    override fun accept(param: Any?) {
        when (kind) {
            0 -> {
                val list = param as List<*>
                val dialog = target as CollectionsDialog
                // The !! throws if the dialog's adapter has not been created yet; this branch only
                // refreshes an adapter that SwitchCallback kind 0 has already installed.
                val collectionsAdapter = dialog.collectionsAdapter!!
                val collectionRefs = CollectionsDialog.filterCollections(list)
                collectionsAdapter.setCollections(collectionRefs)
                // Without notifyDataSetChanged the RecyclerView would keep drawing the old rows
                // after setCollections.
                collectionsAdapter.notifyDataSetChanged()
                dialog.showContent()
            }
            2 -> (target as (Any?) -> Any?).invoke(param)
            4 -> (target as (Any?) -> Any?).invoke(param)
            6 -> (target as (Any?) -> Any?).invoke(param)
            9, 10 -> (target as (Any?) -> Any?).invoke(param)
            15 -> {
                val item = param as Item
                val giftViewHolder = target as GiftViewHolder
                // When the item carries no publication, the holder's texts stay as they were.
                val publication2 = item.data as Publication?
                if (null != publication2) {
                    val value = AppContainer.getInstance().context.getString(
                        R.string.gift_congratulation,
                        publication2.title,
                    )
                    // The same formatted congratulation goes on both the open button and the
                    // title.
                    val dialogContinueBtn = giftViewHolder.openButton
                    dialogContinueBtn.text = value
                    giftViewHolder.titleText.setText(value)
                }
            }
            20 -> (target as (Any?) -> Any?).invoke(param)
            22 -> (target as (Any?) -> Any?).invoke(param)
            24 -> (target as (Any?) -> Any?).invoke(param)
            25, 7, 13 -> (target as (Any?) -> Any?).invoke(param)
            27 -> {
                // Kind 27 receives the checked state as a Boolean and decides between proceeding,
                // a trial dialog, a popup, the subscription link, or an error dialog.
                val clickOnceListener = target as app.ui2.OrderHelper
                val isChecked = param as Boolean
                val user = clickOnceListener.accountState.subscription
                // One MutableRef instance is handed to every button listener built below, so they
                // all share the same flag.
                val mx = MutableRef(false)
                // Without a subscription or a service, control skips to the retry/cancel error
                // dialog at the end.
                if (user != null && clickOnceListener.accountState.service != null) {
                    if (isChecked) {
                        // A checked state proceeds at once, with no account checks.
                        clickOnceListener.proceed()
                    } else if (user.remainingCredits > 0 && user.isSubscribed && !user.isExpired() && !clickOnceListener.hasPendingPurchase && clickOnceListener.config.features.showTrialCredits) {
                        // The trial summary is only reached when credits are above 0, the user is
                        // subscribed and not expired, no purchase is pending and the trial-credits
                        // feature is on; e.g. 3 credits with the flag off falls through to the
                        // next test.
                        val message: String =
                            clickOnceListener.activity.getString(R.string.subscription_plan) + "\t\t" + clickOnceListener.activity.getString(
                                R.string.trial_subscription
                            ) + "\n\n" + clickOnceListener.activity.getString(R.string.remaining_credits) + "\t\t" + clickOnceListener.activity.getString(
                                R.string.remaining_credits_format,
                                user.remainingCredits
                            )
                        // Showing a dialog on a finishing activity can throw a BadTokenException,
                        // so no dialog is built then.
                        if (!clickOnceListener.activity.isFinishing()) {
                            val builder = AlertDialog.Builder(clickOnceListener.activity)
                            builder.setTitle(clickOnceListener.activity.getString(R.string.account_status))
                            builder.setMessage(message)
                            builder.setCancelable(true)
                            builder.setPositiveButton(
                                clickOnceListener.activity.getString(R.string.btn_confirm),
                                TrialConfirmListener(clickOnceListener, mx)
                            )
                            builder.setNegativeButton(
                                clickOnceListener.activity.getString(R.string.btn_cancel),
                                ConfirmClickListener(clickOnceListener, mx)
                            )
                            builder.show()
                        }
                    } else if (user.status == 1 || user.isSubscribed || clickOnceListener.accountState.service!!.isAuthorized()) {
                        // Status 1, an active subscription or an authorized service is enough to
                        // proceed without a dialog.
                        clickOnceListener.proceed()
                    } else {
                        if (!clickOnceListener.activity.isFinishing()) {
                            // When none of the above holds, three fallbacks are tried in order:
                            // the user's popup URL, the configured subscription URL, and finally
                            // an inactive-subscription dialog.
                            if (!TextUtils.isEmpty(user.popupUrl)) {
                                val feedImpressionHandler = user.popupUrl
                                // The popup manager is reset before the new popup is stored as
                                // current, so only this dialog is tracked.
                                AppContainer.getInstance().getPopupManager().reset()
                                val popupsDialog = PopupsDialog(
                                    clickOnceListener.activity,
                                    null,
                                    clickOnceListener.accountState.service
                                )
                                // With no dismiss callback, closing the popup triggers nothing
                                // further here.
                                popupsDialog.dismissCallback = null
                                AppContainer.getInstance().getPopupManager().current = popupsDialog
                                popupsDialog.show(feedImpressionHandler)
                            } else {
                                val url = clickOnceListener.config.links.subscriptionUrl
                                // An empty subscription URL falls back to the local
                                // inactive-subscription dialog.
                                if (!url.isEmpty()) {
                                    clickOnceListener.navigator.openUrl(clickOnceListener.activity, url)
                                } else {
                                    val builder = AlertDialog.Builder(clickOnceListener.activity)
                                    builder.setTitle(clickOnceListener.activity.getString(R.string.account_status))
                                    builder.setMessage(clickOnceListener.activity.getString(R.string.dlg_inactive_subscription))
                                    builder.setPositiveButton(
                                        clickOnceListener.activity.getString(R.string.btn_ok),
                                        OkClickListener(clickOnceListener, mx)
                                    )
                                    builder.show()
                                }
                            }
                        }
                    }
                } else if (!clickOnceListener.activity.isFinishing()) {
                    // This branch runs when subscription or service is missing and the activity is
                    // still alive.
                    val builder = AlertDialog.Builder(clickOnceListener.activity)
                    builder.setTitle(R.string.error_dialog_title)
                    builder.setMessage(R.string.error_contacting_server)
                    builder.setPositiveButton(
                        R.string.btn_retry,
                        RetryClickListener(clickOnceListener, mx)
                    )
                    builder.setNegativeButton(
                        R.string.btn_cancel,
                        CancelClickListener(clickOnceListener, mx)
                    )
                    builder.show()
                }
            }

            28 -> (target as (Any?) -> Any?).invoke(param)
            else -> (target as (Any?) -> Any?).invoke(param)
        }
    }

    /**
     * Ignores kind and merges the JsonElement's page-set names into the first map, then returns
     * that same map instance, so a reducing operator keeps accumulating into one map.
     */
    override fun apply(hashMap: Any, hashMap2: Any): Any {
        CreatePageSetContextView.applyPageSetNames(
            target as CreatePageSetContextView,
            (hashMap as HashMap<String, Set<app.articles.Contributor>>),
            hashMap2 as JsonElement
        )
        return hashMap
    }
}
