/*
 * Sets the hotspot flag between busy true and false.
 */
package app.settings.viewmodel

class UpdateHotspotAction(private val viewModel: SettingsAllViewModel, private val enabled: Boolean) {
    suspend operator fun invoke() {
        viewModel.busyChannel.send(true)
        // The repository's returned result goes to hotspotChannel for observers of hotspotFlow.
        viewModel.hotspotChannel.send(viewModel.hotzoneRepository.setHotspotEnabled(enabled))
        viewModel.busyChannel.send(false)
    }
}
