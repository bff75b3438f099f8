package app.sharing;

import android.app.Activity;

import app.article.Article;
import app.article.Issue;
import app.articles.FilterState;
import io.reactivex.Single;

import com.evsanor.pressreader.android.core.Service;

import java.util.Set;

/**
 * Produces the link for sharing an article, given its issue, filter and selections.
 */
public interface ViewCreator {

    Single<String> create(Activity activity, Service service, Article article, Issue issue, FilterState filter, Set<String> selectionResults);

    /** The link for the given page numbers (a page selection's ids, as strings). */
    default Single<String> share(Activity activity, Service service, Article article, Issue issue, FilterState filter, Set<Integer> pageIds) {
        Set<String> ids = null;
        if (pageIds != null) {
            ids = new java.util.HashSet<>();
            for (Integer id : pageIds) {
                ids.add(String.valueOf(id));
            }
        }
        return create(activity, service, article, issue, filter, ids);
    }
}
