/*
 * Injection provider whose constructor fixes what it builds: the constructor that takes an
 * OnlineTokenProvider provider sets id 0, and the one that takes a FragmentModule sets id 1. The
 * three stored providers are read only inside get(), and their meaning depends on the id. Each
 * call to get() constructs a new instance rather than reusing an earlier one.
 */
package app.books

import app.di5.FragmentModule
import app.booksapi.BooksServices
import app.data.OnlineTokenProvider
import app.navigation2.NavigationTabsBuilder
import app.navigation2.Navigator2
import app.ui2.ServiceReachabilityManager
import com.evsanor.pressreader.android.core.ServicesCache

/**
 * Provides a [BooksRepository] (id 0) or a [NavigationTabsBuilder] (id 1),
 * depending on the constructor used.
 */
class BooksRepositoryProvider : javax.inject.Provider<Any> {
    private val id: Int
    private val firstProvider: javax.inject.Provider<*>
    private val secondProvider: javax.inject.Provider<*>
    private val thirdProvider: javax.inject.Provider<*>

    constructor(
        firstProvider: javax.inject.Provider<*>,
        secondProvider: javax.inject.Provider<*>,
        thirdProvider: javax.inject.Provider<OnlineTokenProvider>
    ) {
        id = 0
        this.firstProvider = firstProvider
        this.secondProvider = secondProvider
        this.thirdProvider = thirdProvider
    }

    constructor(
        module: FragmentModule,
        firstProvider: javax.inject.Provider<*>,
        secondProvider: javax.inject.Provider<*>,
        thirdProvider: javax.inject.Provider<*>
    ) {
        id = 1
        this.firstProvider = firstProvider
        this.secondProvider = secondProvider
        this.thirdProvider = thirdProvider
    }

    /**
     * The casts are unchecked until now, so a provider that yields the wrong type fails here with
     * a ClassCastException.
     */
    override fun get(): Any {
        return when (id) {
            0 -> {
                val serviceManager = firstProvider.get() as ServicesCache
                val booksServices = secondProvider.get() as BooksServices
                // For id 0 the third provider is the token provider the first constructor takes.
                val tokenProvider = thirdProvider.get() as OnlineTokenProvider
                BooksRepository(serviceManager, booksServices, tokenProvider)
            }

            else -> {
                // For id 1 the providers are read in order as navigator, services cache and
                // reachability manager.
                val navigationController = firstProvider.get() as Navigator2
                val serviceManager = secondProvider.get() as ServicesCache
                val serviceReachability = thirdProvider.get() as ServiceReachabilityManager
                NavigationTabsBuilder(navigationController, serviceManager, serviceReachability)
            }
        }
    }
}
