/*
 * Hands the chosen service name to the debug repository while the busy channel reports true.
 */
package app.settings.viewmodel

class UpdateServiceAction(private val viewModel: SettingsAllViewModel, private val serviceName: String) {
    suspend operator fun invoke() {
        viewModel.busyChannel.send(true)
        try {
            viewModel.debugRepository.updateService(serviceName)
        } catch (t: Exception) {
            logging.Logger.e(t)
        }
        // Also reached when the repository call throws an Exception, because that is only logged.
        viewModel.busyChannel.send(false)
    }
}
