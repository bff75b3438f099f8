package app.ui.callbacks

import app.ui2.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import publications.hub.SearchViewModel

// Branches of SwitchingInvoker's kind switch that no code in this part of the program constructs, kept verbatim.
// Built kinds: 0 (MainActivity), 3 (MyLibraryThumbnailView), 5 (PublicationDao.insertAll).

            else -> {
                // Live data target, (SearchViewModel) argument
                val self = target as androidx.lifecycle.x_2<Resource<PublicationsSearchResult>>

                // Passes the view model's current search result to self.
                self.k((argument as SearchViewModel).currentSearchResult())
                return Unit
            }
