package app.client.shared.core.reading.flow.views;

import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.flows.CategoryView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Moves an interest's title with its app bar: expanded it sits at the start, collapsed it sits
 * right of the back icon (the view's titleOffset), in between in proportion.
 */
public class TitleOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final CategoryView view;
    public final AppBarLayout appBarLayout;
    public final TextView titleView;

    public TitleOffsetListener(CategoryView view, AppBarLayout appBarLayout, TextView titleView) {
        this.view = view;
        this.appBarLayout = appBarLayout;
        this.titleView = titleView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        int range = layout.getTotalScrollRange();
        float fraction = range > 0 ? Math.abs(verticalOffset) / (float) range : 1.0f;
        titleView.setTranslationX(view.titleOffset * fraction);
    }
}
