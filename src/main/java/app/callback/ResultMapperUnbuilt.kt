package app.callback

import android.view.View
import androidx.appcompat.widget.Toolbar
import app.books2.BookCategory
import app.books2.BookSection
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import favorites.FavoritesStore
import rxoperators.CallableSource

// Branches of ResultMapper's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (newspaper view model error message), 1 (actions toolbar visibility), 2 (favorites store source) and 4 (book category section); built: 3 (FavoriteDaoImpl); the else stays
        0 -> {
            val viewModel = target as NewspaperViewModel
            viewModel.dispatchState(
                    viewModel.store.state.value.copy(progressMessage = "", errorMessage = onNext as String)
            )
            Unit
        }
        1 -> {
            val visible = p1 as Boolean
            (target as View).findViewById<View>(R.id.actions_toolbar).apply {
                visibility = if (visible) View.VISIBLE else View.GONE
                (onNext as Toolbar).visibility = if (!visible) View.VISIBLE else View.GONE
            }
            Unit
        }
        2 -> {
            val items = target as List<*>
            val store = onNext as FavoritesStore
            // Returns a source wrapping the work instead of running it here.
            CallableSource(com.facebook.appevents.codeless.b_2(3, items, store))
        }
        // The category section starts with an empty item list.
        4 -> io.reactivex.Single.just(
                BookSection.CategoryListSection(target as BookCategory, emptyList(), null, onNext as NewspaperFilter)
        )
