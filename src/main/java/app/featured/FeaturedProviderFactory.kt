package app.featured

/** The container's name for the featured/Braze provider factory (one class, several bindings by classId). */
typealias FeaturedProviderFactory = ProviderFactory
