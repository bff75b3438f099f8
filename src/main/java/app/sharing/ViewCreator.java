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
}
