/*
 * Stores the auto-translate switch state, then enables or disables the prompt checkbox and its
 * label to match it.
 */
package app.autotranslate.settings

import android.widget.CompoundButton

internal class AutoTranslateSwitchListener(
    private val fragment: AutoTranslateSettingsFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.run {
            viewModel.autoTranslationRepository.isAutoTranslationEnabled = isChecked
            binding.run {
                promptTextView.isEnabled = isChecked
                promptCheckBox.isEnabled = isChecked
            }

        }

    }
}
