package app.compose2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda

/**
 * The composition-kept composable lambda of [block] under [key] (as the Compose compiler makes
 * them for content lambdas).
 */
fun ComposableLambda(key: Int, composer: Composer, block: Any): androidx.compose.runtime.internal.ComposableLambda =
    composableLambda(composer, key, true, block)
