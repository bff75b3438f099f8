package co

import app.dalravan.DalraVanProvider
import javax.inject.Provider

/**
 * Makes a [DalraVanUseCases] over the provider it is given.
 */
class DalraVanUseCasesProvider(private val dalraVanProvider: Provider<DalraVanProvider>) : Provider<DalraVanUseCases> {
    override fun get(): DalraVanUseCases = DalraVanUseCases(dalraVanProvider.get())
}
