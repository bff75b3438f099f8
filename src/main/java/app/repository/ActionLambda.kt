package app.repository

/**
 * The click lambdas this package remembers in compositions: kind 3 runs the captured back-press
 * callback (UiEventHandler kind 1's header button).
 */
class ActionLambda(private val kind: Int, private val target: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            3 -> (target as () -> Unit).invoke()
            else -> Unit
        }
    }
}
