package dalravan

/** The co-branding configuration source the hotspot welcome screen observes, as it names it. */
typealias DalraVanConfigurationRepository = app.dalravan.DalraVanProvider
