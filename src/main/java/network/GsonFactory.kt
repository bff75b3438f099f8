package network

import com.google.gson.Gson
import javax.inject.Provider

/**
 * Dagger factory of the Gson that AppInitializer wires into the catalog component: the program's
 * default Gson (with its Date adapter).
 */
class GsonFactory(vararg val parts: Any?) : Provider<Gson> {
    override fun get(): Gson = app.articles4.GsonProvider.defaultGson
}
