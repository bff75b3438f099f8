package app.client.shared.core.locator;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;

import app.client.shared.core.reading.flow.layout.FlowFactory;
import app.client.shared.core.reading.flow.views.FlowCallbacks;
import app.theme.ArticleTheme;

/** Makes the home feed list a flow shows for top news. */
public class HomeFeedFactory {
    public HomeFeedView create(NativeSmartFlow flow, FlowCallbacks callbacks, ArticleTheme documentController, FlowFactory flowFactory) {
        return new HomeFeedView(flow, callbacks, documentController, flowFactory);
    }
}
