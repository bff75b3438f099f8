package app.books.library

import app.app.device.AppConfiguration
import app.di5.RepositoryChoice

// The branch and constructor of ProviderAdapter's kind 1 (a RepositoryChoice picked by the app configuration), which no code in this part of the program constructs, kept verbatim.

            else -> {
                val appConfiguration = provider.get() as AppConfiguration
                val choice = source as RepositoryChoice
                // The configuration flag decides which of the two values is provided
                if (appConfiguration.features.enabled) choice.alternative else choice.primary
            }

    constructor(choice: RepositoryChoice, appConfigurationProvider: javax.inject.Provider<*>) {
        kind = 1
        this.source = choice
        this.provider = appConfigurationProvider
    }
