package app.article3

import app.di.AppSettingsModule

// Branches of ProviderFactory's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else (4 and up)

            else -> {
                val settings = (source as AppSettingsModule).appSettings
                dagger.internal.Preconditions.checkNotNull(settings, "Cannot return null from a non-@Nullable @Provides method")
                settings
            }
