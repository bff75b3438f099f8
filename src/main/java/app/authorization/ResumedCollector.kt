/*
 * Turns each `AuthEffect` from a flow into UI changes on the authorization fragment, but only
 * while the owner's lifecycle is at least RESUMED. `repeatOnLifecycle` starts the collection on
 * each resume and cancels it when the lifecycle drops below RESUMED. `collectLatest` cancels the
 * handling of an effect that is still running when a newer one arrives. The social-options effect
 * rebuilds the button container, lays out providers as full or round buttons depending on their
 * count, and then sets the sign-in title, caption and message visibility. The other effects show
 * an error dialog or a toast, or open another screen.
 */
package app.authorization

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.OvalButton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import logging.Logger
import app.authorization.SocialOptionsRenderer
import app.text.util.DeviceInfo
import app.arguments.hide
import app.arguments.show
import app.di5.AppContainer

// Sets the log tag and starts the message with its prefix.
private fun taggedMessage(logger: Any, tag: String, prefix: String): StringBuilder {
    Logger.tag(tag)
    return StringBuilder(prefix)
}

// Thrown when an inflated layout lacks one of its required child views.
private inline fun View.throwMissing(
    id: Int,
): Nothing {
    // The return type is `Nothing`, so a call can sit on the right of `?:` and the lookup result
    // stays non-null. The message uses the full resource name of the missing ID.
    throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")
}

/**
 * The owner's lifecycle controls when collection runs. The fragment supplies the views, the view
 * model and the navigation helpers that every branch uses.
 */
