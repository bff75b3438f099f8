/*
 * Holds the views of the search screen, built by inflate from the fragment search layout resource.
 * inflate attaches the root to the parent only when asked, then finds each child view by id and
 * hands them all to the constructor, which stores them in final fields. getRoot returns the same
 * root that was inflated, whether or not it was attached.
 */
package app.layout2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches;
import com.evsanor.pressreader.android.view.SearchView;

public final class SearchLayoutBinding implements ViewBinding {

    public final CoordinatorLayout root;

    /**
     * Bound to the view with id search_results_container, not to an id matching the field name, so
     * renaming either side must keep that link.
     */
    public final FrameLayoutInterceptingTouches touchInterceptFrame;

    public final TabLayout tabLayout;

    public final SearchView searchView;

    public final SearchSuggestionsView suggestionsView;

    public final ViewPager2 viewPager;

    public SearchLayoutBinding(CoordinatorLayout root,
                               FrameLayoutInterceptingTouches touchInterceptFrame, TabLayout tabLayout,
                               SearchView searchView, SearchSuggestionsView suggestionsView,
                               ViewPager2 viewPager) {
        this.root = root;
        this.touchInterceptFrame = touchInterceptFrame;
        this.tabLayout = tabLayout;
        this.searchView = searchView;
        this.suggestionsView = suggestionsView;
        this.viewPager = viewPager;
    }

    @Override
    public final View getRoot() {
        return root;
    }


    /**
     * Inflates the search layout and binds its views; the root is attached only when asked.
     */
    public static SearchLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and then calling addView lets the parent supply layout
        // parameters. A null parent with attachToParent true throws in addView.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Each findViewById returns null when its id is absent, which leaves that field null. A
        // view of another type, or a root that is not a CoordinatorLayout, throws
        // ClassCastException.
        return new SearchLayoutBinding((CoordinatorLayout) root,
                (FrameLayoutInterceptingTouches) root.findViewById(R.id.search_results_container),
                (TabLayout) root.findViewById(R.id.search_results_tab_layout),
                (SearchView) root.findViewById(R.id.searchView),
                (SearchSuggestionsView) root.findViewById(R.id.suggestions_view),
                (ViewPager2) root.findViewById(R.id.view_pager));
    }
}
