package ui.animation

/**
 * Always returns true, for call sites that need a constant predicate.
 */
object TrueProvider : Function0<Boolean> {
    override fun invoke(): Boolean = true
}
