/*
 * Reacts to the auto-translate switch in the translation popup. Turning it on first checks the
 * pair limit. When the limit is reached, it shows an upgrade prompt for the flow type that matches
 * the scope, flips the switch back and stores nothing. Otherwise turning it on stores the pair,
 * replacing any pair with the same source. Turning it off reports the change to analytics and
 * removes exactly this pair.
 */
package app.translation

import android.widget.CompoundButton
import app.analytics3.AnalyticsListener.FlowType
import app.di5.AppContainer
import app.dialog.AutoTranslatePrompt
import app.onlineview.TranslationLoader

class AutoTranslationToggleListener(
    @JvmField val dialog: TranslatedPopup,
    @JvmField val from: TranslationLoader.Language,
    @JvmField val to: TranslationLoader.Language,
    @JvmField val scope: TranslationScope,
    @JvmField val source: FlowType,
    @JvmField val listener: TranslatedPopup.TranslationListener
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val newFrom = from
        val popup = dialog
        val newTo = to

        if (isChecked) {
            val autoTranslationManager = AppContainer.getInstance().scheduleProvider.autoTranslationManager
            if (autoTranslationManager.isLimitReached(newFrom)) {
                AutoTranslatePrompt()
                    .showPrompt(
                        popup.contentView.context, AutoTranslatePrompt.Content(
                            newFrom,
                            newTo
                        ),
                        when (scope) {
                            TranslationScope.TEXT_VIEW -> FlowType.DOWNLOADED_ISSUE
                            TranslationScope.ARTICLE_DETAILS -> FlowType.DOWNLOADED_ARTICLE
                        },
                        TranslatedPopup.UpgradeCallback(listener, popup)
                    )

                // Detaching the listener keeps the reset from calling back in, where the unchecked
                // branch would report analytics and remove the pair.
                popup.autoTranslateSwitch.setOnCheckedChangeListener(null)
                popup.autoTranslateSwitch.isChecked = !isChecked
                popup.autoTranslateSwitch.setOnCheckedChangeListener(this)
                return
            }
        }

        val autoTranslationManager = AppContainer.getInstance().scheduleProvider.autoTranslationManager
        val analyticsService = AppContainer.getInstance().connectionState

        if (isChecked) {
            autoTranslationManager.addPair(newFrom, newTo)
        } else {
            analyticsService.onFlowNavigated(newTo.isoCode, newFrom.isoCode, source)
            val pair = LanguagePair(newFrom.isoCode, newTo.isoCode)
            // Removal matches the stored pair through LanguagePair's value equality on both codes.
            autoTranslationManager.userSettings.removeAutoTranslationPair(pair)
        }
    }
}
