package app.ui.compose

import androidx.fragment.app.FragmentTransaction
import app.catalog.cache.LatestIssuesRepository
import app.catalog.callbacks.PromoBannerProvider
import app.navigation2.Navigator2
import app.ui2.ErrorResult
import app.subscription.PaymentViewModel

/**
 * Each case casts arg, and usually p1, to the type it needs, so a mismatch throws
 * ClassCastException. Kinds that nothing constructs (the bookmark branch among them) are in CaseDispatchFunctionUnbuilt.kt.
 */
@Suppress("UNCHECKED_CAST")
class CaseDispatchFunction(val caseNumber: Int, val arg: Any?) :
  Function1<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {
  /** As an Rx subscriber (LatestIssuesRepository's event subscription, kind 9): the same body. */
  override fun accept(t: Any?) {
    invoke(t)
  }

  override fun invoke(p1: Any?): Any? {
    when (caseNumber) {
      3 -> {
        (arg as PaymentViewModel).progressState.setValue(ErrorResult(p1 as Throwable))
        return Unit
      }
      4 -> {
        (arg as PromoBannerProvider).removeStaleEntries()
        return Unit
      }
      9 -> {
        (arg as LatestIssuesRepository).removeUnsubscribedServices()
        return Unit
      }
      11 -> {
        val transaction = p1 as FragmentTransaction
        val animations = arg as Navigator2.FragmentAnimation?
        if (animations != null) {
          transaction.setCustomAnimations(animations.enter, animations.exit, animations.popEnter, animations.popExit)
        }
        return Unit
      }
      else -> throw IllegalArgumentException("kind $caseNumber")
    }
  }
}
