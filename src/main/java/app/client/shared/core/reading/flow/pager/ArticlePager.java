package app.client.shared.core.reading.flow.pager;

import lib.app.shared.core.reading.flow.list.adapters.FlowAdapter;

/** Pages from article to article in the order of a flow list; the flow sets which list. */
public class ArticlePager {
    public FlowAdapter feedAdapter;

    public void setFeedAdapter(FlowAdapter feedAdapter) {
        this.feedAdapter = feedAdapter;
    }
}
