package dalravan

/** The order and books screens' names (package dalravan) for the co-branding use cases of package co. */
typealias GetDalraVanUseCases = co.DalraVanUseCases

typealias DalraVanUseCases = co.DalraVanUseCases

typealias DalraVanUseCasesProvider = co.DalraVanUseCasesProvider

/** The co-branding configuration source the hotspot welcome screen reads (observeConfiguration()). */
typealias DalraVanConfigurationRepository = app.dalravan.DalraVanProvider
