package app.ui2

/** A newspaper issue as the library and the catalog both describe it: the ServiceInfo interface. */
typealias ILibraryNewspaper = ServiceInfo
