package lib.app.shared.core.reading.flow.blocks;

import lib.app.shared.core.domain.model.Article;

/** A flow block that shows one article. */
public class ArticleBlock extends FlowBlock {
    public Article article;

    public ArticleBlock(Article article) {
        this.article = article;
    }
}
