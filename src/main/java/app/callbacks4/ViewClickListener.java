/*
 * Click handler shared by unrelated views; kind chooses the branch and the cast of the target.
 * Kind 0 steps back in the collection dialog, 1 posts the bookmarks toolbar action, 2 validates
 * and submits a password change, 4 hides the library filter panel, 5 toggles a newspaper favorite,
 * 6 asks a gift holder for its direct link, and 12 handles back in a comments thread. Every other
 * kind dismisses a HotspotWelcomeFragment, so a kind paired with a different target fails at the
 * cast.
 */
package app.callbacks4;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import app.articlepreview.GiftViewHolder;
import app.articlepreview.NewspaperViewHolder;
import app.events.ReaderToolbarItem;
import app.favorites.FavoritesService;
import app.fragments.MyLibraryFragment;
import hotspot.HotspotWelcomeFragment;
import app.recycler.FontPopup;
import app.ui.callbacks.MultiActionRunnable;
import app.ui2.AppUpdateNotifier;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.books.BookDetailsFragment;
import com.evsanor.pressreader.android.books.BooksListItemView;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

public final class ViewClickListener
    implements View.OnClickListener {
    public final int kind;
    public final Object target;
    
    public ViewClickListener(int kind, Object target) {
        super(); 
        
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onClick(View view) {
        Object t = this.target;
        switch (this.kind) {
            case 0:
                CollectionBookmarkDialog dialog = (CollectionBookmarkDialog)t;
                // 0 is View.VISIBLE: while the create-label panel is open, back returns to the
                // label list; otherwise it closes the dialog.
                if (dialog.createLabelView.getVisibility() == 0) {
                    dialog.showLabelList();
                } else {
                    dialog.dismissDialog();
                }
                return;
            case 1:
                int defaultValue = PageViewToolbar.DEFAULT_VALUE;
                View toolbar = (PageViewToolbar)t;
                PageViewToolbar.postAction(ReaderToolbarItem.ReaderToolbarType.Bookmarks, toolbar.findViewById(R.id.tools_bookmark));
                return;
            case 2: {
                ChangePasswordView passwordView = (ChangePasswordView)t;
                String confirmText = passwordView.confirmPasswordLayout.getEditText().getText().toString();
                String extraText = passwordView.extraLayout.getEditText().getText().toString();
                String newText = passwordView.newPasswordLayout.getEditText().getText().toString();
                passwordView.oldPasswordLayout.setError(null);
                passwordView.confirmPasswordLayout.setError(null);
                passwordView.extraLayout.setError(null);
                passwordView.newPasswordLayout.setError(null);
                
                // All four errors are cleared first, then the checks run in order and only the
                // first failure is shown. The order is an empty old field while inProgress is set,
                // a confirm field under 6 characters, confirm differing from the extra field, and
                // an empty new field. A 5-character confirm value stops at the second check.
                if (
                    passwordView.inProgress && passwordView.oldPasswordLayout.getEditText().getText().toString().isEmpty()
                ) {
                    passwordView.oldPasswordLayout.setError(ChangePasswordView.getString(R.string.error_empty_email));
                } else if (confirmText.length() < 6) {
                    passwordView.confirmPasswordLayout.setError(ChangePasswordView.getString(R.string.error_password_short));
                } else if (!confirmText.equals(extraText)) {
                    passwordView.extraLayout.setError(ChangePasswordView.getString(R.string.error_passwords_not_match));
                } else if (TextUtils.isEmpty(newText)) {
                    passwordView.newPasswordLayout.setError(ChangePasswordView.getString(R.string.error_password_required));
                } else {
                    app.account.RegistrationFormView presenter = passwordView.presenter;
                    String newPassword = passwordView.newPasswordLayout.getEditText().getText().toString();
                    String confirmPassword = passwordView.confirmPasswordLayout.getEditText().getText().toString();
                    String oldPassword = passwordView.oldPasswordLayout.getEditText().getText().toString();
                    // Arguments go in the order new, confirm, old.
                    presenter.submitRegistration(newPassword, confirmPassword, oldPassword);
                }
                return;
            }
            case 4:
                ((MyLibraryFragment)t).setFilterPanelVisible(false);
                return;
            case 5: {
                NewspaperViewHolder holder = (NewspaperViewHolder)t;
                // The new state is the inverse of the catalog item's current flag. The request
                // runs on the io scheduler and its observer is kept in the holder's disposables.
                // updateFavoriteState runs at once, not when the request completes.
                holder.isFavorite = !holder.catalogItem.isFavorite();
                io.reactivex.Completable single = new FavoritesService().setFavorite(holder.service, holder.catalogItem.cid, holder.isFavorite).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                MultiActionRunnable action = new MultiActionRunnable(1, holder);
                io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(action);
                single.subscribe(observer);
                holder.disposables.add(observer);
                holder.updateFavoriteState();
                return;
            }
            case 6:
                ((GiftViewHolder)t).requestDirectLink();
                return;
            case 12: {
                RawCommentsThreadView threadView = (RawCommentsThreadView)t;
                Runnable backHandler = threadView.backHandler;
                // The back handler runs here only when confirmDiscard returns false;
                // confirmDiscard receives the handler either way.
                if (!threadView.confirmDiscard(backHandler)) {
                    backHandler.run();
                }
                return;
            }
        }
        ((HotspotWelcomeFragment)t).dismiss();
    }
}
