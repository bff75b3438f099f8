package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import app.theme.ArticleTheme;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.views.FlowListener;

/** The flow list of the opinions of a trend or topic (Opinion mode); the flow sets its adapter and toolbar. */
public class OpinionView extends FlowBlockListView {
    public OpinionView(NativeSmartFlow context, FlowListener listener, ArticleTheme documentController, FlowPresenter presenter) {
        super(context, ArticleMode.Opinion, listener, documentController, presenter);
    }
}
