package app.client.shared.core.reading.flow.providers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.opinion.Opinion;

import java.util.ArrayList;
import java.util.List;

import app.client.shared.core.base.helpers.AppHelpers;
import io.reactivex.Single;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.blocks.FlowBlock;

/** An opinion's list: the article the opinion is about, loaded by its id on the service. */
public class OpinionDataProvider extends DataProvider {
    public final Opinion opinion;
    public final Service service;

    public OpinionDataProvider(Opinion opinion, Service service) {
        super(null, null);
        this.opinion = opinion;
        this.service = service;
    }

    @Override
    public Single<List<FlowBlock>> loadBlocks() {
        if (!blocks.isEmpty() || opinion.articleId == null) {
            return Single.just(new ArrayList<>());
        }
        return AppHelpers.loadArticle(service, opinion.articleId).map(article -> {
            ArticleBlock block = new ArticleBlock(article);
            article.block = block;
            articles.add(article);
            blocks.add(block);
            List<FlowBlock> page = new ArrayList<>();
            page.add(block);
            return page;
        });
    }
}
