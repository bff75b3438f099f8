package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import app.theme.ArticleTheme;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.views.FlowListener;

/**
 * A flow list of any mode whose content comes from the provider the flow hands its adapter (for
 * example similar articles), with the subtitle line under the toolbar. Without back navigation the
 * home icon is hidden.
 */
public class DataProviderView extends FlowBlockListView {
    public DataProviderView(NativeSmartFlow context, ArticleMode mode, FlowListener listener, ArticleTheme documentController,
                            FlowPresenter presenter, boolean canGoBack) {
        super(context, mode, listener, documentController, presenter);
        if (!canGoBack) {
            this.homeIcon.setVisibility(8);
        }
    }

    @Override
    public int getFlowViewId() {
        return R.layout.article_flow_data_provider_view;
    }
}
