package app.client.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.CategoryView;

import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.items.FlowItem;
import lib.app.shared.core.reading.flow.list.adapters.FlowAdapter;

/** An article of a category's list: it opens in the flow's article screen. */
public class CategoryClickHandler implements FlowAdapter.ItemClickHandler {
    public final CategoryView view;

    public CategoryClickHandler(CategoryView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(FlowItem item, View itemView) {
        ArticleBlock block = (ArticleBlock) item.block;
        view.listener.openArticle(block.article, block);
    }
}
