/*
 * Passes the enabled flag to the debug repository's setDalmeFenEnabled while the busy channel
 * reports true.
 */
package app.settings.viewmodel

class SetNewDalmeFenEnabledAction(private val viewModel: SettingsAllViewModel, private val enabled: Boolean) {
    suspend operator fun invoke() {
        viewModel.busyChannel.send(true)
        try {
            viewModel.debugRepository.setDalmeFenEnabled(enabled)
        } catch (t: Exception) {
            logging.Logger.e(t)
        }
        // Also reached when the repository call throws an Exception, because that is only logged.
        viewModel.busyChannel.send(false)
    }
}
