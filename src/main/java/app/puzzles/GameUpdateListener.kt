/*
 * Listens for a fragment result and, when the bundle's game_update_key flag is true, starts a
 * view-model job on the IO dispatcher.
 */
package app.puzzles

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GameUpdateListener(val host: PuzzleTitleFragment) : (String, Bundle) -> Unit {
    override fun invoke(key: String, bundle: Bundle) {
        if (bundle.getBoolean("game_update_key", false)) {
            val r = host.getViewModel()
            r.viewModelScope.launch(Dispatchers.IO, block = FontIncreaseClickListener(r, null))
        }
    }
}
