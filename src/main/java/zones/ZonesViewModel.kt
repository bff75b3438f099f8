package zones

import androidx.lifecycle.ViewModel

/**
 * Key of the zones view model entry in a feature component's view model map (AppInitializer puts its factory
 * under this class).
 */
class ZonesViewModel : ViewModel()
