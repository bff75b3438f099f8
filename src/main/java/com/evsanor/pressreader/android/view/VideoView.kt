/*
 * Shows a media player, inline or full screen, on top of the platform VideoView, with a control
 * panel inflated from a layout. setVideoUrl starts playback at once. The prepared callback then
 * wires up the controls, the seek bar, completion handling and analytics, and starts a progress
 * updater that runs once a second. The full-screen flag mFullScreen is shared by setVideoUrl,
 * animateFullScreen and isPlaybackActive, and forced full screen sizes the view to the real
 * display. In audio mode the view shows a logo and keeps the play and full-screen buttons hidden
 * until the media is prepared.
 */
package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.RectF
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.analytics3.CompositeAnalyticsTracker
import app.article.PageMedia
import app.callbacks6.ClickActionListener2
import app.callbacks6.ControlPanelTouchListener
import app.callbacks6.SwitchClickListener
import app.callbacks6.VideoCompletionListener
import app.di5.AppContainer
import app.text.util.DeviceInfo
import app.ui.callbacks.RichMediaVideoData

import com.evsanor.pressreader.android.R

class VideoView : BaseVideoView {

    private val videoView: android.widget.VideoView
    private val controlPanel: LinearLayout
    private val progressText: TextView
    private val progressSeekBar: SeekBar
    private val playButton: ImageView
    private val fullScreenButton: ImageView
    private val floatPlayButton: ImageView
    private val loadingIndicator: View
    private val audioLogo: ImageView
    /**
     * Fixed at construction; setVideoUrl reads it to switch the controls to the audio layout and
     * to pick the media type reported to analytics.
     */
    @JvmField
    val isAudio: Boolean
    @JvmField
    val analyticsData: RichMediaVideoData
    @JvmField
    val analytics: CompositeAnalyticsTracker

    /**
     * The flags and listener are assigned before the layout is inflated, and every control is then
     * looked up by id, so the layout must supply each of these ids.
     */
    @SuppressLint("InflateParams")
    constructor(context: Context, forceFullScreen: Boolean, isAudio: Boolean, listener: BaseVideoView.OnCancelListener, analyticsData: RichMediaVideoData) : super(context) {
        analytics = AppContainer.getInstance().analytics
        this.analyticsData = analyticsData
        mForceFullScreen = forceFullScreen
        this.isAudio = isAudio
        mOnCancelListener = listener

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.video_view, this)

        videoView = findViewById(R.id.video_view)
        controlPanel = findViewById(R.id.control_panel)
        progressText = findViewById(R.id.progress_text)
        progressSeekBar = findViewById(R.id.progress_seekbar)
        playButton = findViewById(R.id.play)
        fullScreenButton = findViewById(R.id.full_screen)
        floatPlayButton = findViewById(R.id.float_play)
        audioLogo = findViewById(R.id.logo)
        loadingIndicator = findViewById(R.id.loading_indicator)

