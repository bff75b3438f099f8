package onboarding

import app.articles2.ArticleSource
import app.account3.AccountEffect
import app.account3.AccountViewModel
import android.app.AlertDialog
import android.os.Bundle
import app.books2.BookPagedResult
import app.books2.BooksByCategoryWithAggregates
import catalog2.CatalogFilterType
import catalog2.CatalogTopLevelFilterEntity
import app.mapping.CategoryListMapper as CatalogFiltersBuilder
import app.catalog3.ResourceType
import app.catalog3.RootCategoryItem
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksAdapter
import app.catalog.ui.BooksFragment
import app.catalog.ui.BooksViewModel
import app.ui.dispatch.HomeFeedViewModel
import app.ui.dispatch.TokenAction
import events.FeedEvent
import publications.hub.HubViewModel
import publications.hub.SearchViewModel
import app.articles4.GsonProvider
import app.events.LibraryEvent
import app.books.listeners.ConfirmDialogClickListener
import app.library3.MyLibraryViewModel
import onboarding2.OnboardingFinishedFragment
import app.onboarding2.OnboardingStatus
import app.onboarding2.OnboardingStatusController
import publications.ui.PublicationsFragment
import app.reader.BookReaderViewModel
import app.repository.DefaultBooksRepository
import app.ui2.Resource
import resource.asLoading
import app.services2.ItemListTypeToken
import app.provider.SplashAction
import app.provider.SplashViewModel
import app.callbacks6.applyState
import translation.TranslationEvent
import app.translation.TranslationStatusTracker
import app.text.util.DeviceInfo

