package app.callbacks3

import app.callbacks.ErrorHandler
import com.evsanor.pressreader.android.books.BooksListItemView
import app.category.PublicationsCategoryFragment
import app.repository.DefaultBooksRepository
import app.repository.ProductMapperFunction
import app.analytics.AnalyticsTracker
import app.navigation.OnboardingViewModel
import app.subscription.PaymentViewModel
import app.events.ServicePair
import app.books2.BookActiveSubscription
import app.localstore.BookItem
import app.catalog.cache.ArticlesSearchViewModel

// Branches of ReaderLocationCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1 (category position), 3 (book subscription products), 4 (tracker update), 5 (onboarding list), 6 (payment service filter), 8 (book click) and 10 (articles search results); built: 0 (BookReaderFragment), 2 (IssueLayout), 7 (ArticlesViewModel's error), 9; the else stays
            1 -> {
                val position = args as Int
                (target as PublicationsCategoryFragment).viewModel.setSelectedPosition(position)
                Unit
            }
            3 -> {
                val subscription = args as BookActiveSubscription
                val products = (target as DefaultBooksRepository).booksService.getBookProducts(subscription.subscriptionId)
                val mapper = ProductMapperFunction(1)
                val mapFunction = ErrorHandler(8, mapper) as io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<Any?>>
                io.reactivex.internal.operators.single.SingleResumeNext<Any?>(products, mapFunction)
            }
            4 -> {
                (target as AnalyticsTracker).update()
                Unit
            }
            5 -> {
                val list = args as List<*>
                val viewModel = target as OnboardingViewModel
                val items = viewModel.interestsResult
                // The items become a success only if they already held a value. Otherwise they
                // stay null.
                items.value = if (items.value != null) Resource.Success(list, true) else null
                viewModel.updateContinueEnabled()
                Unit
            }
            6 -> {
                val event = args as ServicePair
                val viewModel = target as PaymentViewModel
                // Returns a Boolean filter: every event passes while no service is selected, and
                // after that only events for the selected service's id pass.
                viewModel.state.service == null || event.service.id.equals(viewModel.state.service.id)
            }
            8 -> {
                val book = args as app.books2.BookItem
                val listener = (target as BooksListItemView).listener
                listener?.onBookClick(book)
                Unit
            }
            10 -> {
                val list = args as List<*>
                (target as ArticlesSearchViewModel).results.setValue(Resource.Success(list, false))
                Unit
            }
