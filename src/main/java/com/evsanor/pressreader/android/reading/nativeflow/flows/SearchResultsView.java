package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import app.theme.ArticleTheme;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.views.FlowListener;

/** The flow list of search results (Search mode); the flow sets its adapter and toolbar. */
public class SearchResultsView extends FlowBlockListView {
    public SearchResultsView(NativeSmartFlow context, FlowListener listener, ArticleTheme documentController, FlowPresenter presenter) {
        super(context, ArticleMode.Search, listener, documentController, presenter);
    }
}
