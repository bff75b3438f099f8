/*
 * Returns its Boolean argument unchanged, for call sites that need a mapping.
 */
package ui.animation

object IdentityBoolean : Function1<Boolean, Boolean> {
    override fun invoke(p: Boolean): Boolean = p
}
