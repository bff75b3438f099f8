/*
 * Click handler whose type selects the action and how target is cast, covering the reader,
 * dialogs, search, the premium landing screen and article text. The view argument is never read,
 * so it may be null, as when ActionFunction type 0 posts a type 0 click.
 */
package app.callbacks3;

import android.view.View;

import app.authorization.GeofencingPermissionFragment;
import app.bookmarks.ArticleTextViewFragment;
import app.di5.AppContainer;
import app.paymentflow.ui.PremiumLandingFragment;
import app.paymentflow.ui.ViewAction;
import app.search.AdvancedSearchItem;
import app.search.SearchControllerCallback;
import app.background.PopupsDialog;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.search.SearchView;

import io.jalbetix.androidsdk.navigator.Navigator;

// View click handler that dispatches on type to one of several actions.
public final class ViewClickListener implements View.OnClickListener {
   public final int type;
   public final Object target;

   public ViewClickListener(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      Object target = this.target;
      switch (this.type) {
         case 0:
            BookReaderFragment fragment = (BookReaderFragment) target;
            Navigator navigator = fragment.navigator;
            if (navigator != null) {
               // Asks the navigator for its current location, and BookLoadCallback type 0 then
               // starts the text load; nothing happens without a navigator.
               navigator.getLocation(new BookLoadCallback(fragment, 0));
            }

            return;
         case 1:
            int defaultMode = MainActivity.DEFAULT_MODE;
            ((androidx.appcompat.app.AlertDialog) target).dismiss();
            return;
         case 2:
            ((GeofencingPermissionFragment) target).dismiss();
            return;
         case 3:
            SearchView searchView = ((AdvancedSearchItem) target).owner.searchView;
            searchView.hideKeyboard();
            // The advanced-search dialog is created once per SearchView and kept in
            // searchDisposable; later clicks reuse it and only pass the current query.
            if (searchView.searchDisposable == null) {
               PopupsDialog dialog = new PopupsDialog(searchView.getActivity(), null, AppContainer.getInstance().getServiceManager().getActiveService());
               searchView.searchDisposable = dialog;
               // The back-references are set right after the dialog is stored, before it is first
               // shown below.
               dialog.searchView = searchView;
               dialog.viewer = new SearchControllerCallback(searchView);
            }

            searchView.searchDisposable.showAdvSearch(searchView.getQuery());
            return;
         case 4:
            ViewAction.ShareAction shareAction = ViewAction.ShareAction.instance;
            ((PremiumLandingFragment) target).onAction(shareAction);
            return;
         default:
            ((ArticleTextViewFragment) target).onCloseClick();
            return;
      }
   }
}
