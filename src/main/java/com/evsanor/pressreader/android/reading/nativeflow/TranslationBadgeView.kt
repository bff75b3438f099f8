/*
 * Shows translation progress as a badge. A loading resource shows a spinner with "translating"
 * text, Success(true) shows "translated" text, and anything else hides the whole badge. In
 * AUTO_TRANSLATION mode an icon is hidden while loading and shown on success. In DEFAULT mode the
 * icon is never touched after init, so it stays hidden. Clicks go to the inner badge container.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui2.Resource
import com.evsanor.pressreader.android.R

class TranslationBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    enum class Mode2 {
        AUTO_TRANSLATION, DEFAULT
    }

    private val badgeContainer: View
    private val textView: AppCompatTextView
    private val imageView: ImageView
    private val progressBar: ProgressBar
    /**
     * Set this before calling showTranslationState; changing it does not update the icon already
     * shown.
     */
    var mode = Mode2.DEFAULT

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_translation_badge, this, true)
        badgeContainer = view.findViewById(R.id.badge_container)
        textView = view.findViewById(R.id.text_view)
        imageView = view.findViewById<ImageView>(R.id.image_view).apply {
            isVisible = false
        }
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar).apply {
            isVisible = false
        }

        imageView.isVisible = false
        progressBar.isVisible = false
    }

    /**
     * Hiding the badge leaves the spinner, icon and text as they were. The next Loading or
     * Success(true) state sets them again.
     */
    fun showTranslationState(resource: Resource<Boolean>) {
        when {
            resource is Resource.Loading -> {
                if (mode == Mode2.AUTO_TRANSLATION) {
                    imageView.isVisible = false
                }
                progressBar.isVisible = true
                textView.text = context.getString(R.string.translation_badge_translating)
                isVisible = true
            }
            resource is Resource.Success -> {
                if (resource.data) {
                    if (mode == Mode2.AUTO_TRANSLATION) {
                        imageView.isVisible = true
                    }
                    // This clears a spinner left on by an earlier Loading state.
                    progressBar.isVisible = false
                    textView.text = context.getString(R.string.translation_badge_translated)
                    isVisible = true
                } else {
                    isVisible = false
                }
            }
            else -> {
                isVisible = false
            }
        }
    }

    /**
     * Registers the listener on badge_container instead of this layout, so only taps on that
     * container trigger it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        badgeContainer.setOnClickListener(l)
    }
}
