package app.client.shared.core.reading.flow.providers;

import app.feed4.FeedProvider;
import lib.app.shared.core.reading.flow.data.FlowDataProvider;

/** The content of a list the flow opens, with the title its toolbar shows. */
public class DataProvider extends FlowDataProvider {
    public String title;

    public DataProvider(FeedProvider feed, String title) {
        super(feed);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
