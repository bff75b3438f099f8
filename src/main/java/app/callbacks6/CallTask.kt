package app.callbacks6

/**
 * Posted to the main thread by WebViewDialog's page bridge for a page's "call?" request (kind 1):
 * the dialog's bridge is released (the page is blanked and the dialog closes), the one thing the
 * bridge does. The request's parameters are kept with the task.
 */
class CallTask(
    val kind: Int,
    val target: Any,
    val params: Map<String, String>?,
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> (target as TrialNotifier).release()
            else -> Unit
        }
    }
}
