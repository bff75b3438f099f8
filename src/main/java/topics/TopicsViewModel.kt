package topics

import androidx.lifecycle.ViewModel

/**
 * Key of the topics view model entry in a feature component's view model map (AppInitializer puts its factory
 * under this class).
 */
class TopicsViewModel : ViewModel()
