/*
 * Holds the views of the publications screen. inflate builds the view tree from the publications
 * layout resource and, if asked, adds it to the parent. It then looks up the loading status, list
 * and search views by id and stores them with the root in final fields, and getRoot returns that
 * root.
 */
package app.layout2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;

import com.evsanor.pressreader.android.publications.view.PublicationsListView;
import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.evsanor.pressreader.android.view.SearchView;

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

    @Override
    public final View getRoot() {
        return root;
    }


    /**
     * Inflates the publications layout and binds its views; the root is attached only when asked.
     */
    public static PublicationsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated with attach set to false and added afterwards, so the parent can
        // still supply layout parameters. parent must be non-null when attachToParent is true, or
        // addView throws.
        View root = inflater.inflate(R.layout.publications_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A field holds null when its id is missing from the layout. A view of a different type,
        // or a root that is not a CoordinatorLayout, throws ClassCastException here.
        return new PublicationsLayoutBinding((CoordinatorLayout) root,
                (LoadingStatusView) root.findViewById(R.id.loading_status_view),
                (PublicationsListView) root.findViewById(R.id.publications_list_view),
                (SearchView) root.findViewById(R.id.searchView));
    }
}
