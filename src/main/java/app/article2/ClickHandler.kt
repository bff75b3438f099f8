/*
 * Maps a click to one of several actions picked by selector, casting target to the type that
 * branch needs, so the two must be paired or the cast fails. Actions include leaving the screen
 * through a back press on the host activity, clearing a search query, launching the radio reader,
 * forwarding the click to a status view on an article card, posting a collection event on the bus
 * and reloading library data. Unmatched selectors send the account reload action.
 */
package app.article2

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.articlepreview.ArticleCardHolder
import app.bus.EventBus
import app.events.ReaderToolbarItem
import app.library3.MyLibraryViewModel
import app.navigation2.Navigator2
import app.reading.collections.CollectionRef
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.search.SearchView

/**
 * Click listener whose action is picked by [selector].
 */
class ClickHandler(
  val selector: Int,
  val target: Any
) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (selector) {
      // findActivity's result is force-unwrapped, so the slider's context must resolve to an
      // activity.
      1 -> Navigator2.HostLookup.findActivity((target as PageSliderView).context)!!.onBackPressed()
      5 -> {
        target as SearchView
        // The empty query is set with submit true before focus is handled.
        target.setQuery("", true)
        // With keepQuery false the cleared field is refocused and the keyboard raised for new
        // input; otherwise the keyboard is hidden.
        if (!target.keepQuery) {
          target.queryTextView.requestFocus()
          target.context.getSystemService(Context.INPUT_METHOD_SERVICE).let {
            (it as InputMethodManager).showSoftInput(target.queryTextView, 0)
          }
        } else {
          target.hideKeyboard()
        }
      }
      0 -> FlowFragment.launch(target as FlowFragment, ReaderToolbarItem.ReaderToolbarType.Radio)
      // Triggers the similar-articles view's own click listener so that view does the work.
      3 -> (target as ArticleCardHolder).statusSimilar.callOnClick()
      // The comments caption acts as the comments badge beside it.
      4 -> (target as ArticleCardHolder).statusComments?.callOnClick()
      7 -> EventBus.post(CollectionRef(0, target as Collection))
      6 -> (target as MyLibraryViewModel).reload(false)
      else -> (target as AccountDetailsFragment).sendAction(AccountAction.ReloadAction)
    }
  }
}
