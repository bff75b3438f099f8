package app.provider

import android.os.Bundle
import app.onboarding2.OnboardingStatus

/**
 * What the splash screen's view model is told or tells its fragment: Close and
 * SplashActionNavigate go to the fragment (navigation); Proceed, Reset and CheckServiceOnboarding
 * are handled by the view model.
 */
sealed class SplashAction {
    /** The splash leaves its router. */
    object Close : SplashAction()

    /** The splash has shown for its time. */
    object Proceed : SplashAction()

    /** Back to the splash's own content (get started / sign in). */
    object Reset : SplashAction()

    /** The active service's onboarding status, fetched after a sign-in. */
    data class CheckServiceOnboarding(val status: OnboardingStatus) : SplashAction()

    /** Opens a screen over the splash, which waits for its result under requestCode. */
    data class SplashActionNavigate(val screen: SplashScreenTarget, val args: Bundle?, val requestCode: Int) : SplashAction()

    enum class SplashScreenTarget {
        Onboarding,
        OnboardingIntro,
        AuthorizeAccount,
    }
}
