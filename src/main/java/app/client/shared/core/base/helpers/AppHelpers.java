package app.client.shared.core.base.helpers;

import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;

/** Device and network questions the reading screens ask. */
public final class AppHelpers {
    private AppHelpers() {
    }

    /** Large and extra large screens are tablets. */
    public static boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    /** The article with this id on the service, as the flow shows it. */
    public static io.reactivex.Single<lib.app.shared.core.domain.model.Article> loadArticle(com.evsanor.pressreader.android.core.Service service,
                                                                                           String articleId) {
        return ((io.reactivex.Single<?>) app.data.ArticleRequests.getArticle(service, articleId))
                .map(article -> lib.app.shared.core.domain.model.Article.from((app.article.Article) article));
    }

    /** True while the device has a network connection. */
    public static boolean isOnline() {
        return ConnectivityChecker.isOnline();
    }
}
