package app.effect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

/**
 * Effects for functions that drive the composer by hand.
 */
object EffectHandler {
    /**
     * Runs effect with key once the current composition has been applied, as a side effect does.
     */
    @JvmStatic
    @OptIn(InternalComposeApi::class)
    fun <T> sideEffect(key: T, effect: (T) -> Unit, composer: Composer) {
        composer.recordSideEffect { effect(key) }
    }
}
