package ui.modifiers

import androidx.compose.ui.Modifier

/**
 * The extra modifier is built on a fresh Modifier and then chained after this one.
 */
fun Modifier.applyIf(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier = if (condition) then(modifier(Modifier)) else this
