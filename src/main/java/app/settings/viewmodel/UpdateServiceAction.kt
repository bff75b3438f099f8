package app.settings.viewmodel

class UpdateServiceAction(private val viewModel: SettingsAllViewModel, private val serviceName: String) {
    suspend operator fun invoke() {
        viewModel.busyChannel.send(true)
        try {
            viewModel.debugRepository.updateService(serviceName)
        } catch (t: Exception) {
            c80.a_2.a.d(t)
        }
        // Exceptions are logged and swallowed, so this still switches busy off.
        viewModel.busyChannel.send(false)
    }
}
