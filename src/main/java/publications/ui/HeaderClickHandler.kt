/*
 * Function object that adds a bottom-margin decoration for a grid of spanCount columns to the
 * given RecyclerView, exempting PublicationsHeaderView items.
 */
package publications.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.decor.BottomMarginDecoration
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView

private class HeaderClickHandler(
    private val spanCount: Int,
    private val recyclerView: RecyclerView
) : Function1<View, kotlin.Unit> {

    /**
     * The passed view is ignored. Every invocation adds another new decoration instance to the
     * RecyclerView.
     */
    override fun invoke(it: View) {
        val decoration = BottomMarginDecoration(spanCount)
        decoration.excludedViewClasses = arrayListOf(PublicationsHeaderView::class.java)
        recyclerView.addItemDecoration(decoration)
    }
}
