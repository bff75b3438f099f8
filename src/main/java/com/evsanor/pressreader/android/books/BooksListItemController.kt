/*
 * Routes the three user actions of a books list item either to navigation or to the details
 * fragment's view model, using that fragment for its routers and state.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import app.books2.BookItem
import app.books2.BookSection
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.di5.AppContainer
import app.navigation2.Navigator2

class BooksListItemController(val fragment: BookDetailsFragment) : BooksListItemView.Listener {

	override fun onBookClick(book: BookItem) {
		val arguments = Bundle()
		// The book reaches the books screen only through this bundle key, which holds its cid.
		arguments.putString("book_id", book.cid)
		Navigator2.openBooks(
				AppContainer.getInstance().navigationController, fragment.findRouter(), arguments)
	}

	override fun onFilterClick(filter: NewspaperFilter) {
		Navigator2.openPublicationsCatalog(
				fragment.navigationController2,
				fragment.findParentRouter(),
				filter,
				openedFromMyLibrary = false,
				isAll = false
		)
	}

	override fun onSeeAllClick(booksListItem: BookSection) {
		fragment.bookViewModel.onSeeAllClick(booksListItem)
	}

}
