/*
 * Makes a new AppServices from the services cache and the Gson instance its providers give; flag
 * is stored, but get() does not read it.
 */
package app.di5

import app.services2.AppServices
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServicesCache
import javax.inject.Provider as d_2

class MyLibraryRemoteFactory(
    val flag: Any?,
    val serviceManagerProvider: d_2<ServicesCache>,
    val gsonProvider: d_2<Gson>
) : d_2<Any> {

    override fun get(): Any {
        val manager = serviceManagerProvider.get()
        val gson = gsonProvider.get()
        return AppServices(manager, gson)
    }
}
