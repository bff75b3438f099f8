/*
 * Reacts to a page selection in the publication details pager by opening a matching screen through
 * the app container's connection state. The issue date page opens the issue date view, and the
 * editions or supplements page opens the section view. It needs the fragment's viewPager and an
 * adapter of type PublicationDetailsPagerAdapter with a page list; if any of these is missing,
 * nothing happens. Scroll callbacks are ignored.
 */
package publications.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.di5.AppContainer;

import app.localstore.PublicationDetailsPagerAdapter;

public final class PagerPageListener implements ViewPager.OnPageChangeListener {
    public final PublicationDetailsFragment fragment;

    public PagerPageListener(PublicationDetailsFragment publicationDetailsFragment) {
        this.fragment = publicationDetailsFragment;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int i) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageSelected(int i) {
        PublicationDetailsFragment publicationDetailsFragment = this.fragment;
        // Each step may come up empty: a missing pager, an adapter of another type, or a null page
        // list all yield a null page and an early return.
        PagerAdapter adapter = publicationDetailsFragment.viewPager != null ? publicationDetailsFragment.viewPager.getAdapter() : null;
        PublicationDetailsPagerAdapter publicationDetailsPagerAdapter = adapter instanceof PublicationDetailsPagerAdapter ? (PublicationDetailsPagerAdapter) adapter : null;
        PublicationDetailsPagerAdapter.PagerPage pagerPage = (publicationDetailsPagerAdapter == null || publicationDetailsPagerAdapter.pages == null) ? null : (PublicationDetailsPagerAdapter.PagerPage) publicationDetailsPagerAdapter.pages.get(i);
        if (pagerPage == null) {
            return;
        }
        // Both actions need the fragment to be attached to an activity; if it is not, the
        // selection is ignored. Pages other than these three trigger nothing.
        switch (pagerPage) {
            case IssueDate:
                FragmentActivity activity = publicationDetailsFragment.getActivity();
                if (activity != null) {
                    AppContainer.getInstance().connectionState.openIssueDate(activity);
                    return;
                }
                return;
            case EditionsView:
            // Editions and supplements share one action, which opens the section view.
            case SupplementsView:
                FragmentActivity activity2 = publicationDetailsFragment.getActivity();
                if (activity2 != null) {
                    AppContainer.getInstance().connectionState.openSectionView(activity2);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
