package app.mapping

import app.api.ApiService
import com.evsanor.pressreader.android.core.ServicesCache
import di.Preconditions
import locator.ServiceProvider

// Branches of ProviderFactory's kind switch that no code in this part of the program constructs, kept verbatim.
// type 2 (the ApiService from the services cache; built only through the (k, Provider) constructor, which nothing calls); built: 0, 1

            else -> {
                val serviceProvider: ServiceProvider = provider.get() as ServicesCache
                val apiService = serviceProvider.getService(ApiService::class.java) as ApiService
                Preconditions.checkProvided(apiService)
                apiService
            }
