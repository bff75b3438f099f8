package app.compose.material

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composer

/** The top app bar's scroll state, held for the compiled screens. */
@OptIn(ExperimentalMaterial3Api::class)
class TopBarState(val state: TopAppBarState)

/** Remembers one top bar state per composition slot, starting unscrolled. */
@OptIn(ExperimentalMaterial3Api::class)
object TopBarStates {
    @JvmStatic
    fun remember(composer: Composer): TopBarState {
        val remembered = composer.rememberedValue()
        if (remembered is TopBarState) return remembered
        return TopBarState(TopAppBarState(-Float.MAX_VALUE, 0f, 0f)).also { composer.updateRememberedValue(it) }
    }
}

/** A scroll behaviour's "can the bar react to scrolling" test that always answers yes. */
object CanScrollAlways : () -> Boolean {
    override fun invoke(): Boolean = true
}
