/*
 * Horizontal bar of audio playback controls. It inflates its layout into itself, builds a binding
 * from the inflated children, and offers setters that attach click and seek listeners to the
 * matching child views. Times are whole seconds and are shown as minutes:seconds. Callers set the
 * duration before progress, because setProgress moves the seek bar and the played label only while
 * the progress fits within that maximum. The time-left label is updated on every call.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import app.ui.binding.ArticlePlaybackControlsBinding
import callbacks.OnSeekListener
import com.evsanor.pressreader.android.R
import androidx.viewbinding.ViewBindings

class ArticlePlaybackControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Built while the property initializes, which runs before the init block below, so init can
     * already set the labels. Inflation has to come first so the lookups can find the children. A
     * missing child throws before any binding exists.
     */
    val binding: ArticlePlaybackControlsBinding = {
        LayoutInflater.from(context).inflate(R.layout.view_article_playback_controls, this, true)
        val listen: ImageView = requiredView(R.id.article_playback_control_listen)
        val playPause: ImageView = requiredView(R.id.article_playback_control_play)
        val rewind15: ImageView = requiredView(R.id.article_playback_control_rewind15)
        val skip15: ImageView = requiredView(R.id.article_playback_control_skip15)
        val status: ProgressBar = requiredView(R.id.article_playback_control_status)
        // The container must exist but is not part of the binding
        requiredView<LinearLayout>(R.id.article_radio_playback_container)
        val radioPlaybackLeft: TextView = requiredView(R.id.article_radio_playback_left)
        val radioPlaybackPlayed: TextView = requiredView(R.id.article_radio_playback_played)
        val radioPlaybackProgress: SeekBar = requiredView(R.id.article_radio_playback_progress)
        ArticlePlaybackControlsBinding(
            this,
            listen,
            playPause,
            rewind15,
            skip15,
            status,
            radioPlaybackLeft,
            radioPlaybackPlayed,
            radioPlaybackProgress
        )
    }()

    /**
     * Finds the id among this view's children and casts the result to T. A missing view throws
     * NullPointerException with the resource name. A view of the wrong type fails the reified cast
     * with ClassCastException.
     */
    private inline fun <reified T : View> requiredView(id: Int): T =
        ViewBindings.findChildViewById<View>(this, id) as T?
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.bg_article_playback_controls)

        // Placeholder labels, shown until the first setProgress call supplies real times.
        binding.radioPlaybackPlayed.text = "0:00"
        binding.radioPlaybackLeft.text = "-:--"
    }

    /**
     * The spinner and the play/pause button swap places. INVISIBLE keeps each view's space, so the
     * row does not reflow.
     */
    fun setBuffering(isBuffering: Boolean) {
        binding.status.visibility = if (isBuffering) VISIBLE else INVISIBLE
        binding.playPause.visibility = if (isBuffering) INVISIBLE else VISIBLE
    }

    /**
     * setProgress compares against this maximum. With a duration of 0, every positive progress
     * value is ignored.
     */
    fun setDuration(durationSeconds: Int) {
        binding.radioPlaybackProgress.max = durationSeconds
    }

    fun setOnListenClickListener(listener: OnClickListener) {
        binding.listen.setOnClickListener(listener)
    }

    fun setOnPlayPauseClickListener(listener: OnClickListener) {
        binding.playPause.setOnClickListener(listener)
    }

    fun setOnRewindClickListener(listener: OnClickListener) {
        binding.rewind15.setOnClickListener(listener)
    }

    fun setOnSeekListener(listener: OnSeekListener) {
        binding.radioPlaybackProgress.setOnSeekBarChangeListener(
            SeekListenerAdapter(
                listener
            )
        )
    }

    fun setOnSkipForwardClickListener(listener: OnClickListener) {
        binding.skip15.setOnClickListener(listener)
    }

    fun setPlaying(isPlaying: Boolean) {
        binding.playPause.setImageResource(
            if (isPlaying) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp
        )
    }

    /**
     * Example with max 300: setProgress(75, 225) puts the thumb at 75 and shows 1:15 played and
     * 3:45 left. setProgress(310, 0) leaves the thumb and the played label unchanged but still
     * shows 0:00 left.
     */
    fun setProgress(progressSeconds: Int, timelineLeftSeconds: Int) {
        if (progressSeconds <= binding.radioPlaybackProgress.max) {
            binding.radioPlaybackProgress.progress = progressSeconds
            binding.radioPlaybackPlayed.text = formatTime(progressSeconds)
        }
        binding.radioPlaybackLeft.text = formatTime(timelineLeftSeconds)
    }

    class SeekListenerAdapter(private val listener: OnSeekListener) :
        SeekBar.OnSeekBarChangeListener {
        /**
         * Only user drags are forwarded, so progress set by setProgress during playback does not
         * come back as a seek.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                listener.onSeek(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    }

    companion object {
        @JvmStatic
        fun formatTime(time: Int): String {
            val minutes = time / 60
            val seconds = time % 60
            return if (seconds < 10) "$minutes:0$seconds" else "$minutes:$seconds"
        }
    }
}
