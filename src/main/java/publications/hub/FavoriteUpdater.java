/*
 * Rx action that, when run, reports a publication's favorite state to the hub view model. It posts
 * a FavoriteStatus holding the item's locked flag, its title and true.
 */
package publications.hub;

import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.publications.model.FavoriteStatus;

public final class FavoriteUpdater implements io.reactivex.functions.Action {

    public final HubViewModel2 viewModel;

    public final Publication2 catalogItem;

    public FavoriteUpdater(HubViewModel2 viewModel, Publication2 catalogItem) {
        this.viewModel = viewModel;
        this.catalogItem = catalogItem;
    }

    @Override
    public final void run() {
        String title = catalogItem.title;
        // A null title becomes "", so the posted status never holds null.
        if (title == null) {
            title = "";
        }
        viewModel.favoriteStatus.postValue(new FavoriteStatus(this.catalogItem.isLocked, title, true));
    }
}
