package app.authorization

import di.AppComponent
import app.di5.ContextHolder
import app.inject.ContextProvider
import app.repository.ServiceResultCache
import com.evsanor.pressreader.android.core.ServicesCache

// Branches of ServiceFactory's kind switch that no code in this part of the program constructs (only kind 1 is built,
// by AppInitializer.kt:293 and AppServices.java:73; the 3-argument constructor is called by nothing), kept verbatim.

    /**
     * Always uses kind 2, so get() on this instance yields a ServiceResultCache.
     */
    constructor(
        contextHolder: ContextHolder,
        holderProvider: ContextProvider,
        provider: Provider<*>
    ) : this(holderProvider, provider, 2)

        0 -> {
            val component = (first as AppComponent.CoreProviderImpl).get()
            val tracker = (second as AppComponent.SettingsProviderImpl).get()
            AccountsRepository(component, tracker)
        }
        else -> {
            // The context is read from the holder at each call.
            val ctx = ((first as ContextProvider).holder as ContextHolder).context
            val cache = (second as Provider<ServicesCache>).get()
            ServiceResultCache(ctx, cache)
        }
