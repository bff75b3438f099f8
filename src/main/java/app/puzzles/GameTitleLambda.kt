package app.puzzles

import app.books2.BookItem as Account
import adapters.FunctionAdapter
import androidx.fragment.app.ConsumerMapper


import app.repository.BookRepository as ListsRepository
import bookdata.BookBookmarks as ItemList
import bookdata.BookSingleBookmark as ListItem
import mapping.ListMapper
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


    override fun invoke(result: Any?): Any {
        if (this.kind == 1) {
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
            val logStep = ConsumerMapper(9, RxLambda(2)) as io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<Any?>>
            val tapStep = io.reactivex.internal.operators.single.SingleResumeNext<Any?>(remoteCompletable, logStep)
            val mappingStep = ListMapper(1, updatedIssueStates)
            val retStep = FunctionAdapter(10, mappingStep)
            return io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(tapStep, retStep)
        }
        throw IllegalArgumentException("kind $kind")
    }
}

// The book annotation store and API under the names this body calls them by: the local copy of a
// book's bookmarks is saved, then the remote copy is replaced with the same list.
private fun annotations.BookAnnotationStore.save(book: Account, bookmarks: ItemList) = saveBookmarks(book, bookmarks)

private val ListsRepository.remoteApi: annotations.BookAnnotationApi get() = remoteStore

private fun annotations.BookAnnotationApi.update(bookId: Int, bookmarks: ItemList) = saveBookmarks(bookId, bookmarks)

/** The book's bookmarks (the list this body filters). */
private val ItemList.items: List<ListItem> get() = bookmarks
