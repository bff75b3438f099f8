/*
 * Re-tints the puzzles list toolbar's navigation icon with the colorOnSecondary colour whenever
 * the app bar's offset changes.
 */
package app.puzzles;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.evsanor.pressreader.android.R;

public final class ToolbarTintListener implements AppBarLayout.OnOffsetChangedListener {
    public final PuzzlesListFragment fragment;

    public ToolbarTintListener(PuzzlesListFragment hostFragment) {
        this.fragment = hostFragment;
    }

    @Override // com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        Toolbar toolbar = this.fragment.toolbar;
        // Both the toolbar and its icon may be absent, and in either case the call does nothing.
        if (toolbar != null) {
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setTint(androidx.core.content.ContextCompat.getColor(toolbar.getContext(), R.color.colorOnSecondary));
            }
        }
    }
}
