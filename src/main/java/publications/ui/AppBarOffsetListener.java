/*
 * Slides the publication details masthead text sideways as the app bar collapses, in proportion to
 * how far the bar has scrolled.
 */
package publications.ui;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final PublicationDetailsFragment fragment;

    public AppBarOffsetListener(PublicationDetailsFragment publicationDetailsFragment) {
        this.fragment = publicationDetailsFragment;
    }

    @Override // com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // A zero scroll range would divide by zero, so nothing changes then. The fraction runs
        // from 0 when expanded to 1 when fully collapsed. For example, offset -150 in a range of
        // 300 gives 0.5, shifting the text by half of toolbarOffset.
        if (totalScrollRange != 0) {
            float abs = Math.abs((float) i / totalScrollRange);
            PublicationDetailsFragment publicationDetailsFragment = this.fragment;
            View view = publicationDetailsFragment.mastheadText;
            if (view != null) {
                view.setTranslationX(publicationDetailsFragment.toolbarOffset * abs);
            }
        }
    }
}
