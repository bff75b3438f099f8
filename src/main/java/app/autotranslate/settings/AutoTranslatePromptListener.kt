/*
 * Handles the prompt checkbox. It maps the checked state to an allowed or denied permission
 * decision for analytics, then stores that same state as whether auto-translation may be offered.
 */
package app.autotranslate.settings

import android.widget.CompoundButton
import app.analytics3.AnalyticsListener.PermissionDecision

internal class AutoTranslatePromptListener(
    private val fragment: AutoTranslateSettingsFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.run {
            val permissionDecision = if (isChecked) {
                PermissionDecision.ALLOWED
            } else {
                PermissionDecision.DENIED
            }
            viewModel.analyticsService.onPermissionResult(permissionDecision)
            viewModel.autoTranslationRepository.setCanOfferAutoTranslation(isChecked)
        }

    }
}
