package com.evsanor.pressreader.android.view

import android.media.MediaPlayer
import android.widget.SeekBar

/**
 * The progress bar of the video player: dragging it seeks the player (progress is the position in ms).
 */
class SeekBarChangeListener(private val player: MediaPlayer) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            player.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
