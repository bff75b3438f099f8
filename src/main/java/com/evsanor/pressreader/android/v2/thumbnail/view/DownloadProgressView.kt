/*
 * Shows the download state of one issue as an indeterminate spinner, a progress bar or an error
 * icon. It does this by subscribing to the model's downloadStates stream on the main thread. The
 * subscription lives only while the view is attached and while the model stays bound. Binding a
 * new model or detaching clears it, and attaching again subscribes again to whichever model is
 * bound. A click forwards to the bound model's onDownload event.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import app.library4.IDownloadState
import app.library4.IssueDownloadState
import com.evsanor.pressreader.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class DownloadProgressView : FrameLayout {

    /**
     * Null until bindModel is called. Nothing is observed and clicks do nothing while it is null.
     */
    var model: IssueDownloadState? = null
    /**
     * Holds the subscription to the current model's states, so clearing it stops every UI update.
     */
    val disposables = CompositeDisposable()

    val progressBar: ProgressBar
    val stateIcon: ImageView
    @ColorRes
    var buttonColor = R.color.colorTextSecondary

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.download_progress, this)

        progressBar = findViewById(R.id.item_download_progress)
        stateIcon = findViewById(R.id.item_state)
    }

    fun bindModel(model: IssueDownloadState) {
        // The old model's subscription is dropped before the new model is stored, so a late state
        // from the previous issue cannot repaint this view.
        this.model = null
        disposables.clear()

        this.model = model

        // The listener reads this.model when the click happens, so it follows later rebinds
        // without being replaced.
        setOnClickListener {
            this.model?.events?.onDownload()
        }

        // A detached view only stores the model. onAttachedToWindow starts the subscription later.
        if (isAttachedToWindow) {
            observeState()
        }
    }

    private fun observeState() {
        model?.apply {
            disposables.add(downloadStates
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    when (state) {
                        is IDownloadState.Idle -> {
                            stateIcon.visibility = View.GONE
                            progressBar.visibility = View.VISIBLE
                            progressBar.isIndeterminate = true
                        }
                        is IDownloadState.Downloading -> {
                            stateIcon.visibility = View.GONE
                            progressBar.visibility = View.VISIBLE
                            progressBar.isIndeterminate = false
                            // A state progress of 0.42 becomes 42 on the bar.
                            progressBar.progress = (100 * state.progress).toInt()
                        }
                        is IDownloadState.Downloaded -> {
                            // nop
                        }
                        is IDownloadState.Error -> {
                            // The error icon replaces the bar until a later state hides it again.
                            stateIcon.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                        }
                    }
                }
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resubscribes to whatever model is still bound after a detach.
        observeState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The model stays bound, so only the updates stop.
        disposables.clear()
    }

    companion object {
        private const val defaultValue = 0
    }
}
