/*
 * A settings row for one auto-translation language pair. It inflates its layout into itself and
 * exposes the pair label and the delete icon, so callers can set the text and attach a delete
 * handler.
 */
package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.R

class AutoTranslationPairSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val pairTextView: AppCompatTextView
    val deleteImageView: AppCompatImageView

    init {
        // With attachToRoot true, the result is this view itself. findViewById then infers each
        // widget type from the field it is assigned to.
        val view = LayoutInflater.from(context).inflate(R.layout.view_auto_translation_pair_settings, this, true)
        pairTextView = view.findViewById(R.id.pair_text_view)
        deleteImageView = view.findViewById(R.id.delete_image_view)
    }
}
