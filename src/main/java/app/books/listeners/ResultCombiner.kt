/*
 * Combines four loaded results into a single books list. When all four failed, it returns one
 * error carrying the global catalog message. Otherwise the first three sections are added only if
 * they succeeded and hold books, and then every item of the fourth result's list follows. Example:
 * section 1 succeeds with no books, section 2 fails, section 3 succeeds with books, and result 4
 * succeeds with five items. The output is then section 3 followed by those five items.
 */
package app.books.listeners

import app.books2.BookSection
import app.di5.AppContainer as AppComponent
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksListViewModel

class ResultCombiner : Function4<Resource<*>, Resource<*>, Resource<*>, Resource<*>, Resource<*>> {
    override fun invoke(t1: Resource<*>, t2: Resource<*>, t3: Resource<*>, t4: Resource<*>): Resource<*> {
        // The error is returned only when all four inputs are errors. One success of any kind
        // leads to a Success result, even if it adds no items.
        if (t1 is Resource.Error<*> && t2 is Resource.Error<*> && t3 is Resource.Error<*> &&
            t4 is Resource.Error<*>
        ) {
            return Resource.Error<Any>(
                AppComponent
                    .getInstance()
                    .appContext
                    .getString(R.string.books_catalog_global_error_message),
                true
            )
        }

        val result = ArrayList<BookSection>()
        // Each of the first three successful results must hold a BookSection, or the cast throws.
        if (t1 is Resource.Success<*>) {
            (t1.data as BookSection)
                .let {
                    if (!it.books.isEmpty()) {
                        result.add(it)
                    }
                }
        }
        if (t2 is Resource.Success<*>) {
            (t2.data as BookSection)
                .let {
                    if (!it.books.isEmpty()) {
                        result.add(it)
                    }
                }
        }
        if (t3 is Resource.Success<*>) {
            (t3.data as BookSection)
                .let {
                    if (!it.books.isEmpty()) {
                        result.add(it)
                    }
                }
        }

        if (t4 is Resource.Success<*>) {
            result.addAll((t4.data as BooksListViewModel.BooksListItemsWithAggregates).list)
        }
        return Resource.Success(
            BooksListViewModel.BooksListItemsWithAggregates(
                result.toList(),
                (t4.data as BooksListViewModel.BooksListItemsWithAggregates?)?.aggregates
            ),
            false
        )
    }
}
