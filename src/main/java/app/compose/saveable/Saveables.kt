package app.compose.saveable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Remembers the value [init] builds, kept across recreation, reset when [inputs] change; compiled
 * callers pass the saver or null for the default one.
 */
object Saveables {
    @JvmStatic
    fun remember(inputs: Array<Any?>, saver: Saver<Any, out Any>?, init: () -> Any, composer: Composer, changed: Int, defaults: Int): Any {
        val remember: @Composable () -> Any = {
            @Suppress("UNCHECKED_CAST")
            rememberSaveable(*inputs, saver = (saver ?: autoSaver<Any>()) as Saver<Any, Any>, init = init)
        }
        @Suppress("UNCHECKED_CAST")
        return (remember as Function2<Composer, Int, Any>).invoke(composer, 0)
    }
}
