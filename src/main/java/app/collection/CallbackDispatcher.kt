package app.collection

import android.os.Bundle
import auth.AuthProvider
import app.books2.BookSection
import app.bus.EventBus
import app.callbacks4.CollectionBookmarkDialog
import app.catalog.CatalogLambda2
import app.catalog.ui.DispatchFunction
import app.category.DispatchCallback
import app.theme.ArticleTheme
import app.events.IssueSnapshot
import app.fragments.SplashFragment
import app.gift.GiftCampaignFragment
import app.issue.model.PageListener
import app.account.UserInfoUpdater
import app.listeners.ValueHandler
import app.provider.SplashAction
import app.radio2.ArticleStateChange
import app.radio2.RadioPlayerViewModel
import app.reader2.BookLoadLambda
import app.reading.collections.ArticleVote
import app.repository.CatalogPageLoader
import app.repository.SearchResultMapper
import app.service.SettingsUpdater
import app.subscription.IssueLandingFunction
import movement.LinkMovementMethod2
import com.braze.BrazeUser
import com.braze.events.IValueCallback
import com.braze.ui.inappmessage.jsinterface.InAppMessageUserJavascriptInterface

/**
 * One class serves many callback interfaces. kind picks both the cast of target and the call made,
 * so a kind paired with the wrong target fails with ClassCastException.
 */
class CallbackDispatcher(val kind: Int, val target: Any) :
    io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?>, IValueCallback<BrazeUser>, LinkMovementMethod2.LinkListener {

    // kind selects the target type and the call made on it

    override fun accept(value: Any?) {
        when (kind) {
            1 -> (target as CollectionBookmarkDialog).let { dialog ->
                val updatedCollection = value as List<com.evsanor.pressreader.android.reading.nativeflow.model.Collection>?
                with(dialog.collectionState) {
                    // The list is replaced before notifying so the redraw shows the new
                    // collections.
                    setCollections(updatedCollection)
                    notifyDataSetChanged()
                }
                dialog.showContent()
            }
            2 -> (target as ValueHandler)(value)
            4 -> (target as UserInfoUpdater)(value as com.evsanor.pressreader.android.view.model.UserInfo)
            7 -> (target as DispatchFunction)(value)
            8 -> {
                val error = value as Throwable
                logging.Logger.e(error)
                // The error is logged first; its message may be null when passed on.
                val message = error.message
                (target as AuthProvider.ProviderCallback).onError(message)
            }
            11 -> (target as DispatchCallback)(value)
            12 -> (target as ValueHandler)(value)
            13 -> (target as ValueHandler)(value)
            14 -> (target as ValueHandler)(value)
            15 -> (target as ArticleTheme).let { theme ->
                val message = value as IssueSnapshot
                when {
                    // Position 128 with no payload reloads only an already loaded issue. Position
                    // -1 opens the issue instead.
                    message.issue == theme.issue &&
                            message.position == 128 &&
                            message.payload == null -> {
                        if (theme.issue.isLoaded()) {
                            theme.reload(true)
                        }
                    }
                    message.issue == theme.issue && message.position == -1 ->
                        synchronized(theme.documents) {
                            // The check and open run under the documents lock. The issue is opened
                            // only when nothing is loading, it is not loaded and no documents
                            // exist, so repeated -1 messages start one open.
                            if (theme.loading == null && !theme.issue.isLoaded() && theme.documents.isEmpty()) {
                                theme.open(theme.issue)
                            }
                        }
                }
            }
            18 -> (target as ValueHandler)(value)
            19 -> {
                // Here target is the article id, and the vote array is forwarded unchanged.
                val votes = value as IntArray
                EventBus.instance.post(ArticleVote(target as String, votes))
            }
            20 -> (target as RadioPlayerViewModel).let { viewModel ->
                val pageListener = value as PageListener?
                viewModel.reset()
                viewModel.emitViewEvent(
                    ArticleStateChange.NewRadioData(
                        pageListener!!,
                        viewModel.currentIssue, viewModel.pdfDocument, viewModel.currentArticle
                    )
                )
            }
            25 -> (target as DispatchCallback)(value)
            26 -> (target as ValueHandler)(value)
            27 -> (target as GiftCampaignFragment).let { fragment ->
                val isConnected = value as Boolean
                // A campaign is fetched only on a connected value while none is held, so later
                // connectivity changes do not refetch it.
                if (isConnected && fragment.campaign == null) {
                    fragment.loadCampaign()
                }
            }
            28 -> (target as DispatchCallback)(value)
            else -> (target as ValueHandler)(value)
        }
    }

    /**
     * apply uses its own kind numbers; any kind not listed goes to CatalogLambda2.
     */
    override fun apply(value: Any): Any? {
        return when (kind) {
            0 -> {
                val holders = value as List<com.evsanor.pressreader.android.reading.nativeflow.model.Collection>?
                io.reactivex.Single.just(
                    (target as CollectionLoader).buildResult(holders)
                )
            }
            5 ->
                (target as SettingsUpdater)(value) as io.reactivex.CompletableSource
            9 ->
                (target as CatalogPageLoader)(value as List<*>) as io.reactivex.SingleSource<*>
            10 ->
                (target as SearchResultMapper)(value) as BookSection
            16 ->
                (target as ValueHandler)(value) as kotlin.Pair<*, *>
            17 ->
                (target as IssueLandingFunction)(value) as io.reactivex.SingleSource<*>
            21 -> (target as BookLoadLambda)(value) as io.reactivex.SingleSource<*>
            22 -> (target as BookLoadLambda)(value) as io.reactivex.SingleSource<*>
            23 ->
                (target as ValueHandler)(value) as kotlin.Pair<*, *>
            else ->
                (target as CatalogLambda2)(value) as io.reactivex.SingleSource<*>
        }
    }

    override fun onLinkClick(url: String) {
        val viewModel = (target as SplashFragment).viewModel
        val signinFlowArgs = Bundle()
        signinFlowArgs.putBoolean("show_onboarding_text", true)
        signinFlowArgs.putBoolean("skip_registration_confirmation", true)
        viewModel.handleAction(
            SplashAction.SplashActionNavigate(
                SplashAction.SplashScreenTarget.AuthorizeAccount,
                signinFlowArgs,
                30000
            )
        )
    }

    override fun onSuccess(value: BrazeUser) {
        @Suppress("UNCHECKED_CAST")
        InAppMessageUserJavascriptInterface.Companion.a(target as kotlin.jvm.functions.Function1<BrazeUser, Unit>, value)
    }
}
