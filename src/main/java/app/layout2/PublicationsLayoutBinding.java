package app.layout2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.publications.view.PublicationsListView;
import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.evsanor.pressreader.android.view.SearchView;

/**
 * Groups the views of one publications layout so callers reach them without lookups. All fields
 * are final, so a binding always refers to the views it was built with.
 */
public final class PublicationsLayoutBinding implements ViewBinding {

    public final CoordinatorLayout root;

    public final LoadingStatusView loadingStatusView;

    public final PublicationsListView publicationsListView;

    public final SearchView searchView;

    public PublicationsLayoutBinding(CoordinatorLayout root, LoadingStatusView loadingStatusView,
                                     PublicationsListView publicationsListView, SearchView searchView) {
        this.root = root;
        this.loadingStatusView = loadingStatusView;
        this.publicationsListView = publicationsListView;
        this.searchView = searchView;
    }

    /**
     * Returns the coordinator passed to the constructor, as ViewBinding requires.
     */
    @Override
    public final View getRoot() {
        return root;
    }

}
