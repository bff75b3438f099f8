package app.avatar

import android.text.TextUtils
import app.article2.ArticleUiListener
import app.async.ResultAdapter
import app.books2.BookCategory
import app.books2.BookListSource
import app.books2.BookPagedResult
import app.books2.BookSection
import app.callback.ResultMapper
import app.callbacks4.CallbackDispatcher
import app.callbacks6.IssueRunnable
import app.catalog.cache.ArticlesSearchViewModel
import app.data.ImageUrls
import app.errorstate.ErrorStateHandler
import app.imageloader.ImageSizes
import app.repository.SearchResultMapper
import app.text.util.DeviceInfo
import app.ui.compose.CatalogLambda
import app.ui2.ImageUrlBuilder
import app.web.WebIssueData
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

// Branches of CatalogFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (web issue page thumbnails for a RegistrationFragment), 1 (contributor section paging: app.repository.BookRepositoryLambda kind 1 builds it), 4 (category books of the book details view model) and 5 (the articles search publications error); built: 3 (PublicationCategoryDaoImpl) and 6, the else (BundleSyncManager); kind 2 is in CatalogFunctionLibCopy.kt
        0 -> {
            val element = p1 as JsonElement
            val fragment = owner as RegistrationFragment
            val obj = element.asJsonObject
            val pageCount = obj.get("Pages").asInt
            val service: Service? = androidx.car.app.model.AppHelpers.a()
            val str: String? = if (service != null) ImageUrls.getThumbnailUrls(service).f() as String? else null
            // With no service or an empty thumbnail URL, nothing is built or posted.
            if (!TextUtils.isEmpty(str)) {
                val urls = ArrayList<String>()
                val issueKey = receiver as String
                // Pages run from 1 to pageCount inclusive; a count of 0 posts an empty URL list.
                for (page in 1..pageCount) {
                    // issueKey must hold at least 12 characters or substring throws; the first 4
                    // and the next 8 become separate URL parts.
                    val substring = issueKey.substring(0, 4)
                    val substring2 = issueKey.substring(4, 12)
                    val layoutVersion = obj.get("Layout").asJsonObject.get("LayoutVersion").asInt
                    val snapHeight = ImageSizes.snapHeight(DeviceInfo.dpToPx(140))
                    val imageParameters = ImageUrlBuilder.ImageParameters(
                        substring,
                        page,
                        null,
                        substring2,
                        layoutVersion,
                        null,
                        snapHeight,
                        null,
                        null
                    )
                    urls.add(fragment.imageUrlBuilder.buildUrl(str, imageParameters))
                }
                val asBoolean = element.asJsonObject.get("Newspaper").asJsonObject.get("IsRightToLeft").asBoolean
                val webIssueData = WebIssueData(urls, asBoolean)
                val view = fragment.view
                // Posting runs the update on the view's message queue, not the calling thread.
                view.post(IssueRunnable(0, view, webIssueData))
            }
            Unit
        }
        1 -> {
            val pagedResult = p1 as BookPagedResult
            val section = owner as BookSection
            BookSection.ContributorSection(
                (section as BookSection.ContributorSection).contributor,
                section.books + pagedResult.itemsOrEmpty,
                pagedResult.continuationToken,
                receiver as NewspaperFilter
            )
        }
        4 -> {
            val category = p1 as BookCategory
            // Books of every type, limited to this category's id.
            val booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.ALL, category.id)
            val createBooksFilter = NewspaperFilters.createBooksFilter(category.name, booksFilter)
            // Requests 20 items.
            val pagedDataSingle = (owner as BookDetailsViewModel).booksRepository.fetchBooks(
                null,
                20,
                createBooksFilter
            )
            val listSource = receiver as BookListSource
            val itemsSingle = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(pagedDataSingle, CallbackDispatcher(18, CatalogLambda(5, listSource)))
            val resultSingle = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(itemsSingle, ResultAdapter(23, SearchResultMapper(2, category, createBooksFilter)))
            io.reactivex.internal.operators.single.SingleResumeNext(resultSingle, ArticleUiListener(24, ResultMapper(4, category, createBooksFilter))).q()
        }
        5 -> {
            val throwable = p1 as Throwable
            val articlesSearchViewModel = owner as ArticlesSearchViewModel
            val errorState = Resource.errorFrom(
                articlesSearchViewModel.publicationsState,
                throwable.message ?: "",
                false
            )
            // The state is assigned before the handler runs, so the handler sees the error state.
            articlesSearchViewModel.publicationsState = errorState
            (receiver as ErrorStateHandler).invoke(errorState as Resource.Error)
            Unit
        }
