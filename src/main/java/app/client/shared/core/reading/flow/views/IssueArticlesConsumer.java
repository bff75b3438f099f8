package app.client.shared.core.reading.flow.views;

import com.evsanor.pressreader.android.reading.nativeflow.flows.IssueTextView;

import java.util.List;

import app.client.shared.core.data.library.MyLibraryItem;
import io.reactivex.functions.Consumer;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.blocks.FlowBlock;

/**
 * The stored articles of a library issue: the item keeps them, and the issue's list shows those it
 * does not show yet.
 */
public class IssueArticlesConsumer implements Consumer<List<Article>> {
    public final IssueTextView view;
    public final MyLibraryItem item;

    public IssueArticlesConsumer(IssueTextView view, MyLibraryItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void accept(List<Article> articles) {
        item.issueArticles.clear();
        item.issueArticles.addAll(articles);
        if (view.adapter == null) {
            return;
        }
        java.util.ArrayList<FlowBlock> added = new java.util.ArrayList<>();
        for (Article article : articles) {
            if (!view.adapter.dataProvider.contains(article.id)) {
                ArticleBlock block = article.block != null ? article.block : new ArticleBlock(article);
                article.block = block;
                view.adapter.dataProvider.articles.add(article);
                view.adapter.dataProvider.blocks.add(block);
                added.add(block);
            }
        }
        view.adapter.appendBlocks(added);
    }
}
