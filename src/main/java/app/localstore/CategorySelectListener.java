/*
 * Forwards a category selection to the hub adapter's click handler, whose fragment opens that
 * category with the given newspaper filter.
 */
package app.localstore;

import catalog3.Category;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.view.CategoriesView;

import publications.ui.HubItemClickHandler;

public final class CategorySelectListener implements CategoriesView.CategoriesListener {
    public final PublicationsHubAdapter owner;

    public CategorySelectListener(PublicationsHubAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onCategorySelected(Category category, NewspaperFilter newspaperFilter) {
        // The handler is read from the owner on each selection, so one set later is still used;
        // with none set, the selection is dropped.
        HubItemClickHandler listener = this.owner.listener;
        if (listener != null) {
            listener.fragment.openCategory(category, newspaperFilter);
        }
    }
}
