package platform

import android.content.Context
import androidx.annotation.StringRes

/** Reads the app's string resources for classes that hold no Context themselves (the mappers). */
class ResourcesManager(private val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)
}
