package app.client.shared.core.reading.flow.pager.blocks;

import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;

/** Makes the block an article is paged as: its own block, or a new article block. */
public class BlockFactory {
    public ArticleBlock create(Article article) {
        if (article.block == null) {
            article.block = new ArticleBlock(article);
        }
        return article.block;
    }
}
