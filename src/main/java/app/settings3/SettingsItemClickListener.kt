/*
 * Handles item clicks for two settings lists, picked by the kind code. Kind 0 finishes a choice in
 * an EditTextSpinner popup: it forwards the click, selects the row and closes the dialog. Any
 * other kind treats the target as the settings menu. It turns the tapped row into a section id and
 * shows that section's fragment in the settings container. Target types must match the kind, or
 * the cast throws.
 */
package app.settings3

import android.view.View
import android.widget.AdapterView
import androidx.core.os.bundleOf
import app.settings.viewmodel.SettingsFragment
import app.settings6.SettingsHostFragment
import app.settings6.SettingsMenuFragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.EditTextSpinner

class SettingsItemClickListener(
    val kind: Int,
    val target: Any
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val editor = target as EditTextSpinner<*>
                // The external item listener is told first, before the spinner updates its own
                // selection and closes.
                editor.itemClickListener?.onItemClick(parent, view, position, id)
                editor.setSelection(position)
                editor.dialog.dismiss()
            }

            else -> {
                val settingsMenuFragment = target as SettingsMenuFragment
                // Without a settings menu host, the tap is ignored and no section is recorded.
                val activity = settingsMenuFragment.settingsMenu ?: return
                // Section id for the tapped menu row
                val section = SettingsHostFragment.menuSections[position]

                // Section ids 1 to 6 each build a SettingsFragment whose "settings_mode" argument
                // names its section; any other id gives no fragment.
                val sectionFragment = when (section) {
                    1 -> SettingsFragment().apply {
                        arguments = bundleOf(
                            "settings_mode" to SettingsFragment.SettingsSection.General
                        )
                    }

                    2 -> SettingsFragment().apply {
                        arguments = bundleOf(
                            "settings_mode" to SettingsFragment.SettingsSection.Reading
                        )
                        // Only the Reading section gets the menu host as its target controller.
                        setTargetController(activity)
                    }

                    3 -> SettingsFragment().apply {
                        arguments = bundleOf(
                            "settings_mode" to SettingsFragment.SettingsSection.HotSpot
                        )
                    }

                    4 -> SettingsFragment().apply {
                        arguments = bundleOf(
                            "settings_mode" to SettingsFragment.SettingsSection.Information
                        )
                    }

                    5 -> SettingsFragment().apply {
                        arguments = bundleOf(
                            "settings_mode" to SettingsFragment.SettingsSection.ForPublisher
                        )
                    }

                    6 -> SettingsFragment().apply {
                        arguments = bundleOf(
                            "settings_mode" to SettingsFragment.SettingsSection.Debug
                        )
                    }

                    else -> null
                }

                // The tapped section id is stored in the host's arguments before anything is
                // shown, even when no fragment matches the id.
                activity.argsBundle.putInt("open_section", section)

                // Pending transactions run first, so this replace comes after any queued ones. The
                // replace swaps whatever occupies settings_fragment_container for the new section.
                sectionFragment?.also { fragment ->
                    activity.childFragmentManager.executePendingTransactions()
                    activity.childFragmentManager.beginTransaction()
                        .replace(R.id.settings_fragment_container, fragment)
                        .commit()
                }
            }
        }
    }
}
