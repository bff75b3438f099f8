package app.rules.p10

import app.HostRunner
import app.TestApp
import app.books.listeners.ResultCombiner
import app.books2.BookItem
import app.books2.BookSection
import app.books2.BooksAggregates
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksListViewModel.BooksListItemsWithAggregates
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The books catalog's page (job 31: BooksListViewModel joins its four loads with ResultCombiner). */
@RunWith(HostRunner::class)
class BooksCatalogRulesTest : TestApp() {
    private fun section(vararg books: BookItem) = BookSection.PlainSection(books.toList(), null, NewspaperFilters.createAllFilter())
    private fun failed() = Resource.Error<Any>("offline")

    @Test
    fun sectionsWithBooksComeInOrderBeforeThePagesItems() {
        val featured = section(BookItem("b1"))
        val category = section(BookItem("b2"))
        val aggregates = BooksAggregates(emptyList(), emptyList())
        val joined = ResultCombiner().invoke(
            Resource.Success(featured, false), failed(), Resource.Success(section(), false),
            Resource.Success(BooksListItemsWithAggregates(listOf(category), aggregates), false)
        ) as Resource.Success<*>
        val page = joined.data as BooksListItemsWithAggregates
        assertEquals(listOf(featured, category), page.list)
        assertSame(aggregates, page.aggregates)
    }

    @Test
    fun theCatalogFailsOnlyWhenAllFourLoadsFail() {
        val joined = ResultCombiner().invoke(failed(), failed(), failed(), failed()) as Resource.Error<*>
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.books_catalog_global_error_message), joined.message)
    }
}
