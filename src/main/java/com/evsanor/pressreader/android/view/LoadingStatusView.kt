package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R

/**
 * The status of a list that has no content to show yet: a progress while loading, or a message,
 * with a retry button for an error that retrying can mend. Hidden once there is content.
 */
open class LoadingStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The layout: a progress (R.id.progress), a message (R.id.message) and a button (R.id.button). */
    open val layoutResId: Int
        get() = R.layout.loading_status_view

    private val progress: View
    private val message: TextView
    val button: MaterialButton

    init {
        LayoutInflater.from(context).inflate(layoutResId, this, true)
        progress = findViewById(R.id.progress)
        message = findViewById(R.id.message)
        button = findViewById(R.id.button)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    /** The progress, with the text under it when there is one. */
    fun showLoading(text: String?) {
        progress.visibility = View.VISIBLE
        message.text = text
        message.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        button.visibility = View.GONE
        show()
    }

    fun setProgress() {
        showLoading(null)
    }

    /** The message, and the retry button only when the error is recoverable. */
    @JvmOverloads
    fun showError(text: String?, recoverable: Boolean = true) {
        setMessage(text, recoverable)
    }

    fun setError(text: String?) {
        showError(text, true)
    }

    fun setMessage(text: String?, showButton: Boolean) {
        progress.visibility = View.GONE
        message.text = text
        message.visibility = View.VISIBLE
        button.visibility = if (showButton) View.VISIBLE else View.GONE
        show()
    }
}
