/*
 * Passes a flow fragment's new layout size to its view model's sizing.
 */
package app.article2;

import android.content.Context;
import android.view.View;

import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final FlowRouterFragment fragment;

    public LayoutChangeListener(FlowRouterFragment flowRouterFragment) {
        this.fragment = flowRouterFragment;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Only report real size changes with a positive width and height
        if (i2 - i4 != i6 - i8 || i - i3 != i5 - i7) {
            int width = i3 - i;
            if (width > 0) {
                int height = i4 - i2;
                if (height > 0) {
                    FlowRouterFragment fragment = this.fragment;
                    ArticlePreviewViewModel viewModel = fragment.getFlowViewModel();
                    Context context = fragment.getContext();
                    viewModel.getSizing().setSize(context, width, height);
                }
            }
        }
    }
}
