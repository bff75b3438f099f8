package publications.hub

import android.net.Uri
import app.books2.BookPagedResult
import app.catalog4.CatalogRepository
import app.ui2.MutableRef
import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import io.reactivex.Single

/** The hub's books row as the load-more listener reads it: the featured page the books repository holds. */
class HubBooksState(private val repository: CatalogRepository) {
    val value: Resource<BookPagedResult> get() = repository.observeFilters()
}

/** The books row's paging: the next page of a filter from its continuation token. */
class HubBooksSource(private val repository: CatalogRepository) {
    fun getBooks(continuationToken: String?, count: Int, filter: NewspaperFilter): Single<BookPagedResult> =
        repository.searchCatalog(continuationToken, count, filter)
}

/** Resolves a banner's action url into the deep link it opens. */
class HubLinkResolver(private val resolver: DeepLinkResolver) {
    fun resolve(uri: Uri): Single<MutableRef<DeepLinkItem>> = resolver.resolveCommand(uri)
}
