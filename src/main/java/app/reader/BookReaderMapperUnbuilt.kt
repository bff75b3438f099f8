package app.reader

import app.article.Article
import app.config.ResourceUrls
import app.events.ResourceUrlUpdatedEvent
import app.flow.ArticleFlowBlock

// Branches of BookReaderMapper's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 3 (articles of flow blocks) and the else branch (reader resource URL updates)

            3 -> {
                // Non-article blocks are dropped. Each article is followed by its children, so the
                // result can be longer than the block list.
                val flowBlocks = arg as List<*>
                val articleBlocks = flowBlocks.filterIsInstance<ArticleFlowBlock>()
                val articles = ArrayList<Article>()
                for (block in articleBlocks) {
                    val article = block.article
                    val group = arrayListOf(article)
                    val children = article.children
                    if (children != null) {
                        group.addAll(children)
                    }
                    articles.addAll(group)
                }
                return articles
            }
            else -> {
                val event = arg as ResourceUrlUpdatedEvent
                val key = ResourceUrls.reader.key
                // True only for updates to the reader resource key.
                return event.key == key
            }
