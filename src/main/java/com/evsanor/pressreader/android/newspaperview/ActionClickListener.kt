/*
 * Routes a click to one of several actions chosen by the integer action code. Each branch casts
 * target to the type that branch needs, so a target of any other type makes the cast throw
 * ClassCastException. Codes 0 to 4 and 6 each act on one screen object, while 5 and every unlisted
 * code fall to the final branch, which treats target as a Context.
 */
package com.evsanor.pressreader.android.newspaperview

import android.content.Context
import android.os.Bundle
import android.view.View
import app.di5.AppContainer
import app.events.ReaderToolbarItem
import app.fragments.PopupFragment
import app.fragments.SplashFragment
import app.navigation2.NavigationTabsBuilder
import app.navigation2.Navigator2
import app.provider.SplashAction
import app.recycler.FontPopup
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.R
import publications.ui.PublicationsFragment

class ActionClickListener(
    val action: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(action) {
            // Posts the More toolbar item, anchored to the target's own tools_more view.
            0 -> {target as PageViewToolbar
                PageViewToolbar.postAction(
                    ReaderToolbarItem.ReaderToolbarType.More,
                    target.findViewById(R.id.tools_more)
                )
            }
            1->{target as FontPopup
                // The !! means this branch needs a non-null clicked view; a null view throws here.
                FontPopup.applySpreadMode(target, view!!)
            }
            2->{target as SplashFragment
                // Asks the splash view model to navigate to onboarding, passing
                // DESTINATION_SCREEN_HOME under DESTINATION_SCREEN_KEY and -1 as the last
                // argument.
                target.viewModel.dispatch(SplashAction.SplashActionNavigate(SplashAction.SplashScreenTarget.Onboarding, Bundle().apply { putString("DESTINATION_SCREEN_KEY", "DESTINATION_SCREEN_HOME") }, -1))
            }
            3->{
                target as PublicationsFragment
                target.navigationController.openDownloadedSearch(target.findParentRouter(), false, "", null)
            }
            4->{
                target as BooksListItemView
                target.listener?.onFilterClick(target.run {
                    NewspaperFilters.createBooksFilter(
                        this.context.getString(R.string.just_added),
                        NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.JUST_ADDED)
                    )
                })
            }
            6->{
                // With a null view this branch does nothing, because showPopup is given the
                // clicked view.
                view?.run {
                    target as NavigationTabsBuilder
                    target.popup?.showPopup(this)
                }
            }
            else->{
                target as Context
                // If no router is found for the context, the popup removal is skipped, but the
                // news feed is still shown on the root router.
                Navigator2.HostLookup.findRouter(target)?.run {
                    // drop every popup fragment hosted by the router
                    childFragmentManager.beginTransaction().apply {
                        childFragmentManager.fragments.filterIsInstance<PopupFragment>().forEach { remove(it) }
                        commit()
                    }
                }
                AppContainer.getInstance().newsFeedService.showNewsFeed(Navigator2.HostLookup.findRootRouter(target), "")
            }
        }
    }
}
