package app.prefetch

/** Coroutine body launched when the preview starts. */
class StartPreviewCoroutine(
    private val preview: NewspaperPrefetcher,
) {
    /**
     * Shares processQueue with the run-cycle coroutine, so both paths behave alike.
     */
    suspend fun invokeSuspend() {
        preview.processQueue()
    }
}
