package app.layout2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches;
import com.evsanor.pressreader.android.view.SearchView;

/**
 * Groups the views of the search layout: search field, suggestions, tabs, pager and the
 * touch-intercepting frame. Fields are set once, so a newly inflated layout needs a new binding.
 */
public final class SearchLayoutBinding implements ViewBinding {

    public final CoordinatorLayout root;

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

    /**
     * Returns the coordinator given to the constructor. ViewBinding callers attach this view.
     */
    @Override
    public final View getRoot() {
        return root;
    }

}