// Branches of SwitchFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 15, 17, 18, else

        // Every feed event resets the token; the event's contents are never read.
        2 -> { val s = input as FeedEvent; val c = target as HomeFeedViewModel; c.dispatch(TokenAction.Reset); Unit }
        3 -> { val b = input as io.reactivex.disposables.Disposable; val c = target as BookReaderViewModel; c.state.postValue(Resource.Loading()); Unit }
        // True only when the page reports a total above zero; a missing page info or total counts
        // as no books.
        4 -> { val booksResult = input as BookPagedResult; val c = target as DefaultBooksRepository; c.hasBooks = Resource.Success(booksResult.pageInfo?.total?.let { it > 0 } ?: false, false); Unit }
        6 -> { val items = input as JsonElement; GsonProvider.defaultGson.fromJson<List<*>>(items, ItemListTypeToken().type) }
        // kind 7: built only as ArticlesCallback(7, source) by app/articles2/ArticleSource.kt, a class nothing constructs.
        7 -> { val items = input as List<app.feed.item.DisplayItem>; val c = target as ArticleSource; c.buildArticles(items, false) }
        // The status reaches the controller before any navigation. CREATION and ALL cancel the
        // pending navigation runnable before resetting, so a delayed navigation cannot fire
        // afterwards; every other status opens the onboarding intro.
        8 -> { val status = input as OnboardingStatus; OnboardingStatusController.getInstance().applyStatus(status); val c = target as SplashViewModel; when (status) { OnboardingStatus.CREATION -> { c.handler?.removeCallbacks(c.navigationRunnable); c.navigate(SplashAction.Reset) }; OnboardingStatus.ALL -> { c.handler?.removeCallbacks(c.navigationRunnable); c.navigate(SplashAction.Reset) }; else -> c.navigate(SplashAction.SplashActionNavigate(SplashAction.SplashScreenTarget.OnboardingIntro, Bundle(), -1)) }; Unit }
        // The upper 32 bits of the packed value carry the first dimension.
        9 -> { val value = (input as k3.l_2).a; val c = target as androidx.compose.runtime.MutableIntState; c.intValue = (value shr 32).toInt(); Unit }
        10 -> { val it = input as TranslationEvent; val c = target as TranslationStatusTracker; c.observeService(); Unit }
        // The flag is cleared before anything is shown, so the finished screen appears at most
        // once per set flag. Tablets show it as a dialog in the router's child fragment manager
        // and phones push it. With no router fragment, nothing is shown but the flag is still
        // cleared.
        11 -> { val viewModel = input as Boolean; if (viewModel && AppContainer.getInstance().userSettings.getBoolean("DESTINATION_SCREEN_LOCAL_STORE")) { val c = target as PublicationsFragment; c.contextSafe; val parentFragment = c.findParentRouter(); AppContainer.getInstance().userSettings.setBoolean("DESTINATION_SCREEN_LOCAL_STORE", false); AppContainer.getInstance().newsFeedService; val onboardingFragment = OnboardingFinishedFragment(); if (DeviceInfo.isTablet()) { val childFragmentManager = parentFragment?.childFragmentManager; if (childFragmentManager != null) onboardingFragment.show(childFragmentManager, "OnBoardingFinishedFragment") } else if (parentFragment != null) { parentFragment.pushFragment(onboardingFragment) } }; Unit }
        // The adapter is refreshed only if it is a BooksAdapter, and the status view only while
        // the view exists. The dialog appears only for a successful, empty result opened from a
        // deeplink.
        12 -> { val it = input as Resource<*>; val uiState = (it.data as BooksViewModel.State?)?.items ?: emptyList(); val c = target as BooksFragment; val adapter = c.recyclerView?.adapter; (if (adapter is BooksAdapter) adapter else null)?.let { booksAdapter -> booksAdapter.items = uiState; booksAdapter.notifyDataSetChanged() }; if (c.view != null) applyState(it, c.statusView, c.getString(R.string.loading_books)); (it.data as BooksViewModel.State?)?.let { state -> state.aggregates?.let { filter -> c.filter.value?.let { publicationFilter -> c.toolbar?.let { publicationsListToolbar -> publicationsListToolbar.bindFilters(c.requireViewModel(), publicationFilter, emptyList(), emptyList(), filter.languages ?: emptyList(), null, null, null, filter.categories ?: emptyList()) } } } }; if (it is Resource.Success<*> && uiState.isEmpty() && c.openedFromDeeplink.value) AlertDialog.Builder(c.requireActivity()).setCancelable(false).setMessage(c.getString(R.string.deeplink_content_not_found)).setPositiveButton(c.requireActivity().getString(R.string.btn_ok), ConfirmDialogClickListener(c)).show(); Unit }
        13 -> { val viewModel = input as LibraryEvent; val c = target as MyLibraryViewModel; c.refreshEvents.onNext(Unit); Unit }
        15 -> { val throwable = input as Throwable; logging.Logger.e(throwable); val c = target as AccountViewModel; c.sendEffect(AccountEffect.ErrorEffect(throwable.message)); Unit }
        17 -> { val it = input as Resource<*>; val c = target as HubViewModel; c.refresh(); Unit }
        // Present data wins over the resource state. Loading keeps the previous results through
        // asLoading, and any other state leaves the results unchanged.
        18 -> { val uiState = input as Resource<*>; val c = target as SearchViewModel; val list = uiState.data as List<*>?; val results = c.searchRepository.publicationsSearch.results; if (list != null) { results.setValue(Resource.Success(list, false)) } else if (uiState is Resource.Loading<*>) { results.setValue(asLoading(results.value as Resource<*>?)) } else if (uiState is Resource.Error<*>) { results.setValue(Resource.Error("", true)) }; Unit }
        else -> { val books = (input as BooksByCategoryWithAggregates).booksAggregates; buildList { val filters = books?.categories; val c = target as CatalogFiltersBuilder; if (filters?.isNotEmpty() == true) { add(CatalogTopLevelFilterEntity(c.resourcesManager.getString(R.string.genres), CatalogFilterType.GenresType, false, books?.categories?.map { RootCategoryItem(it.id?.toLong() ?: 0L, name = it.name ?: "", displayName = it.name ?: "", rootCategoryType = ResourceType.CATEGORIES, publicationsCount = it.count ?: 0) })) }; val languages = books?.language; if (languages?.isNotEmpty() == true) { add(CatalogTopLevelFilterEntity(c.resourcesManager.getString(R.string.languages), CatalogFilterType.LanguagesType, false, books?.language?.map { RootCategoryItem(it.name.hashCode().toLong(), name = it.name, displayName = it.name, rootCategoryType = ResourceType.LANGUAGES, publicationsCount = it.newspaperCount) })) } } }
