package app.listeners

import android.os.Bundle
import app.article.Article
import app.catalog.cache.ArticlesSearchViewModel
import basics.Wrapper
import coil.disk.DiskCache
import app.catalog.ui.BooksFragment
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.MainActivity
import consumers.ConsumerDispatcher
import app.fragments.ArticleDetailsFragment
import app.di5.AppContainer
import errors.ErrorConsumer
import publications.hub.SearchViewModel
import lambdas.MapperCallbacks
import lambdas.SuccessCallbacks
import io.reactivex.android.schedulers.AndroidSchedulers
import app.callbacks.MapperAdapter
import app.library3.MyLibraryViewModel
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.navigation.OnboardingViewModel
import io.reactivex.internal.operators.single.SingleMap
import publications.ui.PublicationDetailsFragment
import app.reader.BookReaderViewModel
import reader.ErrorCallbacks
import app.data.SearchRequests
import textformat.ArticleTextFormatter
import app.widget.topstories.TopStoriesWidget
import transitions.TransitionFactory
import app.ui2.Resource

// Branches of CallbackDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.

            1 -> {
                (ees as BooksFragment).viewModel.selectCategory(p1 as PublicationCategoryType.BooksCategory)
                Unit
            }
            2 -> {
                val receiver0 = ees as BookReaderViewModel
                val p0 = p1 as Wrapper<Boolean, BookLicenseController.OpenBookDetails>
                val bookItem = p0.second.myLibraryBookItem
                val single = receiver0.bookReaderRepository.loadBook(bookItem.book?.bookId, bookItem.isLocal)
                // This branch returns the mapped Single rather than Unit, so the caller decides
                // when it runs.
                SingleMap<Any?, Any?>(single, MapperAdapter(4, MapperCallbacks(3, p0)))
            }
            3 -> {
                (ees as DiskCache).hasErrors = true
                Unit
            }
            4 -> {
                val throwable = p1 as Throwable
                Logger.instance.debug(throwable)
                val receiver0 = ees as OnboardingViewModel
                with(receiver0) {
                    // An error Resource is published only when an earlier result exists, and it
                    // carries that result's data forward. Otherwise the value is set to null.
                    if (interestsResult.value != null) {
                        Resource.error(resourceProvider[R.string.onboarding_error_text], true,
                                interestsResult.value?.data, false)
                    } else null
                }.run { receiver0.interestsResult.setValue(this) }
                Unit
            }
            5 -> {
                val routerFragment = (ees as MainActivity).dialogRouterFragment
                val articleFragment = ArticleDetailsFragment()
                articleFragment.pendingArticle = p1 as Article?
                val bundle = Bundle()
                // Both keys are set to null on purpose, because the article travels through
                // pendingArticle.
                bundle.putString("com.evsanor.pressreader.android.ArticleId", null)
                bundle.putSerializable("ArticleDetailsFragment.translation", null)
                articleFragment.arguments = bundle
                routerFragment.pushFragment(articleFragment, TransitionFactory(3))
                Unit
            }
            8 -> {
                (ees as TopStoriesWidget).uiState.updateState(null, Resource.Loading())
                Unit
            }
            9 -> (ees as ArticleTextFormatter.Entries).get(p1 as Int)
            11 -> {
                (p1 as String?)?.let { message ->
                    (ees as PublicationDetailsFragment).run {
                        viewModel.infoMessage.setValue(null)
                        activity?.let { hostActivity ->
                            AppContainer.instance
                                    .dialogFactory
                                    .createDefaultAlertDialog(hostActivity, getString(R.string.error_dialog_title), message).show()
                        }
                    }
                }
                Unit
            }
            16 -> {
                (ees as MyLibraryViewModel).run { refreshEvents.emit(Unit) }
                Unit
            }
            19 -> {
                val throwable = p1 as Throwable
                Logger.instance.debug(throwable)
                (ees as SearchViewModel).run {
                    suggestionsLiveData.setValue(
                            Resource.Error(resourcesManager[R.string.error_contacting_server], true)
                    )
                }
                Unit
            }
