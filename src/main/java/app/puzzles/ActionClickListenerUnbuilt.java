// Branches of ActionClickListener's kind switch that no code in this part of the program constructs, kept verbatim
// (in a package-less shell so that javac still parses the tree): actions 0, 3, 5 and 7; built: 2
// (app/callbacks6/BookPurchasePopup.kt:63, the close button), 4 (onboarding/PublicationAdapter.kt), 6
// (app/subscription/PremiumConfirmationFragment.kt) and the default (RawCommentsThreadView's write-comment button, 8).

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;
import com.evsanor.pressreader.android.books.BooksListItemView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import app.recycler.ContentPopup;
import android.view.View;

final class ActionClickListenerUnbuilt {
    public final void onClick(View v, int i, Object obj) {
        switch (i) {
            case 0:
                // With no parent router, the click does nothing.
                RouterFragment router = ((app.fragments.ControllerFragment) obj).findParentRouter();
                if (router != null) {
                    router.goBack();
                    return;
                }
                return;
            case 3:
                ((ChangePasswordView) obj).closeHandler.close();
                return;
            case 5:
                ((ContentPopup) obj).dismiss();
                return;
            case 7:
                BooksListItemView itemView = (BooksListItemView) obj;
                BooksListItemView.Listener listener = itemView.listener;
                // Without a listener the click is ignored. The filter label is the new-releases
                // string.
                if (listener != null) {
                    listener.onFilterClick(NewspaperFilters.createBooksFilter(itemView.getContext().getString(R.string.new_releases), new NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.NEWS_RELEASES, null, null, null, 62), null, 4));
                    return;
                }
                return;
        }
    }
}
