/*
 * Handles two kinds of results for a controller fragment, chosen by selector: 0 opens a received
 * article through a flow router, and any other value updates a publication's follow button from a
 * favorite status. The follow branch sets the button label and text color, then, when the status
 * asks for a notification, shows a snackbar naming the publication, anchored to the subscribe
 * container if it is visible. Both branches return Unit.
 */
package app.article2

import android.view.View
import android.widget.TextView
import app.article.Article
import app.fragments.ControllerFragment
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import publications.ui.PublicationDetailsFragment
import com.evsanor.pressreader.android.publications.model.FavoriteStatus

class FavoriteHandler(
  val owner: ControllerFragment,
  val showing: Boolean,
  val selector: Int
): Function1<Any?, Any?> {

  override fun invoke(t: Any?): Any? = when (selector) {
    0 -> {
      (t as Article?)?.also {
        val fragment = owner as FlowRouterFragment
        fragment.openArticle(null, it, null, fragment.source, showing, false)
      }
      Unit
    }
    else -> {
      val status = t as FavoriteStatus
      val fragment = owner as PublicationDetailsFragment
      // Without a follow button nothing is updated and no snackbar is shown.
      fragment.followButton?.also {
        val resources = it.resources
        it.text = resources?.getString(if (status.isFavorite) R.string.following else R.string.follow)
        // showing wins over favorite state: with showing true the color is colorOnSecondary
        // whatever the status.
        val id = if (showing) R.color.colorOnSecondary else if (status.isFavorite) R.color.white else R.color.pressreader_main_green
        it.setTextColor(it.resources.getColor(id))
        if (status.showNotification) {
          // Duration 0 is Snackbar.LENGTH_LONG; the format string takes the newspaper title.
          Snackbar.make(it, String.format(
            fragment.resources.getString(
              if (status.isFavorite) R.string.you_are_following
              else R.string.you_are_no_longer_following
            ),
            status.newspaperTitle
          ), 0).apply {
            // Lets long titles wrap to five lines instead of being cut short.
            view.findViewById<TextView>(R.id.snackbar_text).maxLines = 5
            fragment.subscribeContainer?.takeIf { it.visibility == View.VISIBLE }?.also {
              anchorView = it
            }
            show()
          }
        }
      }
      Unit
    }
  }

}
