package feedback

import com.evsanor.pressreader.android.R

/**
 * The XML attributes of a settings row, in the order SettingsItemView reads them: 0 the checkbox
 * flag, 1 the description, 2 the title.
 */
object SettingsItemAttrs {
    @JvmField
    val styleable: IntArray = R.styleable.SettingsItemView
}
