/*
 * Calls the callback with the inverse of the flag captured at construction, so every call passes
 * the same value.
 */
package toggle

internal class BooleanToggleAction(
    private val onToggle: (Boolean) -> Unit,
    private val enabled: Boolean,
) : () -> Unit {
    override operator fun invoke() {
        onToggle(!enabled)
    }
}
