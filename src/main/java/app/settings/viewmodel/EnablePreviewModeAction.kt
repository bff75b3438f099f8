/*
 * Switches preview mode through the view model's debug repository while the busy channel reports
 * true.
 */
package app.settings.viewmodel

class EnablePreviewModeAction(private val viewModel: SettingsAllViewModel, private val enabled: Boolean) {
    suspend operator fun invoke() {
        viewModel.busyChannel.send(true)
        try {
            viewModel.debugRepository.setPreviewMode(enabled)
        } catch (t: Exception) {
            logging.Logger.e(t)
        }
        // Also reached when the repository call throws an Exception, because that is only logged.
        viewModel.busyChannel.send(false)
    }
}
