/*
 * Runs a typed debug command from a dialog's text field when its button is clicked. Fixed commands
 * must match exactly after trimming; "set" commands are split into key and value. Each command
 * calls the settings repository, the view model, the account provider or throws; the dialog is
 * then dismissed.
 */
package app.settings.viewmodel

import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import app.navigation2.Navigator2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DebugCommandListener(
    private val input: EditText,
    private val fragment: SettingsAllFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Trimming lets leading or trailing spaces still match; case still matters.
        val command = input.text.toString().trim()
        val debugCommandHelper = fragment.debugCommandHelper
        val settingsRepository = debugCommandHelper.settingsRepository
        when {
            command == "debug_rate" ->
                settingsRepository.debugRate()

            command == "do screenlock" ->
                settingsRepository.lockScreen()

            command == "do reset_activation" -> {
                val viewModel = fragment.viewModel
                // Runs on an IO thread in the view model's scope, so it is not tied to the dialog.
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.resetActivation() }
            }

            command == "do crash" ->
                throw RuntimeException()

            command == "open device_management" -> {
                val router = Navigator2.HostLookup.findRouter(debugCommandHelper.context)
                debugCommandHelper.accountProvider.openSignIn(router, null)
            }

            // "set <key> <value>"
            command.startsWith("set ") -> {
                // For example, "set foo  bar baz" gives [set, foo, bar, baz]; only "bar" is
                // stored, and fewer than three parts do nothing.
                val args = command.split(Regex("\\s+"))
                if (args.size >= 3) {
                    if (args[1] == "subscription_country")
                        settingsRepository.setSubscriptionCountry(args[2])
                    else
                        settingsRepository.setSetting(args[1], args[2])
                }
            }
        }
        // Unknown commands also close the dialog.
        dialog.dismiss()
    }
}
