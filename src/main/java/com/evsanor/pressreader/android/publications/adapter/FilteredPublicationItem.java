/*
 * Cover cell that passes all its settings, including the filter mode, straight to its base class.
 * After the base class opens an issue, it marks the shared connection state active.
 */
package com.evsanor.pressreader.android.publications.adapter;

import android.content.Context;
import android.view.View;

import app.ui2.ServiceInfo;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.publications.CoverCell;

import app.di5.AppContainer;

public final class FilteredPublicationItem extends CoverCell {
    public FilteredPublicationItem(ServiceInfo parser, io.reactivex.disposables.CompositeDisposable signalCollector, String menuCategory, int itemWidth, int itemHeight, boolean movable, boolean showMenu, boolean promoteCover, NewspaperFilter.FilterMode filterSource) {
        super(parser, signalCollector, menuCategory, itemWidth, itemHeight, movable, showMenu, promoteCover, filterSource);
    }

    @Override
    public void openIssue(Context context, View view, boolean isRtl) {
        // The base open runs first, so the connection state is set only after it returns without
        // throwing.
        super.openIssue(context, view, isRtl);
        AppContainer.getInstance().connectionState.setActive(true);
    }
}
