/*
 * An RxJava Action that sets catalogItem from the active service's thumbnail URLs, then reloads
 * publications; enabled must be non-null.
 */
package publications.hub


class RegionSelectionTask(
    private val viewModel: HubViewModel,
    private val enabled: Boolean?
) : io.reactivex.functions.Action {
    override fun run() {
        with(viewModel) {
            serviceManager.activeService?.let {
                catalogItem = ImageUrls.getThumbnailUrls(serviceManager.activeService).get()
            }
            loadPublications(enabled!!)

        }
    }
}
