/*
 * CoverCell subclass that passes all ten constructor arguments unchanged to CoverCell. It binds
 * views by delegating straight to the parent, so it behaves exactly like a CoverCell.
 */
package app.localstore;

import android.content.Context;
import android.view.View;

import app.di5.AppContainer;
import app.publications.CoverCell;
import app.ui2.ServiceInfo;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import io.reactivex.disposables.CompositeDisposable;

public final class FilteredPublicationItem extends CoverCell {

    public FilteredPublicationItem(ServiceInfo serviceInfo, CompositeDisposable subscriptions, String issue, int issues, int filter, boolean showAll, boolean selectedService, boolean pages, NewspaperFilter.FilterMode filterMode, int pagesRemain) {
        super(serviceInfo, subscriptions, issue, issues, filter, showAll, selectedService, pages, filterMode, pagesRemain);
    }

    @Override
    public final void bindView(Context context, View controller, boolean inverse) {
        // Binding adds nothing beyond CoverCell's own bindView, which gets the same context, view
        // and inverse flag.
        super.bindView(context, controller, inverse);
    }
}
