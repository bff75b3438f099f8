package app.prefetch

/** Coroutine body launched from the preview run cycle. */
class RunPreviewCycleCoroutine(
    private val preview: NewspaperPrefetcher,
) {
    /**
     * Any exception from processQueue propagates to whoever launched this coroutine.
     */
    suspend fun invokeSuspend() {
        preview.processQueue()
    }
}
