/*
 * Draws each WelcomeState onto the hotspot welcome fragment's views, but only while its lifecycle
 * owner is resumed. Collection restarts on each resume and stops on pause. Because the source is a
 * StateFlow, the current state is drawn first. Loading shows the progress bar, and Default fills
 * in the logo, texts and the bottom button. The error states either show a Snackbar and dismiss,
 * or only show a message.
 */
package hotspot

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import androidx.core.app.ActivityCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide

import com.google.android.material.snackbar.Snackbar

import com.evsanor.pressreader.android.R

import android.content.res.ColorStateList

import app.arguments.hide
import app.arguments.show

import kotlinx.coroutines.flow.collectLatest

import kotlinx.coroutines.flow.StateFlow

internal class InitViewModelCollector(
    private val fragment: HotspotWelcomeFragment,
    private val flow: StateFlow<WelcomeState>,
    private val lifecycle: LifecycleOwner
) {

    /**
     * repeatOnLifecycle suspends until the owner is destroyed, running the block each time the
     * owner reaches RESUMED and cancelling it when it drops below.
     */
    suspend fun collect() = lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {

        ResumedCollector(fragment, flow).collect()
    }

    private class ResumedCollector(
        private val fragment: HotspotWelcomeFragment,
        private val flow: StateFlow<WelcomeState>,
    ) {

        suspend fun collect() {

            // collectLatest cancels the drawing of an older state if a newer one arrives mid-way.
            HotspotStateRenderer(fragment).also { renderer -> flow.collectLatest { renderer.emit(it) } }
        }

        private class HotspotStateRenderer(
            private val fragment: HotspotWelcomeFragment
        ) {

            suspend fun emit(value: WelcomeState) {

                fragment.binding.apply {

                    when (value) {

                        WelcomeState.Loading -> {

                            loadingProgress.show()
                        }
                        is WelcomeState.Default -> {

                            loadingProgress.hide()

                            // A null or empty logo URL falls back to the bundled toolbar logo.
                            if (!(value.logo).isNullOrEmpty()) {

                                Glide.with(logo).load(value.logo).into(logo)
                            } else {

                                logo.setImageResource(R.drawable.logo_toolbar)

                                // The tint is set only for the bundled drawable; the Glide branch
                                // leaves the tint list untouched.
                                ImageViewCompat.setImageTintList(logo, ColorStateList.valueOf(ActivityCompat.getColor(fragment.requireContext(), R.color.colorOnSecondary)))
                            }

                            title.text = value.welcomeMessageTitle

                            description.text = value.welcomeMessageBody

                            // Lets the body wrap across lines instead of being cut to one.
                            description.setSingleLine(false)

                            // Error mode: show the error description and offer to reconnect
                            if (fragment.isError) {

                                // The error mode is read from the fragment at draw time, not from
                                // the state, so the same Default state can be drawn either way.
                                bottomDescription.text = value.errorDescription

                                bottomDescription.setBackgroundColor(ActivityCompat.getColor(fragment.requireContext(), R.color.colorError))

                                positiveButton.setText(R.string.hotspot_reconnect)

                                // The listener captures this exact Default value, so reconnecting
                                // uses the profile of the state that was drawn.
                                positiveButton.setOnClickListener {

                                    fragment.reconnect(value)
                                }
                            } else {

                                bottomDescription.text = value.bottomDescription

                                positiveButton.setText(R.string.hotspot_select_publication)

                                positiveButton.setOnClickListener {

                                    fragment.navigateToSelectPublication()
                                }
                            }
                        }
                        is WelcomeState.CloseWithGenericErrorMessage -> {

                            // Shows the network error text before dismissing, since the screen
                            // closes right after.
                            Snackbar.make(fragment.requireView(), fragment.requireView().resources.getText(R.string.error_network_error), Snackbar.LENGTH_SHORT).show()

                            fragment.dismiss()
                        }
                        is WelcomeState.ShowErrorMessage -> {

                            // Only a message is shown here; the screen stays open, so the user can
                            // try again.
                            Snackbar.make(fragment.requireView(), value.message, Snackbar.LENGTH_SHORT).show()
                        }
                        WelcomeState.Close -> {

                            // Closes without any message.
                            fragment.dismiss()
                        }
                    }
                }
            }
        }
    }
}
