package lib.app.shared.core.reading.articles;

/**
 * Holds the modes an article list can be shown in. The order is read through ordinal() by the
 * flow views: 0 SmartFlow (reported as Articles), 1 Search, 2 TopNews, 3 Bookmarks, 5 Opinion.
 */
public class ArticleController {
    public enum ArticleMode {
        SmartFlow,
        Search,
        TopNews,
        Bookmarks,
        Monitors,
        Opinion,
        Profile,
        Similar
    }
}
