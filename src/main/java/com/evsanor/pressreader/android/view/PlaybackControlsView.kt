/*
 * Builds a playback control bar from the view_playback_controls layout and exposes its children
 * through a PlayerState binding. The constructor inflates the layout into this view and then looks
 * up seven children by ID. The methods that follow only attach click listeners or swap icons and
 * visibility, so they depend on the binding the constructor completed.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import binding.PlayerState
import com.evsanor.pressreader.android.R
import androidx.viewbinding.ViewBindings

class PlaybackControlsView : RelativeLayout {

    /**
     * Set once in the constructor. Construction fails rather than leave it partly filled.
     */
    val binding: PlayerState

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_playback_controls, this)
        binding = run {
            // id always holds the ID currently being looked up. When a lookup returns null,
            // control falls through to the throw with that ID. For example, a layout without the
            // speed button reports playback_control_speed.
            var id = R.id.playback_control_next
            val nextButton = ViewBindings.findChildViewById<View>(this, R.id.playback_control_next) as ImageView?
            if (nextButton != null) {
                id = R.id.playback_control_play
                val playButton = ViewBindings.findChildViewById<View>(this, R.id.playback_control_play) as ImageView?
                if (playButton != null) {
                    id = R.id.playback_control_prev
                    val prevButton = ViewBindings.findChildViewById<View>(this, R.id.playback_control_prev) as ImageView?
                    if (prevButton != null) {
                        id = R.id.playback_control_rewind15
                        val rewindButton = ViewBindings.findChildViewById<View>(this, R.id.playback_control_rewind15) as ImageView?
                        if (rewindButton != null) {
                            id = R.id.playback_control_skip15
                            val skipForwardButton = ViewBindings.findChildViewById<View>(this, R.id.playback_control_skip15) as ImageView?
                            if (skipForwardButton != null) {
                                id = R.id.playback_control_speed
                                val speedButton = ViewBindings.findChildViewById<View>(this, R.id.playback_control_speed) as ImageView?
                                if (speedButton != null) {
                                    id = R.id.playback_control_status
                                    val statusProgress = ViewBindings.findChildViewById<View>(this, R.id.playback_control_status) as ProgressBar?
                                    if (statusProgress != null) {
                                        return@run PlayerState(this, nextButton, playButton, prevButton, rewindButton,
                                                skipForwardButton, speedButton, statusProgress)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = resources.getResourceName(id)
            // A missing child stops construction, and the exception message names that child's
            // resource.
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }

    fun setBuffering(isLoading: Boolean) {
        // INVISIBLE keeps each view's space in the layout while the other one is shown.
        binding.statusProgress.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        binding.playButton.visibility = if (!isLoading) View.VISIBLE else View.INVISIBLE
    }

    fun setOnNextClickListener(listener: View.OnClickListener) {
        binding.nextButton.setOnClickListener(listener)
    }

    fun setOnPlayClickListener(listener: View.OnClickListener) {
        binding.playButton.setOnClickListener(listener)
    }

    fun setOnPrevClickListener(listener: View.OnClickListener) {
        binding.prevButton.setOnClickListener(listener)
    }

    fun setOnRewindClickListener(listener: View.OnClickListener) {
        binding.rewindButton.setOnClickListener(listener)
    }

    fun setOnSkipForwardClickListener(listener: View.OnClickListener) {
        binding.skipForwardButton.setOnClickListener(listener)
    }

    fun setOnSpeedClickListener(listener: View.OnClickListener) {
        binding.speedButton.setOnClickListener(listener)
    }

    fun setPlaying(isPlaying: Boolean) {
        // Shows the pause icon while playing and the play icon otherwise.
        binding.playButton.setImageResource(if (isPlaying) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp)
    }

    fun setSpeed(speed: Int) {
        // speed is a percentage. The values 50, 100 and 150 each pick their own icon; any other
        // value, such as 200 or 125, shows the ic_20x icon.
        binding.speedButton.setImageResource(
                when (speed) {
                    50 -> R.drawable.ic_05x
                    100 -> R.drawable.ic_10x
                    150 -> R.drawable.ic_15x
                    else -> R.drawable.ic_20x
                })
    }
}
