/*
 * Builds the popup that names the language a text was translated into and offers an auto-translate
 * switch. The constructor inflates the layout, sizes the window to fit the display and looks up
 * the views. bind then fills the texts and attaches click and toggle listeners for one language
 * pair, scope and flow. On each bind, the auto-translate settings are read from the application
 * container's auto translation manager. An upgrade request from the prompt goes to the caller's
 * listener before the popup closes.
 */
package app.translation

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.analytics3.AnalyticsListener.FlowType
import app.arguments.hide
import app.dialog.AutoTranslatePrompt
import app.di5.AppContainer
import app.onlineview.TranslationLoader.Language
import theme.ThemedContext
import app.text.util.DeviceInfo.Companion.applyArrowSpan
import app.text.util.DeviceInfo.Companion.getDisplaySize
import com.evsanor.pressreader.android.R

class TranslatedPopup(context: ThemedContext) : PopupWindow(context) {
    private val translatedIntoTextView: AppCompatTextView
    private val autoTranslateContainer: View
    private val autoTranslateFromToTextView: AppCompatTextView
    /**
     * Left public, unlike the other views, so callers can reach the switch directly.
     */
    val autoTranslateSwitch: SwitchCompat
    private val disclaimerTextView: View
    private val containerView: View

    interface TranslationListener {
        fun onUpgradeRequested()
        fun onPromptDismissed()
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_translated, null)
        val size: Point = getDisplaySize(context)
        val maxPopupWidth = context.resources.getDimension(R.dimen.translated_popup_width).toInt()
        // Each dimension is capped at the display size: a width dimension of 400 px on a 360 px
        // wide display gives a width of 360.
        width = if (maxPopupWidth > size.x) size.x else maxPopupWidth
        val maxPopupHeight = context.resources.getDimension(R.dimen.translated_popup_height).toInt()
        height = if (maxPopupHeight > size.y) size.y else maxPopupHeight
        // Focusable, so the popup takes input focus while it is shown; the window background is
        // transparent, so only the inflated layout is visible.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        containerView = contentView.findViewById<View>(R.id.translated_into_container)
        translatedIntoTextView = contentView.findViewById<AppCompatTextView>(R.id.translated_into_language_text_view)

        autoTranslateContainer = contentView.findViewById<View>(R.id.auto_translate_container)
        autoTranslateFromToTextView = contentView.findViewById<AppCompatTextView>(R.id.auto_translate_from_to_text_view)
        autoTranslateSwitch = contentView.findViewById<SwitchCompat>(R.id.auto_translate_switch)
        disclaimerTextView = contentView.findViewById<View>(R.id.disclaimer_text_view)
    }

    fun bind(fromLanguage: Language, toLanguage: Language?, type: TranslationScope, flowType: FlowType, useAutoTranslate: Boolean, listener: TranslationListener) {
        // The auto-translate row shows only when the manager reports some scope enabled and the
        // caller also passes useAutoTranslate as true.
        val isAutoTranslationPopupEnabled: Boolean = AppContainer.getInstance().scheduleProvider.autoTranslationManager.isAnyEnabled() && useAutoTranslate

        autoTranslateContainer.visibility = if (isAutoTranslationPopupEnabled) View.VISIBLE else View.GONE
        translatedIntoTextView.text = toLanguage?.displayName

        autoTranslateFromToTextView.text = applyArrowSpan(contentView.context, contentView.context.getString(R.string.translated_popup_auto_translate_from_to, fromLanguage.displayName, toLanguage?.displayName))

        // checked only when auto translation is on in settings, enabled for this scope and the language pair is saved
        autoTranslateSwitch.isChecked = AppContainer.getInstance().scheduleProvider.autoTranslationManager.run {
            userSettings.run {
                // The settings pref counts as true when unset, and a scope missing from
                // typeEnabled counts as not enabled.
                statePrefs.getBoolean("auto_translation_in_settings", true) && typeEnabled[type] == true && getAutoTranslationPairs().any { it.from == fromLanguage.isoCode && it.to == toLanguage?.isoCode }
            }
        }
        containerView.setOnClickListener {
            // Tapping the container opens the prompt only when a target language exists; the
            // callback lets the prompt ask for an upgrade through the listener.
            AutoTranslatePrompt().showPrompt(contentView.context, AutoTranslatePrompt.Content(fromLanguage, toLanguage ?: return@setOnClickListener), flowType, UpgradeCallback(listener, this))
        }

        // Without a target language, the switch is hidden and gets no new toggle listener.
        toLanguage?.let { toLang ->
            autoTranslateSwitch.setOnCheckedChangeListener(AutoTranslationToggleListener(this, fromLanguage, toLang, type, flowType, listener))
        } ?: run {
            autoTranslateSwitch.hide()
        }

        // Tapping the disclaimer view closes the popup.
        disclaimerTextView.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Connects the prompt back to this popup. An upgrade request goes to the caller's listener
     * first, then the popup is dismissed; closing the prompt leaves the popup open.
     */
    class UpgradeCallback(val listener: TranslationListener, val popup: TranslatedPopup) : AutoTranslatePrompt.PromptCallback {

        override fun onUpgradeRequested() {
            listener.onUpgradeRequested()
            popup.dismiss()
        }

        override fun onPromptDismissed() {
        }
    }
}
