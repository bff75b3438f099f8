/*
 * Routes one Function1 callback to one of several unrelated behaviours, chosen by the integer
 * branch fixed at construction, with target as the object that behaviour acts on. invoke casts
 * target and arg1 to the types its branch expects, so branch and target must be paired correctly
 * or the cast throws a ClassCastException when the function is called. Most branches act through
 * side effects and return Unit; branch 0 returns a flow object and branch 2 returns a string. The
 * largest branch, 14, fills, positions, toggles and animates a fragment's filter panel. Branch 8
 * finishes loading an issue into a radio player, finds a start position and then notifies the
 * player's listener.
 */
package app.catalog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ads.AdsRepository
import catalog.filter.CategoryFilterItem
import catalog.filter.CategoryListFilterItem
import catalog.filter.CountryFilterItem
import catalog.filter.CountryListFilterItem
import catalog.filter.FilterItem
import catalog.filter.FilterOnlyItem
import catalog.filter.LanguageFilterItem
import catalog.filter.RegionFilterItem
import app.decor.DividerItemDecoration
import app.details.Event
import app.details.PublicationDetailsFragment
import app.di5.AppContainer
import app.insets.ViewAction
import app.localstore.BookCategoryAdapter
import app.localstore.CategoryListAdapter
import app.localstore.CustomCategoryAdapter as CategorySectionAdapter
import app.localstore.CountryAdapter
import app.localstore.LanguageAdapter
import app.localstore.LocalStoreAdapter
import app.logging.FileLogTree
import app.navigation2.Navigator2
import onboarding.OnboardingFragment
import publications.ui.BasePublicationsFragment
import app.text.util.DeviceInfo
import com.facebook.R as FacebookR
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.view.CategorySectionSelectionListener
import com.evsanor.pressreader.android.publications.view.CountrySelectionListener
import com.evsanor.pressreader.android.publications.view.FilterChangeForwarder
import com.evsanor.pressreader.android.publications.view.PublicationsFilterRefC
import com.evsanor.pressreader.android.publications.view.LanguageSelectionListener
import com.evsanor.pressreader.android.publications.view.PublicationsFilterListener
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import java.util.logging.LogRecord
import android.text.TextUtils
import app.articles2.IssueRadioPlayer
import app.issue.model.IssueIndex
import app.library4.LibraryItemViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * branch is read only inside invoke, and a value with no matching case, such as 4 or 5, makes
 * invoke return Unit without touching target or arg1. target is held as Any? and cast only when a
 * branch runs, so a mismatched target fails at call time rather than at construction.
 */
