package app.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.article.Article
import app.fragments.ControllerFragment

/**
 * The menu of an article opened as a screen of the flow's router: it lists the menu entries for [article];
 * choosing one closes the screen and calls the entry's own click handler.
 */
class ArticleMenuFragment : ControllerFragment() {

    /** The article whose menu this is (the flow sets it before pushing the screen). */
    var article: Article? = null

    /** The menu entries shown. */
    val items: ArrayList<FontSizeItem> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        list.adapter = MenuAdapter(requireContext(), items)
        list.setOnItemClickListener { _, _, position, _ ->
            close()
            items[position].onClick?.invoke()
        }
        return list
    }
}
