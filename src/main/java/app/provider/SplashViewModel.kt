package app.provider

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callbacks3.DelayedRunnable
import app.onboarding2.OnboardingStatus
import app.onboarding2.OnboardingStatusController
import io.reactivex.disposables.CompositeDisposable

/**
 * The splash screen's state: whether it closes by itself (autoClosing, set once by the fragment),
 * whether onboarding is required, and the navigation its fragment carries out.
 */
class SplashViewModel : ViewModel() {
    val navigation = MutableLiveData<SplashAction>()
    val onboardingRequired = MutableLiveData<Boolean>()
    var contentShown = false
    var autoClosing: Boolean? = null
    val onboardingListener = CompositeDisposable()
    val handler: Handler? = Handler(Looper.getMainLooper())

    /** Tells the model to proceed (DelayedRunnable's default kind calls handle(Proceed)). */
    val navigationRunnable: Runnable = DelayedRunnable(-1, this)

    val delayedClose: Runnable = Runnable { handle(SplashAction.Close) }

    init {
        // Runs after the fragment has set autoClosing, on the next main-thread message.
        handler?.post(navigationRunnable)
    }

    fun handle(action: SplashAction) {
        when (action) {
            // A splash that closes by itself closes now; otherwise it keeps showing its content.
            is SplashAction.Proceed -> if (autoClosing == true) navigation.value = SplashAction.Close
            is SplashAction.Reset -> onboardingRequired.value = true
            is SplashAction.CheckServiceOnboarding -> {
                OnboardingStatusController.getInstance().applyStatus(action.status)
                navigation.value = if (action.status == OnboardingStatus.NOT_COMPLETED) {
                    SplashAction.SplashActionNavigate(SplashAction.SplashScreenTarget.OnboardingIntro, Bundle(), -1)
                } else {
                    SplashAction.Close
                }
            }
            else -> navigation.value = action
        }
    }

    fun dispatch(action: SplashAction) = handle(action)

    fun navigate(action: SplashAction) = handle(action)

    fun handleAction(action: SplashAction) = handle(action)

    override fun onCleared() {
        handler?.removeCallbacksAndMessages(null)
        onboardingListener.dispose()
    }
}
