package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import app.theme.ArticleTheme;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.views.FlowListener;
import lib.app.shared.core.util.common.AppUtils;

/**
 * The flow list of one category or interest (a section of the feed). An interest shows its title
 * in a collapsing app bar with a follow button; the flow sets it up.
 */
public class CategoryView extends FlowBlockListView {
    public boolean isInterest;
    /** Where the collapsed title sits: right of the back icon (its 56dp width). */
    public final float titleOffset = AppUtils.dpToPx(56);

    public CategoryView(NativeSmartFlow context, FlowListener listener, ArticleTheme documentController, FlowPresenter presenter) {
        super(context, ArticleMode.Monitors, listener, documentController, presenter);
    }

    @Override
    public int getFlowViewId() {
        return R.layout.article_flow_category_view;
    }
}
