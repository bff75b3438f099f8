/*
 * Runnable that acts on a receiver and payload chosen by kind. Kind 0 shows a FlowFragment's
 * translation disclaimer, names the target language and lifts the disclaimer above a visible
 * bottom view. Kind 1 passes a LongSparseArray to a SparseArrayHolder through its Updater. Any
 * other kind silently sets a theme switch from the settings value. The receiver and payload are
 * cast for each kind, so a wrong pair throws ClassCastException when the runnable runs.
 */
package app.article2

import android.util.LongSparseArray
import android.view.View
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.text.util.DeviceInfo
import app.di5.AppContainer
import java.util.Locale
import app.settings6.SettingsFragment
import sparse.SparseArrayHolder
import themes.ThemeSwitchHolder
import app.onlineview.TranslationLoader

/** Runnable whose behaviour is selected by [kind]. */
class ArticleTextFormatter(val kind: Int, val receiver: Any, val payload: Any?) : java.lang.Runnable {
    override fun run() {
        if (kind == 0) {
            val fragment = receiver as FlowFragment
            fragment.translationDisclaimer?.visibility = View.VISIBLE
            val translationText = fragment.requireView().findViewById<View>(R.id.tv_translated_into) as TextView
            // The language name comes from Locale(isoCode).getDisplayLanguage in the user's
            // default locale, so "fr" shows as "French" on an English device.
            translationText.text = AppContainer.getInstance().appContext.getString(R.string.translated_into, (payload as TranslationLoader.Language).run {
                Locale(isoCode)
            }.getDisplayLanguage(Locale.getDefault()))
            val bottomView = fragment.bottomView
            // A visibility of 0 is View.VISIBLE. The disclaimer is raised by the bottom view's
            // height less 4dp so the two overlap slightly; with a 150px bar and 4dp = 12px at 3x
            // density, translationY becomes -138.
            if (bottomView?.visibility == 0) {
                fragment.translationDisclaimer?.translationY = -(((fragment.bottomView?.height ?: 0) - DeviceInfo.dpToPx(4)).toFloat())
                fragment.bottomView?.translationY = 0F
            }
        } else {
            if (kind == 1) {
                SparseArrayHolder.Updater.update(receiver as SparseArrayHolder, payload as LongSparseArray<*>)
            } else {
                (receiver as ThemeSwitchHolder).themeSwitch.setCheckedSilently((payload as SettingsFragment).viewModel.settings.value())
            }
        }
    }
}
