package app.ui.compose

import com.google.gson.JsonElement
import app.articles4.applyTransition

/**
 * Several lambda bodies without captured values sharing one class; [id] selects the body.
 */
class CatalogActionLambda(@JvmField val id: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Ids that nothing constructs (the logging body above 6 among them) are in CatalogActionLambdaUnbuilt.kt.
        when (id) {
            1 -> {
                // The JSON value is ignored. Only its type is checked by the cast.
                o as JsonElement
                return Unit
            }
            6 -> {
                val transaction = o as androidx.fragment.app.FragmentTransaction
                transaction.applyTransition()
                return Unit
            }
            else -> throw IllegalArgumentException("id $id")
        }
    }
}