class BranchFunction(
    val branch: Int,
    val target: Any?
) : Function1<Any?, Any?> {
    /**
     * arg1 is cast to a different type in each branch. A null arg1 is handled in branches 1, 2 and
     * 14; in every other numbered branch the cast to a non-null type throws.
     */
    override fun invoke(arg1: Any?): Any? {
        when (branch) {
            0 -> {
                val type = arg1 as PublicationCategoryType
                val viewModel = (target as PublicationsCatalogFragment).viewModel
                // The flow is built from the use case's publication stream for this category type,
                // with the view model and the type passed along as well.
                return CategoryFilterFlow(viewModel.getPublicationsCatalogUseCase.observePublications(type), viewModel, type)
            }
            1 -> {
                // A null value skips the button update but still yields Unit.
                val enabled = arg1 as Boolean?
                if (enabled != null) {
                    (target as OnboardingFragment).updateContinueButton(enabled, true)
                }
                return Unit
            }
            // Guards against self-reference: when the element is the collection itself, a fixed
            // label is returned instead of calling its toString, which would build the
            // collection's string again and recurse without end. A null arg1 gives "null" through
            // Kotlin's Any?.toString().
            2 -> return if (arg1 === (target as AbstractCollection<*>)) "(this Collection)" else arg1.toString()
            3 -> {
                val event = arg1 as Event
                (target as PublicationDetailsFragment).viewModel.handleEvent(event)
                return Unit
            }
            6 -> {
                val record = arg1 as LogRecord
                val handler = (target as FileLogTree).fileHandler
                // Without a file handler the record is dropped and nothing is written.
                if (handler != null) {
                    handler.publish(record)
                }
                return Unit
            }
            14 -> {
                // A null item does nothing. A FilterOnlyItem navigates to another screen; every
                // other item type loads its entries into the fragment's shared filter panel, after
                // which the panel is toggled and animated.
                val filterItem = arg1 as FilterItem?
                if (filterItem != null) {
                    val fragment = target as BasePublicationsFragment
                    if (filterItem is FilterOnlyItem) {
                        val filter = filterItem.filter
                        // hasFilter is true when a keyword is set or at least one cid is listed.
                        // For example, a filter with no keyword and an empty cidList gives false,
                        // so openPublicationsCatalog receives false and then true.
                        val hasFilter = filter.filterKeyword != null || filter.cidList.isNotEmpty()
                        val type = filter.type
                        // Books and puzzles get their own screens, compared by identity; any other
                        // type opens the publications catalog.
                        if (type === Publication2.PublicationType.Book) {
                            app.di5.AppContainer.instance.navigationController.openBooksList(fragment.getRouterFragment(), filter, false, null)
                        } else if (type === Publication2.PublicationType.Puzzle) {
                            app.di5.AppContainer.instance.navigationController.openGames(fragment.getRouterFragment(), filter, null)
                        } else {
                            Navigator2.openPublicationsCatalog(app.di5.AppContainer.instance.navigationController, fragment.getRouterFragment(), filter, hasFilter, !hasFilter)
                        }
                    } else {
                        // Each case below follows the same steps on fragment.filterView: set the
                        // panel's title and optional divider, find its items RecyclerView, and
                        // attach a new adapter whose listener reports back to the panel. The
                        // case's value is the item's own view, used later to place the panel; an
                        // unrecognised item type gives null, and when filterView is null only that
                        // view is returned.
                        val filterView: View? = when (filterItem) {
                            is CategoryListFilterItem -> {
                                val categoryList = fragment.filterView
                                if (categoryList != null) {
                                    val selectedCategory = fragment.getSelectedCategory()
                                    val categories = filterItem.categories
                                    val filter = filterItem.filter
                                    // Category lists use the categories title and pass null for
                                    // the decoration, so no divider is drawn, unlike the country,
                                    // language, region and genre cases.
                                    categoryList.setItems(categoryList.resources.getString(R.string.categories), null)
                                    val filterItemsView = categoryList.findViewById<RecyclerView>(R.id.publications_filter_items_view)
                                    // toMutableList copies the categories, so the adapter works on
                                    // its own list rather than on the item's.
                                    val items = categories.toMutableList()
                                    val dpToPx = DeviceInfo.dpToPx(120)
                                    val adapter = CategoryListAdapter(items, selectedCategory, filter, -1, dpToPx, DeviceInfo.dpToPx(8))
                                    adapter.listener = FilterChangeForwarder(categoryList)
                                    filterItemsView.setAdapter(adapter)
                                }
                                filterItem.view
                            }
                            is CountryListFilterItem -> {
                                val countryList = fragment.filterView
                                if (countryList != null) {
                                    val categories2 = filterItem.categories
                                    val filter2 = filterItem.filter
                                    // This case also titles the panel with the categories string
                                    // and shows the item's categories through the section adapter.
                                    countryList.setItems(countryList.resources.getString(R.string.categories), null)
                                    val countryItemsView = countryList.findViewById<RecyclerView>(R.id.publications_filter_items_view)
                                    val items2 = categories2.toMutableList()
                                    val adapter = CategorySectionAdapter(filter2, items2)
                                    adapter.listener = CategorySectionSelectionListener(countryList)
                                    countryItemsView.setAdapter(adapter)
                                }
                                filterItem.view
                            }
                            is CountryFilterItem -> {
                                val publicationsFilterView = fragment.filterView
                                if (publicationsFilterView != null) {
                                    val countries = filterItem.countries
                                    val countriesFilter = filterItem.filter
                                    val subtitle = publicationsFilterView.resources.getString(R.string.countries_regions)
                                    val c3 = publicationsFilterView.context
                                    val x1 = publicationsFilterView.resources
                                    val color = x1.getColor(R.color.colorDivider)
                                    // Every case that draws dividers builds them from the panel's
                                    // context and the colorDivider resource.
                                    val d3 = DividerItemDecoration(c3, color, 0.0f)
                                    publicationsFilterView.setItems(subtitle, d3)
                                    val countryItemsView2 = publicationsFilterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)
                                    val countryItems = countries.toMutableList()
                                    // The country adapter is the only one here that also receives
                                    // the app configuration.
                                    val configuration = AppContainer.getInstance().getAppConfiguration()
                                    val adapter2 = CountryAdapter(countryItems, countriesFilter, configuration)
                                    adapter2.listener = CountrySelectionListener(publicationsFilterView)
                                    countryItemsView2.setAdapter(adapter2)
                                }
                                filterItem.view
                            }
                            is LanguageFilterItem -> {
                                val languageFilterView = fragment.filterView
                                if (languageFilterView != null) {
                                    val languages = filterItem.languages
                                    val languagesFilter = filterItem.filter
                                    val languageSubtitle = languageFilterView.resources.getString(R.string.languages)
                                    val c4 = languageFilterView.context
                                    val x2 = languageFilterView.resources
                                    val color2 = x2.getColor(R.color.colorDivider)
                                    val d4 = DividerItemDecoration(c4, color2, 0.0f)
                                    languageFilterView.setItems(languageSubtitle, d4)
                                    val languagesItemsView = languageFilterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)
                                    val languageItems = languages.toMutableList()
                                    val adapter3 = LanguageAdapter(languagesFilter, languageItems)
                                    // Unlike the other listeners, the language listener also
                                    // receives the filter.
                                    adapter3.listener = LanguageSelectionListener(languageFilterView, languagesFilter)
                                    languagesItemsView.setAdapter(adapter3)
                                }
                                filterItem.view
                            }
                            is RegionFilterItem -> {
                                val regionFilterView = fragment.filterView
                                if (regionFilterView != null) {
                                    val regionsInfo = filterItem.regionsInfo
                                    // Region panels take their title from the regions info rather
                                    // than from a string resource.
                                    val regionSubtitle = regionsInfo.title
                                    val c5 = regionFilterView.context
                                    val x3 = regionFilterView.resources
                                    val color3 = x3.getColor(R.color.colorDivider)
                                    val d5 = DividerItemDecoration(c5, color3, 0.0f)
                                    regionFilterView.setItems(regionSubtitle, d5)
                                    val regionItemsView = regionFilterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)
                                    val regions = regionsInfo.regions.toMutableList()
                                    val adapter4 = LocalStoreAdapter(regions)
                                    adapter4.listener = PublicationsFilterListener(regionFilterView)
                                    regionItemsView.setAdapter(adapter4)
                                }
                                filterItem.view
                            }
                            is CategoryFilterItem -> {
                                val categoryFilterView = fragment.filterView
                                if (categoryFilterView != null) {
                                    val categories = filterItem.categories
                                    val categoriesFilter = filterItem.filter
                                    val genreSubtitle = categoryFilterView.resources.getString(R.string.genres)
                                    val c6 = categoryFilterView.context
                                    val x4 = categoryFilterView.resources
                                    val color = x4.getColor(R.color.colorDivider)
                                    val d6 = DividerItemDecoration(c6, color, 0.0f)
                                    categoryFilterView.setItems(genreSubtitle, d6)
                                    val categoryItemsView = categoryFilterView.findViewById<RecyclerView>(R.id.publications_filter_items_view)
                                    // The genre adapter receives the categories list as given,
                                    // without a copy, and is wired through publicationsView
                                    // instead of a listener.
                                    val bookCategoryAdapter = BookCategoryAdapter(categories, categoriesFilter)
                                    bookCategoryAdapter.publicationsView = PublicationsFilterRefC(categoryFilterView)
                                    categoryItemsView.setAdapter(bookCategoryAdapter)
                                }
                                filterItem.view
                            }
                            else -> null
                        }

                        val publicationsFilterView = fragment.filterView
                        val shouldAnimateFilter: Boolean
                        if (publicationsFilterView != null) {
                            // isWrapContent selects the presentation: a wrap-content panel is
                            // anchored under the tapped filter view and faded in, any other panel
                            // slides up from the bottom of the fragment's view. When the panel is
                            // null, no anchoring or visibility toggle happens and
                            // shouldAnimateFilter is false.
                            shouldAnimateFilter = publicationsFilterView.isWrapContent
                            if (filterView != null && shouldAnimateFilter) {
                                val filterX = filterView.x.toInt()
                                val location = IntArray(2)
                                filterView.getLocationInWindow(location)
                                // getLocationInWindow writes the window coordinates into location,
                                // with the top at index 1, so filterBottom is the view's bottom
                                // edge in window coordinates.
                                val filterBottom = filterView.height + location[1]
                                // Place the popup just below the tapped filter button
                                val filterY = DeviceInfo.dpToPx(8) + filterBottom - DeviceInfo.getStatusBarHeight(publicationsFilterView.context)
                                // For example, with dpToPx(8) returning 16, a filter view top of
                                // 300, a height of 100 and a status bar of 50, topMargin becomes
                                // 16 + 400 - 50 = 366. The left margin uses filterView.x, the
                                // view's position within its parent rather than in the window.
                                val container = publicationsFilterView.container
                                // Each margin is set only when the container exists and its layout
                                // params carry margins; otherwise that margin keeps its previous
                                // value.
                                val params = container?.layoutParams as? ViewGroup.MarginLayoutParams
                                if (params != null) {
                                    params.leftMargin = filterX
                                }
                                val container2 = publicationsFilterView.container
                                val params2 = container2?.layoutParams as? ViewGroup.MarginLayoutParams
                                if (params2 != null) {
                                    params2.topMargin = filterY
                                }
                                // When the settings ask for highlighting, the tapped filter's
                                // image is turned 180 degrees and its selectable frame gets the
                                // selected background. The safe calls skip either child if the
                                // filter view lacks it.
                                if (AppContainer.getInstance().userSettings.shouldHighlightFilter()) {
                                    val imageButton = filterView.findViewById<ImageView>(FacebookR.id.image)
                                    imageButton?.rotation = 180.0f
                                    val frameLayout = filterView.findViewById<FrameLayout>(R.id.filterSelectable)
                                    frameLayout?.setBackgroundResource(R.drawable.filter_button_selected_bg)
                                }
                                val focusView = publicationsFilterView.findViewById<View>(R.id.publications_filter_items_view)
                                focusView.requestFocus()
                            }
                            // Toggles the panel: a visible panel is set to 8 and any other state
                            // becomes visible, so repeated taps open and close it.
                            publicationsFilterView.visibility = if (publicationsFilterView.visibility == View.VISIBLE) 8 else View.VISIBLE
                        } else {
                            shouldAnimateFilter = false
                        }
                        val visibleFilterView = fragment.filterView

                        // 0 is the value of View.VISIBLE, so this block runs only when the toggle
                        // left the panel open. It makes the fragment's containers focusable and
                        // posts ViewAction(3, ...) on the items view, so that action runs from the
                        // message queue after the current call returns.
                        if (visibleFilterView != null && visibleFilterView.visibility == 0) {
                            fragment.setContainersFocusability(true)
                            val filterView2 = fragment.filterView
                            if (filterView2 != null) {
                                val focusedView = filterView2.findViewById<View>(R.id.publications_filter_items_view)
                                if (focusedView != null) {
                                    focusedView.setFocusable(true)
                                    focusedView.setFocusableInTouchMode(true)
                                    focusedView.post(ViewAction(3, focusedView))
                                }
                            }
                        }

                        // The wrap-content path fades alpha from 0 to 1 over 150 ms while
                        // translationY moves from -50 dp to 0 over 250 ms; the set starts both
                        // together, so the fade ends first.
                        if (shouldAnimateFilter) {
                            val animator = ObjectAnimator.ofFloat(fragment.filterView, "alpha", 0.0f, 1.0f)
                            animator.duration = 150L
                            animator.setInterpolator(LinearInterpolator())
                            val offsetAnimator = ObjectAnimator.ofFloat(fragment.filterView, "translationY", -DeviceInfo.dpToPx(50).toFloat(), 0.0f)
                            offsetAnimator.duration = 250L
                            offsetAnimator.setInterpolator(DecelerateInterpolator())
                            val set = AnimatorSet()
                            set.play(offsetAnimator).with(animator)
                            set.start()
                        } else {
                            // The other path slides the panel from the root view's height up to 0
                            // over 250 ms, using 0 when the fragment has no view. For a root
                            // height of 1200, translationY runs from 1200 to 0.
                            val publicationsFilterView3 = fragment.filterView
                            val rootView = fragment.view
                            val viewHeight = if (rootView != null) rootView.height.toFloat() else 0.0f
                            val translationAnimator = ObjectAnimator.ofFloat(publicationsFilterView3, "translationY", viewHeight, 0.0f)
                            translationAnimator.duration = 250L
                            translationAnimator.setInterpolator(AccelerateDecelerateInterpolator())
                            translationAnimator.start()
                        }
                        // rootView ends up holding the item's own view, or null for an
                        // unrecognised item type.
                        fragment.rootView = filterView
                    }
                }
                return Unit
            }
            8 -> {
                // Copies the player's service onto the issue, names it, stores it on the player
                // and sets loaded before the position search. The searches below read
                // radioPlayer.issue, which at that point is this issue.
                val issue = arg1 as IssueIndex
                val radioPlayer = target as IssueRadioPlayer
                issue.service = radioPlayer.service
                val libraryItem = radioPlayer.activity
                val cid = libraryItem?.cid
                // The publication is looked up only when the library item has a cid. The title
                // prefers the publication's short title, then the library item's issue label, and
                // is null when neither exists.
                val publication = if (cid != null) {
                    AppContainer.getInstance().bookRepository.findPublication(null, cid)
                } else {
                    null
                }
                val title = publication?.shortTitle ?: libraryItem?.issueLabel
                issue.issueTitle = title
                radioPlayer.issue = issue
                radioPlayer.loaded.set(true)
                val radioPreconditions = radioPlayer.provider
                if (radioPreconditions != null) {
                    val jumpToArticle = radioPreconditions.jumpToArticle
                    // A non-empty jumpToArticle takes precedence; jumpToPage is consulted only
                    // when no article is requested.
                    if (!TextUtils.isEmpty(jumpToArticle)) {
                        if (jumpToArticle != null) {
                            val lastGroupIndex = radioPlayer.issue.getLastGroupIndex()
                            // Scans every group from 0 to lastGroupIndex and every page from 0 to
                            // lastPageIndex(i), both inclusive, and leaves both loops at the first
                            // page whose region id, article key, long article id or article id
                            // equals the target, ignoring case. When nothing matches, the issue's
                            // indices keep their previous values. With lastGroupIndex 2, groups 0,
                            // 1 and 2 are scanned.
                            groups@ for (i in 0 until lastGroupIndex + 1) {
                                val lastPageIndex = radioPlayer.issue.getLastPageIndex(i)
                                for (j in 0 until lastPageIndex + 1) {
                                    val articleInfo = radioPlayer.issue.getPage(i, j)
                                    if (jumpToArticle.equals(articleInfo?.regionId, ignoreCase = true) ||
                                        jumpToArticle.equals(articleInfo?.articleKey, ignoreCase = true) ||
                                        jumpToArticle.equals(articleInfo?.articleIdLong, ignoreCase = true) ||
                                        jumpToArticle.equals(articleInfo?.articleId, ignoreCase = true)
                                    ) {
                                        radioPlayer.issue.pageIndex = i
                                        radioPlayer.issue.groupIndex = j
                                        break@groups
                                    }
                                }
                            }
                        }
                    } else {
                        val jumpToPage = radioPreconditions.jumpToPage
                        // Same scan as for articles, but matching pageNumber exactly; a page
                        // number of 0 or less skips the search.
                        if (jumpToPage > 0) {
                            val lastGroupIndex = radioPlayer.issue.getLastGroupIndex()
                            groups@ for (k in 0 until lastGroupIndex + 1) {
                                val lastPageIndex = radioPlayer.issue.getLastPageIndex(k)
                                for (l in 0 until lastPageIndex + 1) {
                                    val articleInfo = radioPlayer.issue.getPage(k, l)
                                    if (articleInfo != null && articleInfo.pageNumber == jumpToPage) {
                                        radioPlayer.issue.pageIndex = k
                                        radioPlayer.issue.groupIndex = l
                                        break@groups
                                    }
                                }
                            }
                        }
                    }
                }
                val issueDate = radioPlayer.issueDate
                // With no library item, the publication is looked up by the player's issue key
                // instead of a cid. Locale.US keeps the month abbreviation in English whatever the
                // device locale.
                if (libraryItem == null) {
                    val publication2 = AppContainer.getInstance().bookRepository.findPublication(null, radioPlayer.issueKey)
                    val title2 = publication2?.title
                    String.format("%1\$s (%2\$s)", title2, SimpleDateFormat("dd MMM yyyy", Locale.US).format(issueDate))
                } else {
                    String.format("%1\$s (%2\$s)", libraryItem.title, SimpleDateFormat("dd MMM yyyy", Locale.US).format(issueDate))
                }
                // The listener is told last, after the issue, its title and any start position
                // have been set.
                radioPlayer.listener.onIssueLoaded(issue)
                return Unit
            }
            16 -> {
                // Entering edit mode only sets the flag. Leaving it also clears the pending action
                // and emits false on editModeSubject, so this path notifies subscribers only of
                // exits.
                val edit = arg1 as Boolean
                val viewModel4 = target as LibraryItemViewModel
                viewModel4.isInEditMode = edit
                if (!edit) {
                    viewModel4.hasPendingAction = false
                    val v4 = false
                    viewModel4.editModeSubject.onNext(v4)
                }
                return Unit
            }
            18 -> {
                val map = arg1 as Map<*, *>
                (target as AdsRepository).adsByPlacement.onNext(map as Map<ads.AdPlacement, List<ads.AdUnit>>)
                return Unit
            }
            else -> return Unit
        }
    }
}
