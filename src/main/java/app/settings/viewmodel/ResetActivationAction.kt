/*
 * Resets activation through the debug repository, with the busy channel true during the call.
 */
package app.settings.viewmodel

class ResetActivationAction(private val viewModel: SettingsAllViewModel) {
    suspend operator fun invoke() {
        viewModel.busyChannel.send(true)
        try {
            viewModel.debugRepository.resetActivation()
        } catch (t: Exception) {
            logging.Logger.e(t)
        }
        // Sent even after a thrown Exception, which is only logged.
        viewModel.busyChannel.send(false)
    }
}
