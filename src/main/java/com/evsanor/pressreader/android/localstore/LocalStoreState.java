package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

/**
 * What a detailed-list page of the store shows: its filter, whether the filter follows the
 * account's subscriptions, the item to scroll back to and whether a subscriptions reload rebuilds
 * the page. Saved with the page stack as JSON.
 */
public class LocalStoreState implements Cloneable {
    public NewspaperFilter filter;
    public boolean useSubscriptions;
    public String topItemId;
    public boolean resetOnReload = true;

    public LocalStoreState(NewspaperFilter filter) {
        this.filter = filter;
    }

    /**
     * A copy whose filter is a copy too, so edits to one page's filter leave the other alone.
     */
    @Override
    public Object clone() {
        try {
            LocalStoreState copy = (LocalStoreState) super.clone();
            copy.filter = filter == null ? null : filter.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
