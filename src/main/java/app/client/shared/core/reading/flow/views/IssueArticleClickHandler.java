package app.client.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.IssueTextView;

import app.client.shared.core.data.library.MyLibraryItem;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.items.FlowItem;
import lib.app.shared.core.reading.flow.list.adapters.FlowAdapter;

/** An article of a library issue's list: the page preview moves to its page, then it opens. */
public class IssueArticleClickHandler implements FlowAdapter.ItemClickHandler {
    public final IssueTextView view;
    public final MyLibraryItem item;

    public IssueArticleClickHandler(IssueTextView view, MyLibraryItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onItemClick(FlowItem flowItem, View itemView) {
        ArticleBlock block = (ArticleBlock) flowItem.block;
        if (block.article.page != null) {
            view.setCurrentPage(block.article, true);
        }
        view.listener.openArticle(block.article, block);
    }
}
