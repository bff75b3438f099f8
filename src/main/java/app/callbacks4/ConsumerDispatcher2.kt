/*
 * Bundles five callback roles into one class: an RxJava Consumer, a Function that returns a
 * SingleSource, an authorization result listener, an ObservableOnSubscribe source and a
 * NestedScrollView scroll listener. accept, apply and onResult branch on the kind fixed at
 * construction, while onScrollChange and subscribe ignore it and always cast target to one fixed
 * type. The screen work covers four tasks: carrying out collection dialog commands sent as
 * CollectionRef values, sharing a gift link, emitting a service's subscription status, and
 * finishing the authorization or registration screens. Many kinds just invoke a lambda target.
 */
package app.callbacks4

import android.app.Activity
import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import app.account2.RegistrationFragment
import app.articlepreview.GiftViewHolder
import app.authorization.AuthorizationFragment
import app.data.ProfileRequests
import app.di5.AppContainer
import app.navigation2.Navigator2
import app.auth.AuthorizationHandler
import app.reading.collections.CollectionRef
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.Service
import app.analytics3.AnalyticsListener

// Shared callback adapter; kind selects which wrapped target handles the call.
class ConsumerDispatcher2(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>, AuthorizationHandler.AuthorizedListener, io.reactivex.ObservableOnSubscribe<Any?>, NestedScrollView.OnScrollChangeListener {
    /**
     * After each scroll, the toolbar title and subtitle are hidden while the book title text is
     * visible on screen and shown again once it scrolls away; the scroll offsets are not used.
     */
    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val actualThis = target as BookDetailsFragment
        val scrollBounds = Rect()
        actualThis.bookDetailsScrollView?.getHitRect(scrollBounds)
        // When bookTitleTextView is null, the comparison yields false, so the toolbar texts are
        // shown.
        val isBookTitleVisible = actualThis.bookTitleTextView?.getLocalVisibleRect(scrollBounds) == true
        if (isBookTitleVisible) {
            actualThis.toolbarTitleTextView?.visibility = View.GONE
            actualThis.toolbarSubtitleTextView?.visibility = View.GONE
        } else {
            actualThis.toolbarTitleTextView?.visibility = View.VISIBLE
            actualThis.toolbarSubtitleTextView?.visibility = View.VISIBLE
        }
    }

    override fun accept(arg: Any?) {
        when (kind) {
            0 -> {
                val actualThis = target as CollectionBookmarkDialog
                val ref = arg as CollectionRef
                // ref.index selects the dialog command; indexes without a branch, such as 2 or 4,
                // are ignored.
                when (ref.index) {
                    0 -> {
                        // Index 0 saves the referenced collection right away, with null and false
                        // as its other two arguments.
                        actualThis.saveCollection(ref.collection, null, false)
                    }

                    1 -> {
                        // Index 1 opens the label panel in a blank state for a new label: empty
                        // name, no error, no delete button.
                        actualThis.showLabelPanel(View.GONE, View.VISIBLE, View.GONE, R.string.collection_options)
                        actualThis.labelNameInput.editText!!.setText(null)
                        actualThis.labelNameInput.error = null
                        actualThis.deleteLabelButton.visibility = View.GONE
                    }

                    // Index 3 first applies the same blank reset, then fills the panel from the
                    // existing collection. The delete button shows only when the collection's
                    // position is 2, and the collection is kept as activeCollection.
                    3 -> {
                        actualThis.showLabelPanel(View.GONE, View.VISIBLE, View.GONE, R.string.collection_options)
                        actualThis.labelNameInput.editText!!.setText(null)
                        actualThis.labelNameInput.error = null
                        actualThis.deleteLabelButton.visibility = View.GONE
                        actualThis.deleteLabelButton.visibility = if (ref.collection.position == 2) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        actualThis.labelNameInput.editText!!.setText(ref.collection.title)
                        actualThis.labelNameInput.error = null
                        actualThis.makePublicCheckBox.isChecked = ref.collection.selected
                        actualThis.activeCollection = ref.collection
                    }

                    5 -> {
                        // Index 5 only refreshes the Done button.
                        actualThis.updateDoneButton()
                    }
                }
            }

            2 -> {
                // There is no else branch here, so a kind without a branch makes accept do nothing
                // at all.
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }


            5 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            7 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            8 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            11 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            12 -> {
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
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            19 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

            20 -> {
                // Kind 20 receives the gift link as a String and hides the progress indicator
                // before sharing.
                val link = arg as String
                val actualThis = target as GiftViewHolder
                actualThis.dismissProgress()
                val shareHelper = AppContainer.instance.shareHelper
                val activity = Navigator2.HostLookup.findActivity(actualThis.itemView.context)
                // The !! throws when the holder's context leads to no Activity; the share uses an
                // empty second argument, and after it the campaign share is recorded in analytics.
                app.sharing.ShareHelper.startShareIntent(activity!!, "", link)
                AppContainer.instance.analytics.onContentShared(AnalyticsListener.ContentType.Campaign, actualThis.gift.campaignId)
            }

            24 -> {
                val actualThis = target as (Any?) -> Any?
                actualThis.invoke(arg)
            }

        }
    }

    /**
     * Every branch calls target as a function; the cast on the result throws a ClassCastException
     * when the function returns something that is not a SingleSource.
     */
    override fun apply(arg: Any): io.reactivex.SingleSource<Any?> {
        return (when (kind) {
            9 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            10 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            16 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            23 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            25 -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }

            else -> {
                val actualThis = target as (Any) -> Any?
                actualThis.invoke(arg)
            }
        }) as io.reactivex.SingleSource<Any?>
    }

    /**
     * The Observable emits at most one item, the subscription status, and then completes; a null
     * status completes it with no items.
     */
    override fun subscribe(emitter: io.reactivex.ObservableEmitter<Any?>) {
        val actualThis = target as Service
        val status = ProfileRequests.getSubscriptionStatus(actualThis)
        if (status != null) {
            emitter.onNext(status)
        }
        emitter.onComplete()
    }



    /**
     * Only kind 18 goes to the authorization fragment, and every other kind is treated as the
     * registration fragment.
     */
    override fun onResult(success: Boolean, service: Service?, shouldAutoLogin: Boolean) {
        when (kind) {
            18 -> {
                val actualThis = target as AuthorizationFragment
                if (success) {
                    // The email analytics event is sent only on success, and then service must not
                    // be null, or the !! throws.
                    actualThis.viewModel.analyticsService.onServiceCalled(service!!, "email")
                }
                // The fragment finishes with RESULT_OK even when success is false, passing the
                // auto-login flag through.
                actualThis.finishWithResult(Activity.RESULT_OK, shouldAutoLogin)
            }

            else -> {
                val actualThis = target as RegistrationFragment
                actualThis.viewModel.analyticsService.onMethodInvoked("email")
                // Registration finishes with the success flag, plus true when the app build does
                // not require login.
                actualThis.onRegistrationFinished(success, !actualThis.appConfig.appBuild.requiresLogin)
            }
        }
    }

}
