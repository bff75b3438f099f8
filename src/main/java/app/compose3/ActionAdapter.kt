/*
 * Adapts a target into a no-argument function selected by kind: 0 calls the target as a function
 * and yields Unit, 2 reads a fragment's boolean argument, any other kind throws.
 */
package app.compose3

import hotspot.HotspotWelcomeFragment

class ActionAdapter(
        private val kind: Int,
        private val target: Any
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (target as () -> Any?).invoke()
                Unit
            }
            2 -> (target as HotspotWelcomeFragment).arguments?.getBoolean("use_as_expired", false) ?: false
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
