package app.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer

/** Values that compiler-made Compose code creates once and stores in the composer's current slot. */
object RememberedValues {
    /** A new interaction source, stored as the remembered value of the current group. */
    @JvmStatic
    fun interactionSource(composer: Composer): MutableInteractionSource =
        MutableInteractionSource().also { composer.updateRememberedValue(it) }
}
