package branding

/** The co-branding configuration the hub shows, under the name the hub imports it by. */
typealias DalraVan = config.DalraVanConfiguration
