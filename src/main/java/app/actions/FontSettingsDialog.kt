/*
 * A font-size menu item with no menu type, which inflates the font settings layout and binds its
 * views through a CallbackDispatcher. Its nested seek-bar listener turns a user's drag into
 * single-step changes of the TextStyles scale. It then snaps the bar back to the scale read from
 * user settings, so the bar's position always reflects the stored scale rather than the raw drag.
 */
package app.actions

import android.view.Menu
import android.view.View
import android.widget.SeekBar
import app.article.ui.TextStyles
import app.di5.AppContainer
import app.menu.FontSizeItem
import app.puzzles.CallbackDispatcher
import com.evsanor.pressreader.android.R

class FontSettingsDialog : FontSizeItem()

{
    val fontSettings = AppContainer.instance.userSettings

    class FontSeekBarListener : SeekBar.OnSeekBarChangeListener {
        private val bar : SeekBar
        private val dialog : FontSettingsDialog

        constructor(seekBar : SeekBar,  dialog : FontSettingsDialog){
            this.bar = seekBar
            this.dialog = dialog
        }

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // The bar's middle, (max + 1) / 2, stands for scale zero; with max 10 the middle
                // is 5, so progress 8 gives delta 3.
                val delta = progress - (bar.max + 1) / 2
                // Only one step is taken per event, whichever way the delta lies from the current
                // scale, however far the thumb jumped.
                if ((delta < dialog.fontSettings.getTextViewScale())) {
                    TextStyles.headlineSize
                    TextStyles.decreaseTextScale()
                } else if (delta > dialog.fontSettings.getTextViewScale()) {
                    TextStyles.headlineSize
                    TextStyles.increaseTextScale()
                }
                // Reads the scale again after the step; with max 10 and scale 1 the bar is set to
                // 6.
                bar.progress = (bar.max + 1) / 2 + dialog.fontSettings.getTextViewScale()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    init {
        type = Menu.NONE
        layoutRes = R.layout.native_smartflow_fontsetting
        viewBinder = CallbackDispatcher(7, this)::onFontViewCreated
    }

}
