package app.callbacks5

import android.content.Intent
import app.auth2.CaseDispatchFunction
import app.auth2.GuardianAuthProvider
import app.callbacks4.ConsumerDispatcher
import app.callbacks4.SwitchCallback
import app.catalog.cache.PublicationsSearchViewModel2
import logging.Logger
import app.reader2.BookLicenseController
import app.reader2.OrderBookFunction
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import app.trial.TrialPresenter
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import library.LibraryBookItem
import publications.ui.PublicationsFragment

// Runs one of several callbacks chosen by caseId; target and extra are the values it works on.
class ActionLambda(val caseId: Int, val target: Any?, val extra: Any?) : (Any?) -> Any? {
    /**
     * Each caseId casts target, extra and p1 to its own types, so a mismatched pairing throws
     * ClassCastException.
     */
    override operator fun invoke(p1: Any?): Any? = when (caseId) {
        2 -> {
            val token = p1 as String?
            if (token != null) {
                val data = (target as Intent?)?.data
                // An error_code query parameter on the intent data reports failure even though a
                // token arrived.
                if (data != null && data.queryParameterNames?.contains("error_code") == true) {
                    (extra as GuardianAuthProvider).callback?.onError("An unexpected error occurred")
                } else {
                    (extra as GuardianAuthProvider).callback?.onSuccess(token, false)
                }
            }

            // Only whether a token was present is logged, never its value.
            Logger.d("accessToken ${if (token != null) "<redacted>" else null}")
            Unit
        }
        4 -> {
            val action = target as String?
            when {
                // Matched case-insensitively; a null action matches neither branch and does
                // nothing.
                action.equals("premiumtrial-details", ignoreCase = true) -> {
                }
                action.equals("premiumtrial-try", ignoreCase = true) -> {
                    (extra as PublicationsFragment).run {
                        // The earlier disposable is released first so at most one is held.
                        disposable?.let {
                            it.dispose()
                            disposable = null
                        }
                        val trialPresenter = TrialPresenter(activity)
                        // Reading the lateinit property fails if it is not initialized yet.
                        viewModel
                        trialPresenter.navigateToTrial()
                        disposable = trialPresenter
                    }
                }
            }
            Unit
        }
        6 -> {
            val libraryBook = (extra as LibraryBookItem).libraryBook
            val controller = target as BookLicenseController
            val offlineSingle = controller.getOfflineBook(libraryBook)
            val orderFunction = OrderBookFunction(controller, libraryBook, false)
            val orderMapper = SwitchCallback(18, orderFunction)
            val orderSingle = SingleFlatMap<Any?, Any?>(offlineSingle, orderMapper)
            val resultFunction = CaseDispatchFunction(3)
            val resultMapper = ConsumerDispatcher(17, resultFunction)
            // Returns the composed single instead of Unit: offline lookup, then the order step,
            // then result mapping.
            SingleMap(orderSingle, resultMapper)
        }
        7 -> {
            val result = p1 as PublicationsSearchResult
            val loading = extra
            val viewModel2 = target as PublicationsSearchViewModel2
            // Writes only if the live data still holds the loading value passed as extra, so a
            // later search is not overwritten.
            if (viewModel2.results.value == loading) {
                viewModel2.results.setValue(Resource.Success(result, false))
            }
            Unit
        }
        else -> throw IllegalArgumentException("kind $caseId")
    }
}
