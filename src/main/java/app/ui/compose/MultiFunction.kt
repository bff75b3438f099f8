/*
 * Bundles several unrelated one-argument functions into one class, with kind choosing which runs.
 * Kinds 0 and 4 only cast and return Unit, and kinds 1 and 3 test for emptiness. Kind 2 reads the
 * favorites table, and any other kind applies a transition to a FragmentTransaction. A wrong
 * argument type throws ClassCastException.
 */
package app.ui.compose

import androidx.fragment.app.FragmentTransaction
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.favorites.Favorite as FavoritePublication
import app.articles4.applyTransition
import app.ui2.Resource

class MultiFunction(val kind: Int) : (Any?) -> Any? {

    override fun invoke(param1: Any?): Any? {
        when (kind) {
            0 -> {
                param1 as Boolean
                return Unit
            }
            1 -> {
                val skuInfo = param1 as Map<*, *>
                return skuInfo.isNotEmpty()
            }
            2 -> {
                // The finally block closes the statement even when a column lookup or a step
                // throws.
                val statement = (param1 as SQLiteConnection).prepare("SELECT * FROM publications_favorite")
                try {
                    val cidIndex = getColumnIndexOrThrow(statement, "cid")
                    val result = ArrayList<FavoritePublication>()
                    while (statement.step()) {
                        // A NULL cid is kept as a Favorite with a null cid instead of being
                        // skipped.
                        val cid = if (statement.isNull(cidIndex)) null else statement.getText(cidIndex)
                        result.add(FavoritePublication(cid))
                    }
                    return result
                } finally {
                    statement.close()
                }
            }
            3 -> {
                val resource = param1 as Resource.Success<*>
                return (resource.data as Collection<*>).isNotEmpty()
            }
            4 -> {
                param1 as List<*>
                return Unit
            }
            else -> {
                (param1 as FragmentTransaction).applyTransition()
                return Unit
            }
        }
    }
}
