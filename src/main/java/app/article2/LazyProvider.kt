/*
 * Supplies a value on demand, chosen by selector: a service title, a fragment's view model
 * factory, the target itself, the result of running a stored function, or a configured favorite
 * icon. The last branch looks up the article's publication in the catalog, sets the icon from its
 * locked flag and attaches a click listener that holds the found publication by reference.
 */
package app.article2

import android.widget.ImageView
import app.bookmarks.ArticleTextViewFragment
import app.articletext.FavoriteClickListener
import app.di5.AppContainer
import app.library4.ServiceInfoHolder
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import kotlin.jvm.internal.Ref

/**
 * Supplier whose result is picked by [selector].
 */
class LazyProvider(
  val selector: Int,
  val target: Any
): () -> Any? {
  override fun invoke(): Any? = when (selector) {
    3 -> (target as ServiceInfoHolder).service.let {
      // A missing title yields an empty string rather than null.
      it.title ?: ""
    }
    0 -> (target as FlowRouterFragment).viewModelFactory
    1 -> target
    2 -> {
      @Suppress("UNCHECKED_CAST")
      (target as () -> Any?).invoke()
      // The stored function's own result is discarded and Unit returned.
      Unit
    }
    else -> (target as ArticleTextViewFragment).let { parent ->
      val favorite = parent.requireView().findViewById<ImageView>(R.id.tools_favorite)
      // The listener receives this holder rather than the value, so it reads whatever element
      // holds when clicked.
      val publication = Ref.ObjectRef<Publication2?>()
      val found = AppContainer.getInstance().publicationsCatalog()
        .findPublication(null, parent.viewModel.item.cid)
      favorite.setImageResource(if (found != null && found.isLocked) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty)
      publication.element = found
      favorite.setOnClickListener(FavoriteClickListener(publication, parent, favorite, 0))
      favorite
    }
  }
}
