package lib.app.shared.core.domain.analytics.reading.model;

/** The screen reading is reported for (Articles, Search, Topnews, Bookmarks) and its report version. */
public class ReadingScreen {
    public final String name;
    public final int version;

    public ReadingScreen(String name, int version) {
        this.name = name;
        this.version = version;
    }
}
