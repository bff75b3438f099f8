package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.library.LibraryItem
import app.library3.MyLibraryViewModel
import app.ui2.Resource

/**
 * Compiler-made function of the library screen: the library was brought up to date, so its books
 * are listed again (narrowed to the filter's publication when one is set).
 */
class BookListUpdateFunction(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(ignored: Any?): Any? {
        val viewModel = target as MyLibraryViewModel
        val books = viewModel.myLibraryCatalog.getBooks()
        viewModel.bookItems.clear()
        viewModel.bookItems.addAll(books)
        viewModel.totalCount = books.size
        val query = viewModel.query
        viewModel.bookListStateSubject.onNext(Resource.Success<List<LibraryItem>>(books.filter { query == null || it.cid == query }, false))
        return Unit
    }
}
