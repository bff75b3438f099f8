package app.catalog.ui

import android.widget.ImageView
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import kotlinx.coroutines.Dispatchers
import app.layout2.SearchLayoutBinding
import app.books2.BookPagedResult
import app.books2.BookSection
import app.text.util.DeviceInfo
import app.settings.view.SettingsBinding
import publications.hub.SearchViewModel
import publications.ui.SearchFragment
import app.navigation2.RouterHost
import app.settings.viewmodel.SettingsFragment
import logging.Logger

// Branches of DispatchLambda2's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 3, 5, else

            1 -> {
                val result = p1 as BookPagedResult
                val section = receiver as BookSection
                // Only a PublisherSection receiver is accepted; any other section type throws
                // here.
                val publisher = (section as BookSection.PublisherSection).publisher
                // Builds a new section instead of changing the old one. New books go after the
                // existing ones, and the new continuation token replaces the old one. For example,
                // 20 books plus a page of 10 gives 30.
                return BookSection.PublisherSection(publisher, section.books + result.getItemsOrEmpty(), result.continuationToken, extra as NewspaperFilter)
            }
            3 -> {
                // A null value skips everything below, including the search view setup.
                val alreadyAdded = p1 as Boolean?
                if (alreadyAdded != null) {
                    val added: Boolean = alreadyAdded
                    val fragment = receiver as SearchFragment
                    val parent = fragment.findParentRouter()
                    // Pager and tabs are set up only when both a parent router and a RouterHost
                    // activity exist. The search view setup below runs either way.
                    if (parent != null) {
                        val pager = fragment.binding.viewPager
                        val tabs = fragment.binding.tabLayout
                        val host = fragment.activity as RouterHost?
                        if (host != null) {
                            val owner = fragment.viewLifecycleOwner
                            val viewModel = fragment.viewModel
                            val launcher = fragment.openBookHelper
                            val repository = fragment.booksRepository
                            val isPremium = viewModel.isDigitalEditionAvailable
                            val isPreviewEnabled = viewModel.isPreviewEnabled
                            val adapter = SearchPagerAdapter(host, parent, owner, viewModel, fragment, isPreviewEnabled, isPreviewEnabled, isPremium, added, launcher, repository)
                            val sheets = adapter.sections
                            // Keeps every page alive offscreen, so switching tabs does not
                            // recreate them.
                            pager.offscreenPageLimit = sheets.size
                            pager.adapter = adapter
                            val destination = fragment.getDestinationIndex(fragment.viewModel.suggestions.value)
                            // Page 0 is already the default, and an index outside the pages is
                            // ignored.
                            if (destination != null && destination > 0 && destination < sheets.size) {
                                pager.currentItem = destination
                            }
                            pager.registerOnPageChangeCallback(publications.ui.TabPageChangeCallback(adapter))
                            TabLayoutMediator(tabs, pager, TabConfigurationStrategy { tab, position ->
                                tab.setText(adapter.getPageTitle(position))
                            }).attach()
                            // Runs after layout so measuredWidth is known. Each tab gets an equal
                            // share: 1080 px across 3 tabs gives each a 360 px minimum. With no
                            // tabs the loop body never runs.
                            tabs.post(Runnable {
                                val count = tabs.tabCount
                                for (index in 0 until count) tabs.getTabAt(index)?.view?.minimumWidth = tabs.measuredWidth / count
                            })
                            tabs.addOnTabSelectedListener(fragment.tabSelectedListener)
                        }
                    }
                    val root = extra as SearchLayoutBinding
                    root.suggestionsView.setClickedListener(publications.ui.SearchSuggestionsListener())
                    val searchView = root.searchView
                    val enabled = fragment.viewModel
                    if (enabled.isDigitalEditionAvailable) {
                        searchView.setHint(R.string.publications_stories_interests)
                    } else {
                        searchView.setHint(R.string.publications_stories)
                    }
                    val query = fragment.viewModel
                    searchView.setText(query.searchRepository.lastQuery)
                    // The back arrow replaces the magnifier icon. If the lookup finds nothing, the
                    // icon is left unchanged.
                    val searchIcon = searchView.findViewById<ImageView?>(com.facebook.R.id.search_mag_icon)
                    if (searchIcon != null) {
                        searchIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
                    }
                    searchView.setListener(publications.ui.SearchQueryListener())
                    searchView.setShowBackIcon(true)
                    searchView.setForceShowBackIcon(true)
                    // The icon and the close button both leave the screen rather than clearing the
                    // query.
                    searchView.setSearchIconClickListener { fragment.closeScreen() }
                    val close = { fragment.closeScreen() }
                    val closeButton = searchView.searchClose
                    closeButton.setOnClickListener { close() }
                    searchView.requestSearchFocus()
                    // A missing argument becomes an empty string, which leaves the restored last
                    // query in place.
                    val initialQuery = fragment.requireArguments().getString("initial_query") ?: ""
                    if (DeviceInfo.isNotNullOrEmpty(initialQuery)) {
                        // Set after lastQuery, so an explicit initial query takes precedence.
                        fragment.binding.searchView.setText(initialQuery)
                    }
                }
                return Unit
            }
            5 -> {
                val enabled = p1 as Boolean
                (receiver as SettingsBinding).settingSwitch.setSettingEnabled(enabled)
                val viewModel = (extra as SettingsFragment).getViewModel()
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.toggleDebugMode(enabled) }
                return Unit
            }
            else -> {
                val throwable = p1 as Throwable
                val bookId = extra as String
                val channel = receiver as SearchViewModel
                // On failure the book is reported as not loading, and then the error is logged.
                channel.sendEvent(SearchViewModel.HubEvent.BookLoading(bookId, false))
                Logger.errorLogger.log(throwable)
                return Unit
            }

            0 -> {
                val selected = p1 as CatalogCategoryItem
                val catalogListScope = (receiver as BooksFragment).viewModel
                val action = CatalogAction.OnFilterClicked(extra as CatalogTopLevelFilterItem, selected)
                // handleAction runs in viewModelScope, so the click is dropped once the view model
                // is cleared.
                catalogListScope.viewModelScope.launch { catalogListScope.handleAction(action) }
                return Unit
            }
