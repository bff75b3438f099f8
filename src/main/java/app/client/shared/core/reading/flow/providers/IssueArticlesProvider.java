package app.client.shared.core.reading.flow.providers;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;

/**
 * The articles of a downloaded issue, as the library loaded them: the list shows them in issue
 * order, with nothing more to load.
 */
public class IssueArticlesProvider extends DataProvider {
    public final Service service;

    public IssueArticlesProvider(Service service, List<Article> issueArticles) {
        super(null, null);
        this.service = service;
        if (issueArticles != null) {
            for (Article article : issueArticles) {
                ArticleBlock block = article.block != null ? article.block : new ArticleBlock(article);
                article.block = block;
                articles.add(article);
                blocks.add(block);
            }
        }
    }
}
