package app.settings.binding

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding for the auto-translate settings layout; its root is rootLayout.
 */
class AutoTranslateSettingsBinding(
    val rootLayout: ConstraintLayout,
    val autoTranslateCheckBox: AppCompatCheckBox,
    val promptCheckBox: AppCompatCheckBox,
    val promptTextView: AppCompatTextView,
    val rootView: ConstraintLayout,
    val disclaimerTextView: AppCompatTextView,
    val optionsContainer: LinearLayoutCompat,
    val toolbar: Toolbar
) : ViewBinding {
    override fun getRoot(): View = rootLayout
}
