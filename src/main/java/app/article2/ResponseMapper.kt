/*
 * One function object whose behavior is chosen by selector: log errors, discard input, recover
 * from an error with a Single of Unit, read a service name or settings flag, pass input through,
 * or flatten feed blocks into articles. Unmatched selectors return Unit.
 */
package app.article2

import app.article.Article
import app.events.SettingsChangedEvent
import app.feed.item.ArticleItem
import com.evsanor.pressreader.android.core.Service

class ResponseMapper(val selector: Int): Function1<Any?, Any?> {

  override fun invoke(t: Any?): Any? = when (selector) {
    0 -> {
      logging.Logger.e(t as Throwable)
      Unit
    }
    1 -> Unit
    2 -> {
      val error = t as Throwable
      val log = logging.Logger.Forest
      log.tag("BookReaderRepository")
      log.e(error)
      // Returns a successful Single so a failed book reader stream continues with Unit.
      io.reactivex.Single.just(Unit)
    }
    4 -> (t as Service).name
    6 -> Unit
    // Flattens each article block into its article followed by the article's captions
    7 -> {
      val flowBlocks = t as List<*>
      val articles = ArrayList<Article>()
      // Non-article blocks are skipped; blocks [A with captions c1 and c2, a header, B] give [A,
      // c1, c2, B].
      for (item in flowBlocks.filterIsInstance<ArticleItem>()) {
        val article = item.article
        val group = arrayListOf(article)
        val captions = article.captions
        if (captions != null) {
          group.addAll(captions as Collection<Article>)
        }
        articles.addAll(group)
      }
      articles
    }
    3 -> (t as SettingsChangedEvent).enabled
    5 -> t
    else -> Unit
  }

}
