package options

import locations.StorageLocation

/** One row of the storage chooser: a location, its title and free-space summary, whether it is current and usable. */
class StorageOption {
    var location: StorageLocation? = null
    var title: String? = null
    var summary: String? = null
    var isCurrent = false
    var isAvailable = true
}