        progressSeekBar.progressDrawable.setColorFilter(resources.getColor(R.color.grey_3), PorterDuff.Mode.MULTIPLY)

    }

    /**
     * True when either forced full screen or toggled full screen is in effect; setVideoUrl sets
     * mFullScreen under forced full screen, and animateFullScreen sets it otherwise.
     */
    override fun isPlaybackActive(): Boolean {
        return mForceFullScreen || mFullScreen
    }

    @SuppressLint("SetTextI18n")
    override fun setVideoUrl(videoUrl: String) {
        // Playback is requested before the media is prepared, so the pause icon is shown up front.
        // The control listeners are attached only in onPrepared, so the buttons do nothing until
        // preparation finishes.
        videoView.setVideoPath(videoUrl)
        videoView.requestFocus()
        videoView.start()
        floatPlayButton.visibility = View.GONE
        playButton.setImageResource(android.R.drawable.ic_media_pause)
        // Audio mode shows the loading indicator until onPrepared hides it, and shows the play
        // button only from then on. Inline, the video surface is made fully transparent so that
        // only the logo and the controls are visible.
        if (isAudio) {
            controlPanel.visibility = View.VISIBLE
            loadingIndicator.visibility = View.VISIBLE
            playButton.visibility = View.GONE
            fullScreenButton.visibility = View.GONE
            audioLogo.visibility = View.VISIBLE
            if (!mForceFullScreen) {
                videoView.alpha = 0.0f
            }
        }
        // One object acts as the prepared listener and also as PlaybackStarter and ClickHandler,
        // so the play button and the floating button both reach the same startPlayback.
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener, PlaybackStarter, ClickHandler {
            override fun onPrepared(mp: MediaPlayer) {
                loadingIndicator.visibility = View.GONE
                playButton.visibility = View.VISIBLE
                // The touch listener is installed only after preparation, so touches before then
                // don't act on the control panel.
                setOnTouchListener(ControlPanelTouchListener(this@VideoView))
                // The duration is in milliseconds, the same unit progressUpdater writes into
                // progress, so the two values line up.
                progressSeekBar.max = mp.duration
                // The first tick comes one second after preparation; after that, progressUpdater
                // reschedules itself.
                progressSeekBar.postDelayed(progressUpdater, 1000)

                playButton.setOnClickListener(ClickActionListener2(mp, this@VideoView, this, 0))

                floatPlayButton.setOnClickListener(SwitchClickListener(0, this))

                // Toggles relative to the current mFullScreen, so each click flips between the
                // full-screen and inline layouts.
                fullScreenButton.setOnClickListener {
                    val fullScreen = !mFullScreen
                    animateFullScreen(fullScreen)
                }

                progressSeekBar.setOnSeekBarChangeListener(SeekBarChangeListener(mp))

                mp.setOnCompletionListener (VideoCompletionListener(this@VideoView))

                // Reported when the media is prepared, labelled as audio or video by isAudio.
                val type = if (isAudio) PageMedia.MediaType.audio else PageMedia.MediaType.video
                analytics.trackIssueOpened(type, "firstStart", analyticsData.issueDate,
                    analyticsData.issueSlug, analyticsData.pageNumber)
            }

            fun startPlayback() {
                playButton.setImageResource(android.R.drawable.ic_media_pause)
                videoView.start()
                floatPlayButton.visibility = View.GONE
            }

            override fun start() = startPlayback()

            // The floating play button starts playback too.
            override fun handleClick() = startPlayback()
        })
        // Marks full screen as active and sizes the view to the real display with zero margins, so
        // isPlaybackActive returns true and the button shows the collapse icon.
        if (mForceFullScreen) {
            fullScreenButton.setImageResource(R.drawable.am_fullscreen_collapse)
            mFullScreen = true
            val rect = DeviceInfo.getRealDisplaySize(context)
            val lp = CoordinatorLayout.LayoutParams(rect.x, rect.y)
            lp.leftMargin = 0
            lp.topMargin = 0
            layoutParams = lp
        }
        attached = true
    }

    /** The layout the view had inline, put back when full screen ends. */
    private var inlineParams: ViewGroup.LayoutParams? = null

    /** Switches between full screen (the real display size, as forced full screen) and the inline layout it had before. */
    fun animateFullScreen(fullScreen: Boolean) {
        mFullScreen = fullScreen
        fullScreenButton.setImageResource(if (fullScreen) R.drawable.am_fullscreen_collapse else R.drawable.am_fullscreen)
        if (fullScreen) {
            // Saved here so that leaving full screen can restore it. If full screen was never
            // entered through this method, for example when it was forced, inlineParams stays null
            // and leaving leaves the layout as it is.
            inlineParams = layoutParams
            val rect = DeviceInfo.getRealDisplaySize(context)
            layoutParams = CoordinatorLayout.LayoutParams(rect.x, rect.y)
        } else {
            inlineParams?.let { layoutParams = it }
        }
    }

    override fun setBounds(viewRect: RectF) {
       //NOP
    }

    /**
     * Only stops the player; the attached flag and the layout stay as they are.
     */
    override fun attachContainer(parentView: ViewGroup) {
        videoView.stopPlayback()
    }

    /**
     * Hides the control panel unless the play button is in its selected state.
     */
    val autoHider = Runnable {
        if (!playButton.isSelected) {
            controlPanel.visibility = View.INVISIBLE
        }
    }

    /**
     * Formats the position as minutes and zero-padded seconds. For example, 125000 ms gives 125000
     * / 60000 = 2 and 125000 / 1000 % 60 = 5, so the text is "2:05". It then moves the seek bar to
     * the same millisecond position.
     */
    private val progressUpdater = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            val currentPosition = videoView.currentPosition
            val secondInterval = 60 * 1000
            val second = 1000
            val minutes = String.format("%d:%02d", currentPosition / secondInterval, currentPosition / second % 60)
            progressText.text = "$minutes"
            progressSeekBar.progress = videoView.currentPosition
            // Reposting itself on the seek bar keeps the text and the bar updating every second
            // after the first post.
            progressSeekBar.postDelayed(this, 1000)
        }
    }


    // The controls under the names the click and touch listeners read them by.
    val mPlayButton: ImageView get() = playButton
    val mVideoView: android.widget.VideoView get() = videoView
    val mFloatPlayButton: ImageView get() = floatPlayButton
    val mControlPanel: LinearLayout get() = controlPanel

    /** Starts playback from the play button (the prepared listener). */
    fun interface PlaybackStarter {
        fun start()
    }

    /** Handles a click on the floating play button. */
    fun interface ClickHandler {
        fun handleClick()
    }
}