class ResumedCollector(
    private val owner: LifecycleOwner,
    private val stateFlow: Flow<AuthEffect>,
    private val fragment: AuthorizationFragment,
) {
    /**
     * This suspends until the owner is destroyed, so it must be called from a coroutine tied to
     * that lifecycle.
     */
    suspend fun collect() = owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        stateFlow.collectLatest {
            with(fragment) {
                when (it) {
                    is AuthEffect.OnServiceChanged -> {
                        // Progress is dismissed before either branch, so it never stays on screen
                        // after a service change.
                        dismissProgress()

                        // With a provider, sign-in continues through `onProviderSelected`. Without
                        // one, an error dialog is shown, and only if the activity is attached and
                        // not finishing.
                        if (it.provider != null) {
                            onProviderSelected(it.provider)
                        } else {
                            activity?.takeIf { !it.isFinishing }?.let {
                                userNotification.showMessageDialog(
                                    it,
                                    it.getString(R.string.error_dialog_title),
                                    it.getString(R.string.error_user_authorization)
                                )
                            }
                        }
                    }
                    is AuthEffect.SocialOptionProvided -> {
                        val map = it.map
                        val message = taggedMessage(
                            Logger,
                            "SignInOptionsDebug",
                            "AuthorizationFragment: bindSocialLoginOptions, size="
                        ).append(map.size).toString()
                        Logger.log(message)
                        // The old buttons are cleared first, so a repeated emission replaces the
                        // buttons instead of adding duplicates.
                        binding.signInBlock.socialButtons.removeAllViews()
                        val providers = map.values
                        // With no providers, onboarding is skipped, but the title and caption code
                        // after this block still runs.
                        if (providers.isEmpty()) {
                            skipOnboarding()
                        } else {
                            val container = binding.signInBlock.socialButtons
                            val buttonWidth = 64
                            val socialOptionProviders = providers.toMutableList()
                            // The sort order decides which providers get full buttons and which
                            // end up as round buttons in the shared row.
                            socialOptionProviders.sortWith(SocialOptionsRenderer(requireContext()))

                            val count = socialOptionProviders.size
                            when {
                                // Three or fewer providers are all added as full buttons by
                                // `addSocialButton`.
                                count <= 3 -> {
                                    socialOptionProviders.forEach { provider ->
                                        addSocialButton(provider, requireContext(), container)
                                    }
                                }
                                else -> {
                                    // `index` is incremented before it is checked, so it is
                                    // 1-based. With 5 providers, indices 1 and 2 become full
                                    // buttons, the text layout is inserted at 3, and providers 3,
                                    // 4 and 5 become round buttons in `row`.
                                    var index = 0
                                    val row = LinearLayout(requireContext()).apply {
                                        clipChildren = false
                                        clipToPadding = false
                                        orientation = LinearLayout.HORIZONTAL
                                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                        layoutParams = LinearLayout.LayoutParams(
                                            MATCH_PARENT,
                                            WRAP_CONTENT
                                        )
                                    }
                                    // This is the 64 dp round-button size converted to pixels.
                                    val buttonSize = DeviceInfo.dpToPx(buttonWidth)
                                    socialOptionProviders.forEach { provider ->
                                        index++
                                        when {
                                            index < 3 -> {
                                                addSocialButton(provider, requireContext(), container)
                                            }
                                            else -> {
                                                // The text layout is inflated into the container
                                                // once, just before the first round button, so it
                                                // separates the full buttons from the row.
                                                if (index == 3){
                                                    container.addView(
                                                        LayoutInflater.from(container.context).inflate(
                                                            R.layout.authorization_text,
                                                            container,
                                                            false
                                                        )
                                                    )
                                                }
                                                val view = layoutInflater.inflate(
                                                    R.layout.authorization_social_round_button,
                                                    row,
                                                    false
                                                )
                                                val ovalBtn =
                                                    view.findViewById<OvalButton?>(R.id.authorization_social_round_button_oval_button)
                                                        ?: view.throwMissing(R.id.authorization_social_round_button_oval_button)
                                                val title =
                                                    view.findViewById<TextView?>(R.id.authorization_social_round_button_text)
                                                        ?: view.throwMissing(R.id.authorization_social_round_button_text)
                                                (view as LinearLayout).apply {
                                                    title.text = provider.title
                                                    // A width of 0 with a weight of 1 splits the row's
                                                    // width equally among the round buttons.
                                                    layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT).apply {
                                                        weight = 1f
                                                    }
                                                }
                                                // The explicit square size is applied only when the
                                                // conversion gives a positive value. Otherwise the
                                                // inflated layout's own params are kept.
                                                if (buttonSize > 0) {
                                                    ovalBtn.layoutParams = LinearLayout.LayoutParams(
                                                        buttonSize,
                                                        buttonSize
                                                    ).apply {
                                                        gravity = Gravity.CENTER
                                                    }
                                                }
                                                ovalBtn.contentDescription = provider.getContentDescription(requireContext())
                                                ovalBtn.setImageResource(provider.iconResId)
                                                ovalBtn.setColor(
                                                    ContextCompat.getColor(
                                                        requireContext(),
                                                        provider.backgroundColor
                                                    )
                                                )
                                                // The border uses the same color as the fill, so no
                                                // separate outline shows.
                                                ovalBtn.setBorderColor(
                                                    ContextCompat.getColor(
                                                        requireContext(),
                                                        provider.backgroundColor
                                                    )
                                                )
                                                // A tap takes the same path as a service change that
                                                // carries a provider.
                                                ovalBtn.setOnClickListener {
                                                    onProviderSelected(
                                                        provider
                                                    )
                                                }
                                                row.addView(view)
                                            }
                                        }
                                    }
                                    // The row is added after the loop, so the container order is
                                    // full buttons, then the text, then the row.
                                    container.addView(row)
                                }
                            }
                        }
                        val sign = binding.signInBlock
                        sign.title.apply {
                            text = resources.getString(R.string.sign_in)
                            gravity = Gravity.NO_GRAVITY
                            show()
                        }

                        // The default caption is replaced only when recovery is pending and
                        // `captionMode` equals 1.
                        var caption = resources.getString(R.string.sign_in_caption)
                        if (viewModel.isRecoveryPending) {
                            if (viewModel.appConfiguration.authorization.captionMode == 1) {
                                caption = resources.getString(R.string.onboarding_authorization_sign_in_or_create_humanised)
                            }
                        }
                        // An empty caption keeps the view GONE. `show()` is only called for a
                        // non-empty one.
                        sign.caption.visibility = if (caption.isEmpty()) View.GONE else View.VISIBLE
                        sign.caption.text = caption
                        if (caption.isNotEmpty()) sign.caption.show()

                        val form = authorizationForm
                        // The message line takes space only when it has text.
                        form.messageText.visibility =
                            if (form.messageText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                        binding.signInBlock.extraView.hide()

                        // Visibility is set on the next message-loop pass, after the view changes
                        // above have been queued (on the view itself: the dialog may be gone by then).
                        val content = binding.contentLayout
                        content.post {
                            content.show()
                        }
                    }
                    AuthEffect.DisableAccountAdd -> {
                        // The toast is long and the text is fixed. The fragment then closes
                        // through the cancel path.
                        Toast.makeText(activity, "SDK does not permit to add account", Toast.LENGTH_LONG).show()
                        dismissWithCancel()
                    }
                    // The premium landing opens on the parent router with an empty `Bundle`.
                    AuthEffect.NavigateToTrial -> AppContainer.getInstance().getNavigationController()
                        .openPremiumLanding(getParentRouter(), android.os.Bundle())
                }
            }
        }
    }
}
