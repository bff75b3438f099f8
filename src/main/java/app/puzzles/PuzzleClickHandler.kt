package app.puzzles

import app.localstore.PublicationsHubAdapter
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto

/** The puzzle taps of the publications hub, selected by [kind]. */
class PuzzleClickHandler(
    @JvmField val kind: Int,
    @JvmField val captured: Any
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            // A tapped puzzle of the hub's puzzles row opens its game title (as the puzzles list does).
            4 -> (captured as PublicationsHubAdapter).listener?.fragment?.let {
                it.navigationController.openGameTitle(it.findParentRouter(), p1 as GameTitleDto)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
        return Unit
    }
}
