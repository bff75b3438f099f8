/*
 * A single function object whose behaviour is chosen by kind and whose three untyped fields are
 * cast differently in each branch. With kind 0, it takes an interests search result and publishes
 * a success or error Resource on an OnboardingViewModel. With any other kind, it sets up a
 * SearchResultsBooksView. It clears earlier observers, sizes and attaches a HubItemAdapter, and
 * subscribes the view to SearchViewModel live data. It then restores the list's scroll state. A
 * kind that doesn't match the field types fails with ClassCastException.
 */
package `is`

import app.navigation.OnboardingViewModel
import android.graphics.Point
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.HubItemAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import app.repository.InterestsManager
import app.ui2.Resource
import app.publications.ui.AttachBooksObservers
import app.publications.ui.ScrollVisibilityListener
import publications.hub.SearchViewModel

class BooksLayoutHandler(val target: Any?, val owner: Any?, val extra: Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val searchResult = o as List<*>
                val isEmpty = searchResult.isEmpty()
                val viewModel = target as OnboardingViewModel
                if (!isEmpty) {
                    // True when the result fills at least one page, for example 20 results with
                    // pageSize 20; passed as the second Success argument.
                    val stateMatchesSearch = searchResult.size >= (owner as InterestsManager).pageSize
                    val interestSearchResult = viewModel.interestSearchResult
                    // Success is set only when the LiveData already holds a value; if it holds
                    // null, null is set back.
                    interestSearchResult.setValue(
                        interestSearchResult.value?.let {
                            Resource.Success(searchResult, stateMatchesSearch)
                        }
                    )
                } else {
                    // An empty result becomes an error whose message formats extra into the
                    // localized template.
                    val message = String.format(
                        viewModel.resourceProvider.getString(R.string.onboarding_error_searching_interests),
                        extra as String?
                    )
                    viewModel.interestSearchResult.setValue(Resource.Error(message, false, ArrayList<Any?>(), false))
                }
            }

            else -> {
                val view = target as SearchResultsBooksView

                // Runs and drops the cleanup left by a previous run before new observers are
                // attached.
                val onClear = view.onClear
                onClear?.invoke()
                view.onClear = null

                val columnCount =
                    view.resources.getInteger(R.integer.publications_column_count)
                val totalWidth =
                    view.measuredWidth - view.itemsRecycler.paddingLeft - view.itemsRecycler.paddingRight
                // Example: a width of 1000 px minus 40 px of padding, with 3 columns and 16 px
                // spacing, gives (960 - 48) / 3 = 304 px wide and 392 px tall at the 1.29 ratio.
                val itemWidth =
                    (totalWidth - view.cellSpacing * columnCount) / columnCount
                val itemHeight =
                    (itemWidth * 1.29f).toInt()

                val bookLicenseController = view.openBookHelperRef?.get()
                // The adapter is replaced only while openBookHelperRef yields a controller;
                // otherwise the recycler keeps its current adapter.
                if (bookLicenseController != null) {
                    view.itemsRecycler.adapter = HubItemAdapter(
                        Point(itemWidth, itemHeight),
                        view,
                        view.disposables,
                        bookLicenseController,
                        view.booksRepositoryRef?.get()
                    )
                }
                view.itemsRecycler.addOnScrollListener(
                    ScrollVisibilityListener(extra as SearchViewModel)
                )

                val viewModel = extra as SearchViewModel
                // The view observes the books list, and its subtitleObserver observes the
                // subtitle, both tied to owner's lifecycle.
                viewModel.booksLiveData.observe(owner as LifecycleOwner, view)
                viewModel.subtitleLiveData.observe(owner as LifecycleOwner, view.subtitleObserver)

                // Stored so the next run can undo this setup through onClear.
                view.onClear = AttachBooksObservers(view, viewModel)
                view.itemsRecycler.layoutManager?.let { layoutManager ->
                    val BundleReplacement = view.viewModelRef.get()?.visibleCache?.get(view.viewStateKey) as Parcelable?
                    layoutManager.onRestoreInstanceState(BundleReplacement)
                }
            }
        }
    }
}
