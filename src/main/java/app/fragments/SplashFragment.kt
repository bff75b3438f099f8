/*
 * Runs the splash screen: a Lottie logo plays up to half its progress, then the fragment either
 * closes or reveals a get-started button, a sign-in link and text. SplashViewModel carries the
 * state across re-creation, chiefly autoClosing, contentShown, onboardingRequired and a handler
 * holding the delayedClose task. When the logo run ends, SplashAnimatorListener either dispatches
 * Close at once or, for a splash that does not auto-close and shows no content yet, posts
 * delayedClose 1000 ms later. Setting onboardingRequired to true reveals the content with
 * animation, and later view creations restore it without one. Results from an activity and from
 * onboarding fragments, through accepts, then close the splash or navigate onward.
 */
package app.fragments

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.callback.FragmentSwitchLambda
import app.category.ActionDispatchCallback
import app.di5.AppContainer
import app.di5.AppInitializer
import widget.ClickableLinkMovementMethod
import app.onboarding.OnboardingFragment
import app.onboarding2.OnboardingStatus
import app.onboarding2.OnboardingStatusController
import app.provider.SplashAction
import app.provider.SplashViewModel
import app.text.util.DeviceInfo
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.newspaperview.ActionClickListener
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import kotlin.jvm.internal.FunctionAdapter

/**
 * Through RowFilter's accepts it returns true when it handled the given fragment's result by
 * closing the splash.
 */
class SplashFragment : ControllerFragment(), RowFilter {
    /**
     * Public so SplashAnimatorListener can reach it; assigned in onCreateView, and
     * onActivityResult, accepts and onViewCreated read it with no initialisation check, while
     * onAttach checks it.
     */
    lateinit var viewModel: SplashViewModel
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Held only between onCreateView and onDestroyView.
     */
    private var progressBar: ContentLoadingProgressBar? = null

