package local

/** A stored recommended publication: the publication row the recommended DAO reads in the recommended order. */
typealias FeaturedEntity = entity.Publication2
