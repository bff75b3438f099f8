package onboarding

import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import app.article.Article

// Branches of CellClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else

            else -> {
                // Every other kind is a tool click, and item must then be a ToolItem.
                val toolItem = item as ArticleToolsBlock.ToolItem
                ArticleToolsBlock.onToolClicked(view as Article, toolItem, owner as ArticleToolsBlock)
            }
