package ui.modifiers

import androidx.compose.ui.Modifier

/**
 * The extra modifier is built on a fresh Modifier and then chained after this one.
 */
fun Modifier.applyIf(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier = if (condition) then(modifier(Modifier)) else this

/** The same, with a transform held as a plain function object (the remembered popup transforms). */
@JvmName("applyIfTransform")
fun Modifier.applyIf(condition: Boolean, transform: Function1<Any?, Any?>): Modifier =
    if (condition) transform(this) as Modifier else this
