/*
 * Chooses by kind among three products. Kind 0 gives a SearchApi created by ZeroedBase, 1 gives a
 * new CommentsViewModel, and any other value gives a DeviceManagementViewModel built from the app
 * component's context. The one-argument constructor fixes kind 1, and the three-argument one takes
 * kind from the caller and discards the module.
 */
package app.di

import app.base.ZeroedBase
import app.comments2.CommentsViewModel
import app.devicemanagement.DeviceManagementViewModel
import app.di5.ComponentHolder
import javax.inject.Provider
import dagger.internal.Preconditions
import api.SearchApi
import com.evsanor.pressreader.android.core.ServicesCache

class ManagerFactory : Provider<Any> {

    @JvmField val kind: Int
    @JvmField val source: Provider<*>

    constructor(module: Any?, source: Provider<*>, kind: Int) {
        this.kind = kind
        this.source = source
    }

    constructor(source: Provider<*>) {
        kind = 1
        this.source = source
    }

    override fun get(): Any = when (kind) {
        0 -> {
            val provider = source.get() as ZeroedBase
            val searchApi = provider.create(SearchApi::class.java) as SearchApi
            Preconditions.checkNotNullFromProvides(searchApi)
            searchApi
        }
        1 -> {
            val commentsViewModel = CommentsViewModel()
            val serviceManager = source.get() as ServicesCache
            commentsViewModel
        }
        else -> DeviceManagementViewModel((source as ComponentHolder.ContextProvider).appComponent.context)
    }

}
