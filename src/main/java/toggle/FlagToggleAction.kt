/*
 * Asks the host to set the inverse of its flag, reading the flag again at each call.
 */
package toggle

class FlagToggleAction(
    private val owner: ToggleHost,
) : () -> Unit {
    override operator fun invoke() {
        owner.onToggle(!owner.enabled)
    }
}
