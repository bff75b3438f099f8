package publications.hub

import catalog4.DocumentState

/**
 * Coroutine job for opening a document by ID.
 */
class OpenDocumentJob(
    private val viewModel: HubViewModel,
    private val documentId: Int
) {
    
    /**
     * Executes the job - opens the document using coroutines.
     */
    suspend fun run() {
        val handler = OpenDocumentResultHandler(viewModel)
        viewModel.featuredContentRepository.getPublicationEntry(documentId).collect { handler.handle(it as Result<Any?>) }
    }
    
    /**
     * Handles the result of opening the document.
     */
    private class OpenDocumentResultHandler(
        private val viewModel: HubViewModel
    ) {
        /**
         * A failed result or a missing entry gives null, and then no event is sent and nothing
         * opens.
         */
        suspend fun handle(result: Result<Any?>) {
            // A success value of any other type throws here instead of being skipped.
            val document = result.getOrNull() as DocumentState.Document2?
            if (document != null) {
                viewModel.sendEvent(HubViewModel.HubEvent.OpenDocument(document))
            }
        }
    }
}
