package discover

import androidx.lifecycle.ViewModel

/**
 * Key of the discover view model entry in a feature component's view model map (AppInitializer puts its factory
 * under this class).
 */
class DiscoverViewModel : ViewModel()
