package app.ui2

import android.content.Context
import androidx.annotation.StringRes

/**
 * Resolves string resources through a context
 */

class ResourceStrings(val context : Context) {

    /**
     * An unknown id throws Resources.NotFoundException, as Context.getString does.
     */
    fun getString(@StringRes id : Int ) : String =
        context.getString(id)
}
