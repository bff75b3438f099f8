package common

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

/** Modifier transforms of the catalog popups; kind 4 fills the whole screen (the phone filter popup). */
class ModifierTransform(private val kind: Int) : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier = modifier.fillMaxSize()
}
