package lib.app.shared.core.reading.flow.data;

import app.feed4.HomeFeed;

/**
 * The home feed's content (the top news list), loaded through the app's home feed of that name.
 * currentSection is the section shown near the top; a reload resumes at initialSection.
 */
public class HomeFeedDataProvider extends FlowDataProvider {
    public final String feedName;
    public String currentSection;
    public String initialSection;

    public HomeFeedDataProvider(String feedName) {
        super(new HomeFeed(feedName));
        this.feedName = feedName;
    }
}
