package app.puzzles

import com.evsanor.pressreader.android.R
import catalog3.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import games.GameIssue
import games.GameTitle
import games.GameTitlePage
import games.IssueState
import puzzles2.issueIds
import hub.HubSection
import publications.hub.HubViewModel
import kotlin.jvm.internal.Ref
import app.ui2.Resource

// Branches of GameTitleLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (a game title page appended: GameTitleDetailViewModel loads its pages itself) and 2 (a hub section published: HubViewModel sets its sections itself), with their constructors; kind 1 is built (its four-argument form, app/repository/BookRepository.kt:202)
    /**
     * Kind 0: source is the page, extra the newly loaded issue states, ref the view model.
     */
    constructor(page: GameTitlePage, issueStates: Map<String, IssueState>?, viewModel: GameTitleDetailViewModel, index: Int) :
        this(0, index, page, issueStates, viewModel)

    /**
     * Kind 2: index is the section position; stateSent is shared between sections so the overall
     * state is sent once.
     */
    constructor(viewModel: HubViewModel, disposable: io.reactivex.disposables.CompositeDisposable, index: Int, stateSent: Ref.BooleanRef) :
        this(2, index, viewModel, disposable, stateSent)
        if (this.kind == 0) {
            val game = result as GameTitle
            // Page items whose ids are already in the title are skipped, so a repeated page adds
            // no duplicates.
            val seenKeys = issueIds(game).toSet()
            val existingItems: Collection<GameIssue> = game.items
            val page = this.source as GameTitlePage
            val newItemsList = ArrayList<GameIssue>()
            for (item in page.items) {
                if (!seenKeys.contains(item.issueId)) {
                    newItemsList.add(item)
                }
            }
            // Existing order is kept and new items go after, e.g. 3 loaded plus a page of 5 with 1
            // repeat gives 8.
            val updatedRegularItems = existingItems + newItemsList
            val originalStatesMap = game.issueStates
            val currentStates: Map<String, IssueState>
            if (originalStatesMap == null) {
                currentStates = emptyMap()
            } else {
                currentStates = originalStatesMap
            }
            @Suppress("UNCHECKED_CAST")
            val addedStates = this.extra as Map<String, IssueState>?
            val mergedStatesMap = currentStates + (addedStates ?: emptyMap())
            val pagination = (this.ref as GameTitleDetailViewModel).buildPagination(page, this.index)
            // The copy clears isLoadingMore once the page is merged.
            return game.copy(
                items = updatedRegularItems,
                issueStates = mergedStatesMap,
                pagination = pagination,
                isLoadingMore = false
            )
        } else if (this.kind == 1) {
        } else {
            val titleResult = result as Resource<*>
            val viewModel = this.source as HubViewModel
            // Errors get the generic connection message
            val mappedTitle = if (titleResult is Resource.Error<*>) {
                Resource.withMessage(
                    titleResult,
                    viewModel.textProvider.getString(R.string.error_connection),
                    titleResult.details
                )
            } else {
                titleResult
            }

            val itemList = mappedTitle.data as List<*>?
            val titlesDecorated = if (itemList != null) {
                val newTitles = HubViewModel.toHubItems(mappedTitle, false)
                // A Loader item is appended when more pages exist.
                val filterList = if (mappedTitle.hasMore) listOf(HubItemView.Loader()) else emptyList()
                val mapped = newTitles + filterList
                val filter: NewspaperFilter? = viewModel.filter
                // Without a filter the section data becomes null, even on success.
                if (filter != null) {
                    HubSection(filter, mapped, emptyList(), emptyList(), emptyList())
                } else {
                    null
                }
            } else {
                null
            }

            val finalSuccess = mappedTitle.withData(titlesDecorated)

            // An error calls d() on extra and goes straight to the overall state, without checking
            // or setting the once-only flag.
            if (finalSuccess is Resource.Error<*>) {
                val updater = this.extra as io.reactivex.disposables.CompositeDisposable
                updater.d()
                viewModel.state().k(finalSuccess)
                return Unit
            } else {
                val namesSlot = viewModel.titles
                // The section title comes from the first item of the original result
                val dataList = titleResult.data as List<*>?
                val accountTitle = (dataList?.firstOrNull() as CatalogItem?)?.title ?: ""
                namesSlot[this.index] = accountTitle

                val index = this.index
                val liveDataList = viewModel.sectionStates()
                liveDataList[index].k(finalSuccess)

                val allTitleLiveDataList = viewModel.sectionStates()
                var allLoaderEnded = true

                for (titleLiveData in allTitleLiveDataList) {
                    // Any section still loading or failed keeps the overall state unsent.
                    if (titleLiveData.d() !is Resource.Success<*>) {
                        allLoaderEnded = false
                        break
                    }
                }

                // With no sections the load counts as finished.
                val finishedLoading = allTitleLiveDataList.isEmpty() || allLoaderEnded

                // The overall state is published once, when every section has loaded
                val defaultPageSet = this.ref as Ref.BooleanRef
                if (!defaultPageSet.element && finishedLoading) {
                    defaultPageSet.element = true
                    viewModel.state().k(finalSuccess)
                }

                return Unit
            }
