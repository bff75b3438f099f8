/*
 * Moves the publications toolbar title as the app bar collapses. The scroll offset becomes a
 * fraction from 0 (expanded) to 1 (collapsed), which shifts, lifts and shrinks the title. A config
 * flag overrides this with a full-size title that tracks the bar. When the toolbar is always
 * collapsed, nothing is changed.
 */
package app.publications.ui;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar;

import app.di5.AppContainer;

public final class ToolbarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final PublicationsToolbar toolbar;

    public ToolbarOffsetListener(PublicationsToolbar publicationsToolbar) {
        this.toolbar = publicationsToolbar;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i11) {
        float f11;
        PublicationsToolbar publicationsToolbar = this.toolbar;
        if (!publicationsToolbar.alwaysCollapsed) {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            // A zero range would divide by zero, so the fraction falls back to 0, as if fully
            // expanded. Offsets are zero or negative, so abs gives the distance scrolled: -150
            // over 300 gives 0.5.
            if (totalScrollRange != 0) {
                f11 = ((float) Math.abs(i11)) / ((float) totalScrollRange);
            } else {
                f11 = 0.0f;
            }
            publicationsToolbar.getToolbarTitle().setTranslationX(publicationsToolbar.titleOffsetX * f11);
            if (publicationsToolbar.hasVisibleFilters()) {
                // With filters shown, the lift runs from -titleOffsetY at fraction 0 to 0 at
                // fraction 1.
                publicationsToolbar.getToolbarTitle().setTranslationY((f11 - 1.0f) * publicationsToolbar.titleOffsetY);
            } else {
                publicationsToolbar.getToolbarTitle().setTranslationY(0.0f);
            }
            publicationsToolbar.getToolbarTitle().setPivotX(0.0f);
            // The pivot is at the left edge and mid-height, so scaling keeps the title's left side
            // in place.
            publicationsToolbar.getToolbarTitle().setPivotY((float) (publicationsToolbar.getToolbarTitle().getHeight() / 2));
            View toolbarTitle = publicationsToolbar.getToolbarTitle();
            // Scale runs from 1.4 when expanded to 1.0 when collapsed; at fraction 0.5 it is 1.2.
            float f12 = (((float) 1) - f11) * 0.4f;
            float f13 = ((float) 1) + f12;
            toolbarTitle.setScaleX(f13);
            publicationsToolbar.getToolbarTitle().setScaleY(f13);
            // Keep the title pinned at its full size
            if (AppContainer.getInstance().getConfig().appearance.fixedTitle) {
                publicationsToolbar.getToolbarTitle().setTranslationX(publicationsToolbar.titleOffsetX);
                // Moves the title up by the range plus the offset: range 300 and offset -100 lift
                // it 200.
                publicationsToolbar.getToolbarTitle().setTranslationY((float) (-(publicationsToolbar.getTotalScrollRange() + i11)));
                publicationsToolbar.getToolbarTitle().setPivotX(0.0f);
                publicationsToolbar.getToolbarTitle().setPivotY((float) (publicationsToolbar.getToolbarTitle().getHeight() / 2));
                publicationsToolbar.getToolbarTitle().setScaleX(1.0f);
                publicationsToolbar.getToolbarTitle().setScaleY(1.0f);
            }
        }
    }
}
