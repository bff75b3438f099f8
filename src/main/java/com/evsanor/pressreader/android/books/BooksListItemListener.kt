package com.evsanor.pressreader.android.books

import android.os.Bundle
import app.books2.BookItem
import app.books2.BookSection
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import di.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.navigation2.Navigator2 as NavigationController

class BooksListItemListener(private val fragment: BooksCatalogFragment) : BooksListItemView.Listener {

    override fun onBookClick(book: BookItem) {
        val bundle = Bundle()
        // The book is identified to the details screen only by its cid.
        bundle.putString("book_id", book.cid)
        val navigationController = ServiceLocator.getInstance().navigationController
        NavigationController.openBooks(navigationController, fragment.router, bundle)
    }

    override fun onFilterClick(filter: NewspaperFilter) {
        NavigationController.openPublicationsCatalog(
            fragment.navigationController,
            fragment.activityRouter,
            filter,
            false,
            false
        )
    }

    /**
     * Loads the full section off the main thread and delivers it on the main thread. Each emitted
     * section goes into dalraVanBanner, which the fragment prepends to the list.
     */
    override fun onSeeAllClick(booksListItem: BookSection) {
        val viewModel = fragment.viewModel
        val disposable = viewModel.booksRepository.observeQuery(booksListItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ section ->
                viewModel.dalraVanBanner.value = section as BookSection
            }, {
                // a failed load leaves the list unchanged
            })
        // Held by the view model, so the subscription is disposed when the view model is cleared.
        viewModel.disposables.add(disposable)
    }
}
