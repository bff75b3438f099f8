package app.category

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.analytics.AnalyticsTracker
import app.fragments.SplashFragment
import app.navigation2.Navigator2
import app.provider.SplashAction
import app.reader.BookReaderViewModel
import bookdata.BookHighlights
import io.reactivex.functions.Consumer

/**
 * Compiler-made lambda holder: kind selects the body, target is its captured receiver.
 * 0: an account change refreshes the analytics user id;
 * 2: the loaded highlights become the reader's book content highlights;
 * 6: a tap on the splash sign-in link opens the sign-in flow;
 * 8: a pushed fragment's transaction gets the given enter, exit and pop animations (none when null).
 */
class ActionDispatchCallback(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Unit, Consumer<Any?> {

    constructor(deps: AnalyticsTracker) : this(0, deps)

    override fun accept(t: Any?) = invoke(t)

    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> (target as AnalyticsTracker).setUserId()
            2 -> {
                val viewModel = target as BookReaderViewModel
                viewModel.content = viewModel.content.copy(highlights = p0 as BookHighlights)
            }
            6 -> {
                val signinFlowArgs = Bundle()
                signinFlowArgs.putBoolean("show_onboarding_text", true)
                signinFlowArgs.putBoolean("skip_registration_confirmation", true)
                (target as SplashFragment).viewModel.handleAction(
                    SplashAction.SplashActionNavigate(
                        SplashAction.SplashScreenTarget.AuthorizeAccount,
                        signinFlowArgs,
                        30000
                    )
                )
            }
            8 -> {
                val transaction = p0 as FragmentTransaction
                val animation = target as Navigator2.FragmentAnimation?
                if (animation != null) {
                    transaction.setCustomAnimations(animation.enter, animation.exit, animation.popEnter, animation.popExit)
                }
            }
        }
    }
}
