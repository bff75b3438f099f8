package dalravan

/** The order and books screens' names for the co-branding use cases. */
typealias GetDalraVanUseCases = co.DalraVanUseCases

typealias DalraVanUseCases = co.DalraVanUseCases

typealias DalraVanUseCasesProvider = co.DalraVanUseCasesProvider
