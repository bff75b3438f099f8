/*
 * Dispatches a click on a fragment to one of three navigation actions chosen by the id given at
 * construction. Id 0 opens the catalog search with all filters, id 1 closes a premium confirmation
 * dialog and may open its newspaper, and any other id opens search from a bookmarks screen. The
 * fragment must be the type that the chosen id casts it to.
 */
package app.puzzles;

import android.os.BaseBundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.bookmarks.BookmarksFragment;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import app.fragments.ControllerFragment;
import app.reader2.NewspaperOpener;
import app.subscription.PremiumConfirmationFragment;
import app.ui.callbacks.TimeoutActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int actionId;
    public final Fragment fragment;

    public NavigationClickListener(Fragment fragment, int i) {
        this.actionId = i;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0:
                Object obj = this.fragment;
                ControllerFragment controllerFragment = (ControllerFragment) obj;
                // The search starts with the all-publications filter, an empty query and null for
                // the last argument, through the controller fragment's own navigation controller
                // and parent router.
                controllerFragment.getNavigationController2().openSearchCatalog(controllerFragment.findParentRouter(), false, NewspaperFilters.createAllFilter(), false, "", null);
                return;
            case 1:
                Object obj2 = this.fragment;
                PremiumConfirmationFragment controller = (PremiumConfirmationFragment) obj2;
                TimeoutActivity timeoutActivity = (TimeoutActivity) controller.getActivity();
                // The dialog closes first in every case; what happens next depends on the view
                // model.
                controller.dismiss();
                // When purchase is still possible, nothing is opened after dismissal.
                if (controller.getViewModel().getCanBuy()) {
                    return;
                }
                if (!controller.getViewModel().hasCompleteInfo()) {
                    return;
                } else {
                    NewspaperInfo newspaper = controller.getViewModel().getNewspaperInfo();
                    if (newspaper != null) {
                        BaseBundle arguments = controller.getArguments();
                        // Missing arguments mean supplements are excluded; the last flag is false,
                        // where ActionClickListener's action 6 passes true.
                        NewspaperOpener.openNewspaper(timeoutActivity, newspaper, arguments == null ? false : arguments.getBoolean("INCLUDE_SUPPLEMENTS"), false);
                        return;
                    }
                    return;
                }
            default:
                Object obj3 = this.fragment;
                // Unlike id 0, this uses the application-wide navigation controller and the
                // bookmarks fragment's router, opening search with an empty query.
                app.di5.AppContainer.getInstance().getNavigationController().openSearch(((BookmarksFragment) obj3).getRouter(), false, "", null);
                return;
        }
    }
}
