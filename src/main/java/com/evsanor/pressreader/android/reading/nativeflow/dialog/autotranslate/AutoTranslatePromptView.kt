/*
 * Inflates the auto-translate prompt layout into this LinearLayoutCompat and exposes its message
 * text view and checkbox as fields for callers to fill and read.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.evsanor.pressreader.android.R

class AutoTranslatePromptView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    val messageTextView: AppCompatTextView
    val checkBox: AppCompatCheckBox

    init {
        // Passing this as the root attaches the inflated layout to this view, so both lookups
        // search inside it.
        val root = LayoutInflater.from(context).inflate(R.layout.view_auto_translate_prompt, this)
        messageTextView = root.findViewById(R.id.message_text_view)
        checkBox = root.findViewById(R.id.check_box)
    }
}
