package app.puzzles

import accounts.Account
import adapters.FunctionAdapter
import androidx.fragment.app.c1_2

import com.evsanor.pressreader.android.R
import catalog3.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView

import data.ListsRepository
import games.GameIssue
import games.GameTitle
import games.GameTitlePage
import games.IssueState
import puzzles2.issueIds
import hub.HubSection
import publications.hub.HubViewModel
import kotlin.jvm.internal.Ref
import lists.ItemList
import app.items.ListItem
import mapping.ListMapper
import app.ui2.Resource
import rx.RxLambda

/**
 * One callback body shared by three call sites, selected by [kind]:
 * 0 appends a loaded page to a game title, 1 removes an item from a list and saves it,
 * 2 publishes a loaded hub section.
 */
class GameTitleLambda private constructor(
    private val kind: Int,
    private val index: Int,
    private val source: Any?,
    private val extra: Any?,
    private val ref: Any?
) : (Any?) -> Any {

    /**
     * Kind 1: index is the list id passed to ItemList and the remote update; ref is the item to
     * drop.
     */
    constructor(index: Int, repo: ListsRepository, account: Account, removed: ListItem) :
        this(1, index, repo, account, removed)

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

    override fun invoke(result: Any?): Any {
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
            val issueStates = result as ItemList
            val filteredIssueStates = ArrayList<ListItem>()
            for (state in issueStates.items) {
                // Every entry equal to the given item is removed, not just the first.
                if (state != this.ref as ListItem) {
                    filteredIssueStates.add(state)
                }
            }
            val updatedIssueStates = ItemList(this.index, 4, filteredIssueStates)
            val repo = this.source as ListsRepository
            // The local copy is saved before the remote call is built, so it holds the change
            // whatever the remote call does.
            repo.localStore.save(this.extra as Account, updatedIssueStates)
            val remoteCompletable = repo.remoteApi.update(this.index, updatedIssueStates)
            val logStep = c1_2(9, RxLambda(2))
            val tapStep = io.reactivex.internal.operators.single.SingleResumeNext<Any?>(remoteCompletable, logStep)
            val mappingStep = ListMapper(1, updatedIssueStates)
            val retStep = FunctionAdapter(10, mappingStep)
            return io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(tapStep, retStep)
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
                val accountTitle = (dataList?.get(0) as CatalogItem?)?.title ?: ""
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
        }
    }
}
