package app.search2

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.events.ArticleStateChangedEvent

// Branches of SearchResultObserver's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0

			0 -> {
				(value as ArticleStateChangedEvent).let {
					target as ArticleDetailsView
					// A view with no article, or an event for another article id, is ignored.
					target.article?.let { article ->
						if (it.articleId == article.id) {
							article.state = it.update.state
							target.updateArticleState()
						}
					}
				}
			}
