/*
 * Dispatches a view click to one of three actions chosen by type, with first and second holding
 * the objects that action casts them to. Type 0 opens the publications catalog filtered on a book
 * category for a BookDetailsFragment. Type 1 asks for fine location permission and logs a card
 * event through a BannerAdapter's analytics. Any other type shows a yes/no confirmation dialog for
 * an AccountDetailsFragment. The caller must pair each type with objects of the matching classes,
 * or the casts throw ClassCastException on click.
 */
package app.books.listeners;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.books.BookDetailsFragment;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import app.account3.AccountDetailsFragment;
import app.account3.DialogChoiceListener;
import app.analytics3.AnalyticsListener;
import app.background.DismissClickListener;
import app.books2.BookCategory;
import app.fragments.ControllerFragment;
import app.localstore.BannerAdapter;
import app.navigation2.Navigator2;
import app.permissions.PermissionUtils;
import purchase.PurchaseProductsVmModel;

public final class ActionClickListener implements View.OnClickListener {

    public final int type;
    public final Object first;
    public final Object second;

    public ActionClickListener(int type, Object obj, Object obj2) {
        this.type = type;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BookCategory bookCategory = (BookCategory) this.first;
                // The filter is titled with the category name and carries the category id in the
                // second BooksFilter argument, with every later argument null.
                NewspaperFilter newspaperFilter = NewspaperFilters.createBooksFilter(bookCategory.getName(), new NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.ALL, bookCategory.getId(), null, null, null, null), null, 4);
                // The cast works because BookDetailsFragment is a ControllerFragment, whose
                // navigation controller and parent router the catalog is opened with.
                ControllerFragment controllerFragment = (BookDetailsFragment) this.second;
                Navigator2.openPublicationsCatalog(controllerFragment.getNavigationController2(), controllerFragment.findParentRouter(), newspaperFilter, false, false);
                return;
            case 1:
                // The context comes from the ViewGroup held in first. If no Activity is found for
                // it, the permission request is skipped, but the analytics event below is still
                // sent.
                Activity activity = Navigator2.HostLookup.findActivity(((ViewGroup) this.first).getContext());
                if (activity != null) {
                    PermissionUtils.INSTANCE.requestPermissions(activity, "android.permission.ACCESS_FINE_LOCATION");
                }
                ((BannerAdapter) this.second).analytics.onCardAction(AnalyticsListener.CardType.HotSpotServices, AnalyticsListener.CardAction.Proceed, AnalyticsListener.HomeTab.Publications);
                return;
            default:
                AccountDetailsFragment accountDetailsFragment = (AccountDetailsFragment) this.first;
                PurchaseProductsVmModel purchaseProductsVmModel = (PurchaseProductsVmModel) this.second;
                // A fragment not attached to an activity returns null here, and the click then
                // does nothing.
                FragmentActivity activity2 = accountDetailsFragment.getActivity();
                if (activity2 != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity2, R.style.Theme_Pressreader_Info_Dialog_Alert);
                    builder.setTitle(R.string.confirmation);
                    builder.setMessage(R.string.bundle_product_cancel);
                    // Yes hands the fragment and the product's id to DialogChoiceListener. No only
                    // dismisses the dialog.
                    builder.setPositiveButton(R.string.btn_yes, new DialogChoiceListener(accountDetailsFragment, purchaseProductsVmModel.getId()));
                    builder.setNegativeButton(R.string.btn_no, new DismissClickListener(1));
                    builder.show();
                    return;
                }
                return;
        }
    }
}
