package app.articlepreview

import android.view.View
import app.navigation2.NavigationTabsBuilder
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView
import app.article.Article

/**
 * One click listener for several views; kind tells what target and arg are.
 * 3: the menu button of a related story (target the stories listener, arg the story).
 * 4: the settings tab (target the tab builder, arg the router fragment the settings open in).
 * Kind 1 (a book's author chip) and kind 6 (an interest cell) have no handler yet.
 */
class DispatchingClickListener(
    private val kind: Int,
    private val target: Any?,
    private val arg: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            3 -> (target as RelatedStoriesView.RelatedStoriesListener).onStoryMenuClicked(arg as Article, view)
            // openHomeTab with no section opens the settings screen at its first section, in place
            // of the tab router's stack.
            4 -> {
                (arg as RouterFragment?)?.clearBackStack()
                (target as NavigationTabsBuilder).router.openHomeTab(arg as RouterFragment?, null)
            }
            else -> Unit
        }
    }
}