    /**
     * Called from onAttach, onViewCreated and onResume, so repeat calls must be harmless: at
     * progress 0 with nothing playing the one end listener is set (a play still waiting for its
     * composition is not animating yet), a finished run is held at 0.5, and a paused run is resumed.
     */
    private fun startLogoAnimation() {
        // onAttach runs before any view exists, so that call stops here; the real start comes from
        // onViewCreated and onResume.
        val rootView = view ?: return
        val lottieView =
            rootView.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay)
                ?: return
        lottieView.apply {
            // Only the first half of the composition plays; every branch below works against this
            // 0.5 limit.
            setMaxProgress(.5f)

            if (progress == 0f && !isAnimating) {
                removeAllAnimatorListeners()
                addAnimatorListener(SplashAnimatorListener(this@SplashFragment))
                playAnimation()
            } else {
                if (progress >= .5f) {
                    pauseAnimation()
                    // A run that already reached 0.5 stays on that frame, so returning through
                    // onResume neither replays the logo nor fires SplashAnimatorListener again.
                    progress = .5f
                } else {
                    if (!isAnimating) {
                        // Example: paused by onPause at progress 0.3, the run goes on from 0.3 to
                        // 0.5 and then reaches the listener's end callback.
                        resumeAnimation()
                    }
                }
            }
        }
    }

    /**
     * Also wires texts and click handlers, so it must run on every new view, animated or not; it
     * ends by setting contentShown, which later callers use to pick the unanimated path.
     */
    private fun showSplashContent(animate: Boolean) {
        val rootView = view ?: return
        rootView.findViewById<TextView>(R.id.splash_text).text = rootView.resources
            .getString(R.string.onboarding_splash_text)
        rootView.findViewById<TextView>(R.id.onboarding_sign_in_button).apply {
            // The sign-in string is HTML; its link spans lose their underline in place, and link
            // clicks go to ActionDispatchCallback with this fragment.
            text = (Html.fromHtml(
                view?.resources?.getString(
                    R.string.onboarding_have_an_account_sign_in
                )
            ) as Spannable).apply {
                URLSpanNoUnderline.removeUnderlines(this)
            }
            movementMethod =
                ClickableLinkMovementMethod().apply {
                    linkClickListener = ActionDispatchCallback(6, this@SplashFragment)
                }
        }

        rootView.findViewById<View>(R.id.onboarding_get_started_button).apply {
            setOnClickListener(ActionClickListener(2, this@SplashFragment))
        }

        // With the DecelerateInterpolator given to the whole set, the timeline runs: logo 1.0 to
        // 0.85 over 0–150 ms, button scale 0.6 to 1 and fade-in over 30–230 ms, sign-in fade
        // 150–300 ms, text fade 300–450 ms.
        if (animate) {
            val scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                rootView.findViewById<View>(R.id.logo_container) as View,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.85f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.85f)
            ).setDuration(150)

            (rootView.findViewById<View>(R.id.logo_container) as LinearLayout).apply {
                // A top pivot keeps the logo's top edge in place, so it shrinks upwards; pivotX is
                // left as it is.
                pivotY = 0f
            }

            val showButton = ObjectAnimator.ofPropertyValuesHolder(
                rootView.findViewById<View>(R.id.onboarding_get_started_button) as View,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f, 1.0f),
            ).setDuration(200).apply {
                startDelay = 30
            }

            val showButtonAlpha =
                ObjectAnimator.ofFloat(
                    rootView.findViewById<View>(R.id.onboarding_get_started_button),
                    View.ALPHA,
                    0f, 1f
                )
                    .setDuration(200)
                    .apply {
                        startDelay = 30
                    }

            val showSignIn =
                ObjectAnimator
                    .ofFloat(
                        rootView.findViewById<View>(R.id.onboarding_sign_in_button) as View,
                        View.ALPHA,
                        0f,
                        1f
                    )
                    .setDuration(150)
                    .apply {
                        this.startDelay = 150
                    }

            val showText = ObjectAnimator
                .ofFloat(
                    rootView.findViewById<View>(R.id.splash_text) as View,
                    View.ALPHA,
                    0f,
                    1f
                )
                .setDuration(150)
                .apply {
                    this.startDelay = 300
                }

            // playTogether starts all five at once; only their start delays stagger them.
            AnimatorSet().apply {
                playTogether(scaleDown, showButton, showButtonAlpha, showSignIn, showText)
            }.apply {
                interpolator = DecelerateInterpolator()
            }.start()
        } else {
            // Sets the end values of the animations above directly, for a view built after the
            // content was already revealed.
            rootView.findViewById<LinearLayout>(R.id.logo_container).apply {
                scaleX = 0.85f
                scaleY = 0.85f
                pivotY = 0f
                // Pivot at half the display width; for a container as wide as the display this is
                // its centre.
                pivotX = DeviceInfo.getRealDisplaySize(context).x / 2f
            }

            rootView.findViewById<MaterialButton>(R.id.onboarding_get_started_button)?.apply {
                scaleX = 1f
                scaleY = 1f
                alpha = 1f
            }
            rootView.findViewById<TextView>(R.id.onboarding_sign_in_button).apply {
                alpha = 1f
            }

            rootView.findViewById<TextView>(R.id.splash_text).apply {
                alpha = 1f
            }
        }

        // Set after either branch, so a later redelivery of onboardingRequired or a view
        // re-creation skips the animation.
        viewModel.contentShown = true

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // viewModel is initialised only after this instance's onCreateView has run; either call
        // returns at once while there is no view.
        if (::viewModel.isInitialized && viewModel.contentShown)
            showSplashContent(false)
        else
            startLogoAnimation()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        viewModel.apply {
            when (requestCode) {
                // Only request 30000 with RESULT_OK is handled; other codes and results do nothing
                // beyond super.
                30000 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // Refreshing this value notifies the onboardingRequired observer, which
                        // reveals the content if it became true and nothing is shown yet.
                        onboardingRequired.value =
                            !AppContainer.getInstance().coreServiceManager.isSignedIn

                        val newService = data?.getParcelableExtra<Service>("extra_created_service")
                        if (newService != null) {
                            // A zero-delay post still runs on a later turn of the handler's
                            // looper, so the navigate dispatched next is issued before
                            // delayedClose runs.
                            handler?.postDelayed(delayedClose, 0)
                            // A service was created: navigate to the onboarding intro
                            dispatch(
                                SplashAction
                                    .SplashActionNavigate(
                                        SplashAction
                                            .SplashScreenTarget
                                            .OnboardingIntro,
                                        Bundle(),
                                        -1
                                    )
                            )
                        } else {
                            OnboardingStatusController.getInstance().apply {
                                val service =
                                    AppContainer.getInstance().coreServiceManager.activeService
                                OnboardingStatusController.fetchStatus(service, onboardingListener) {
                                    dispatch(
                                        SplashAction
                                            .CheckServiceOnboarding(it)
                                    )
                                    // The splash closes once the status is here (its close drops the fetch): the
                                    // status closes it, or opens the intro, which the close behind it keeps.
                                    if (it == OnboardingStatus.NOT_COMPLETED) handler?.postDelayed(delayedClose, 0)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The factory comes from the app's component and is used just below to build the view
        // model.
        AppInitializer.getInstance()?.component?.let {
            viewModelProvider = it.viewModelFactoryProvider.get()
        }
        val rootView = inflater.inflate(R.layout.fragment_splash, container, false)
        progressBar = rootView.findViewById(R.id.splashProgressBar)
        // Missing arguments or a missing key mean false, so the splash then does not close on its
        // own when the logo run ends.
        val isAutoClosingSplash =
            arguments?.getBoolean("SplashScreenFragment.isAutoClosingSplash") ?: false
        // Scoped to this fragment's own viewModelStore, so the same SplashViewModel, with its
        // autoClosing, contentShown and pending delayedClose, survives re-creation of the fragment
        // by a configuration change.
        viewModel = ViewModelProvider(
            viewModelStore, viewModelProvider,
            CreationExtras.Empty
        )[SplashViewModel::class.java].apply {
            if (autoClosing == null) {
                // Set only the first time this fragment is opened; never updated afterwards.
                autoClosing = isAutoClosingSplash
                // Set before the observers below are attached; LiveData hands its current value to
                // an observer once the view lifecycle starts, so a user who is not signed in sees
                // the content reveal as soon as the view starts.
                onboardingRequired.value =
                    !AppContainer.getInstance().coreServiceManager.isSignedIn
            }
        }

        // Navigation values are forwarded to FragmentSwitchLambda with this fragment;
        // CallbackObserver passes each value on unchanged.
        viewModel.navigation.observe(
            viewLifecycleOwner,
            SplashFragment.CallbackObserver(FragmentSwitchLambda(1, this))
        )
        // The contentShown check matters because a re-created view's observer is sent the last
        // true value again.
        viewModel.onboardingRequired.observe(
            viewLifecycleOwner,
            // Once onboarding is required, the get-started and sign-in content shows.
            SplashFragment.CallbackObserver { if (it == true && !viewModel.contentShown) showSplashContent(true) }
        )
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the progress bar together with the view so it is not held past the view's life.
        progressBar = null
    }

    /**
     * Pausing keeps the logo's progress, so onResume's startLogoAnimation goes on from that point.
     */
    override fun onPause() {
        super.onPause()
        view?.let {
            if (it.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay) != null) {
                (it.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay))?.pauseAnimation()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        startLogoAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a fresh view the saved contentShown picks between redrawing the revealed content and
        // restarting the logo run.
        if (viewModel.contentShown)
            showSplashContent(false)
        else
            startLogoAnimation()
    }

    override fun accepts(fragment: ControllerFragment, resultCode: Int): Boolean {
        // app.onboarding.OnboardingFragment with -1 closes the splash only while the user settings
        // say onboarding is needed, otherwise the call returns false; with any other code that
        // fragment is tested against the second type instead.
        if (fragment is OnboardingFragment &&
            resultCode == -1
        ) {
            viewModel.apply {
                if (AppContainer.getInstance().userSettings.isOnboardingNeeded) {
                    // Removing the pending delayedClose first keeps it from running after this
                    // close.
                    handler?.removeCallbacks(delayedClose)
                    dispatch(SplashAction.Close)
                    return true
                }
            }
        } else if (fragment is onboarding.OnboardingFragment) {
            // Any result from onboarding.OnboardingFragment closes the splash and returns true.
            viewModel.apply {
                // Close the splash screen regardless of the result.
                handler?.removeCallbacks(delayedClose)
                dispatch(SplashAction.Close)
            }
            return true
        }

        // false tells the caller this fragment did not handle the result.
        return false
    }

    /**
     * Adapts a lambda into a LiveData Observer; through FunctionAdapter, equality and hashing
     * follow the wrapped lambda, so two wrappers around the same lambda count as equal.
     */
    class CallbackObserver(private val callback: (Any?) -> Unit) :
        Observer<Any?>, FunctionAdapter {
        override fun onChanged(p0: Any?) {
            callback.invoke(p0)
        }

        override fun getFunctionDelegate(): Function<*> {
            return callback
        }

        override fun equals(other: Any?): Boolean {
            // Any Observer that is also a FunctionAdapter matches when its delegate equals this
            // callback, not only another CallbackObserver.
            if (other is Observer<*> && other is FunctionAdapter) {
                return callback == (other as FunctionAdapter).getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int {
            // Hashes the same callback that equals compares, so equal wrappers always share a hash
            // code.
            return callback.hashCode()
        }
    }
}
