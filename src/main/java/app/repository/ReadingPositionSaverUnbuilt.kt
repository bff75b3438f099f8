package app.repository

import android.view.View
import bookdata.BookInfo
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import publications.hub.SearchViewModel

// Lambda bodies compiled into this file that no code in this part of the program builds, kept verbatim.

fun interestsClickListener(
    interestsView: SearchResultsInterestsView,
    owner: androidx.lifecycle.LifecycleOwner,
    viewModel: SearchViewModel
): (View) -> Any = { view ->
    SearchResultsInterestsView.onInterestsItemClick(interestsView, owner, viewModel, view)
}

fun singleOf(info: BookInfo): (Unit) -> Any = {
    io.reactivex.Single.just(info)
}

/**
 * Ignores its Unit argument and always yields the same info instance.
 */
fun valueOf(info: BookInfo): (Unit) -> Any = {
    info
}

