package app.catalog.mapping

import app.di.ApplicationModule

// Branches of ProviderFactory's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else

        else -> {
            val provided = (params as ApplicationModule).instance
            // Fails with this message when the module's instance is null.
            dagger.internal.Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method")
            provided
        }
