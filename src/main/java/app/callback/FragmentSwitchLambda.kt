package app.callback

import android.os.Bundle
import app.catalog.cache.PublicationsSearchViewModel2
import app.di5.AppContainer
import app.fragments.SplashFragment
import app.onboarding2.OnboardingStatus
import app.onboarding2.OnboardingStatusController
import app.provider.SplashAction
import app.repository.ServiceResultCache
import app.subscription.PaymentViewModel
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Consumer

/**
 * One-argument callback; [kind] picks how [target] is cast and what is done with the value. A kind
 * paired with the wrong target fails with ClassCastException.
 */
class FragmentSwitchLambda(@JvmField val kind: Int, @JvmField val target: Any) : (Any?) -> Unit, Consumer<Any?> {

    override fun accept(value: Any?) {
        invoke(value)
    }

    override fun invoke(value: Any?) {
        when (kind) {
            // The splash view model's navigation: close the splash with what it opened above it in
            // its router (only that), or open the screen it names there, with the splash waiting for its result.
            1 -> {
                val splash = target as SplashFragment
                when (val action = value as SplashAction?) {
                    is SplashAction.Close -> splash.findParentRouter()?.let { router ->
                        // Once the screens already on their way in are there: a screen opened over the splash from
                        // elsewhere (a link's, a web page's, a registration's e-mail consent) stays, anew, above the tabs,
                        // and so does the onboarding intro the splash opened after a sign-in or a registration.
                        router.childFragmentManager.beginTransaction().runOnCommit {
                            val kept = router.getFragments().dropWhile { it !== splash }.filter { (it as? androidx.fragment.app.DialogFragment)?.showsDialog != true }
                                .filter { f -> f is app.onboarding.OnboardingFragment || generateSequence(f) { (it as? app.fragments.ControllerFragment)?.targetController }.none { it === splash } }
                            router.clearBackStack()
                            kept.forEach { router.openFragment(it.javaClass.getDeclaredConstructor().newInstance().apply { arguments = it.arguments }, it.tag) }
                        }.commitAllowingStateLoss()
                    }
                    is SplashAction.SplashActionNavigate -> {
                        val router = splash.findParentRouter()
                        val navigator = AppContainer.getInstance().getNewsFeedService()
                        val args = action.args ?: Bundle()
                        when (action.screen) {
                            SplashAction.SplashScreenTarget.Onboarding -> {
                                navigator.openBundleFragment(router, args).setTargetController(splash)
                            }
                            SplashAction.SplashScreenTarget.OnboardingIntro -> {
                                val intro = app.onboarding.OnboardingFragment()
                                intro.arguments = args
                                intro.setTargetController(splash)
                                // Behind a close already on its way, so its pop takes not the intro.
                                router?.childFragmentManager?.beginTransaction()?.runOnCommit { router.pushController(intro) }?.commitAllowingStateLoss()
                            }
                            SplashAction.SplashScreenTarget.AuthorizeAccount ->
                                navigator.openAuthorization(router, args, action.requestCode)
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
            // Services logged in or out: statuses of services no longer known are dropped.
            3 -> (target as ServiceResultCache).removeStaleEntries()
            // The default service's onboarding status: an unfinished onboarding shows its intro.
            5 -> {
                val status = value as OnboardingStatus
                OnboardingStatusController.getInstance().applyStatus(status)
                val activity = target as MainActivity
                if (status == OnboardingStatus.NOT_COMPLETED && !activity.isFinishing) {
                    activity.showOnboardingUpgrade(false)
                }
            }
            // The service the user picked for the purchase.
            6 -> (target as PaymentViewModel).registerService(value as Service)
            // The debounced search query.
            12 -> (target as PublicationsSearchViewModel2).search(value as String)
        }
    }
}
