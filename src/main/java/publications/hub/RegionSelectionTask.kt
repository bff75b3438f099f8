package publications.hub

import tasks.Task

class RegionSelectionTask(
    private val viewModel: HubViewModel,
    private val enabled: Boolean?
) : Task {
    override fun run() {
        with(viewModel) {
            serviceManager.activeService?.let {
                catalogItem = ImageUrls.getThumbnailUrls(serviceManager.activeService).get()
            }
            // Throws when this task was created with enabled set to null.
            loadPublications(enabled!!)

        }
    }
}
