package app.article2

import app.events.ReaderToolbarItem
import publications.ui.PublicationDetailsFragment
import publications.ui.PublicationsIssuesFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel

// Branches of ButtonClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2, 3, 4

            2 -> {
                (target as NewspaperViewNavigationPanel).setViewMode(false)
                NewspaperViewNavigationPanel.sendAction(ReaderToolbarItem.ReaderToolbarType.TextView)
            }
            3 -> {
                (target as PublicationDetailsFragment).onViewClick(v!!)
            }
            4 -> {
                (target as PublicationsIssuesFragment).publicationsIssuesViewModel.run {
                    // Reruns the catalog search with the text held in the search cache.
                    searchCatalogs(searchRepository.cache.text)
                }
            }
