package app.di5

import app.services2.AppServices
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServicesCache
import javax.inject.Provider

class MyLibraryRemoteFactory(
    val flag: FlagHolder,
    val serviceManagerProvider: Provider<ServicesCache>,
    val gsonProvider: Provider<Gson>
) : Provider<Any> {

    /**
     * Each call builds a new AppServices from the current ServicesCache and Gson.
     */
    override fun get(): Any {
        val manager = serviceManagerProvider.get()
        val gson = gsonProvider.get()
        return AppServices(manager, gson)
    }
}
