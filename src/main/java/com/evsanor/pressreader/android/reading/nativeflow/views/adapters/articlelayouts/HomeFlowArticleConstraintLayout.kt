/*
 * Sizes a constraint layout from its children's content rather than the height it is offered. It
 * overwrites the height of every non-guideline child on each measure pass, so heights set in XML
 * are not kept. The final height goes to the second pass as an exact spec, so the parent's height
 * spec is ignored.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

/*
* Measures children with wrapped heights, sizes itself to the tallest
* chain of views stacked top to bottom, then measures again with
* match-constraint child heights.
* */
class HomeFlowArticleConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewList = (0 until childCount)
            .map {
                getChildAt(it)
            }
        viewList.filterNot { it is Guideline }
            .forEach { it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val maxHeight = viewList.filterNot { it is Guideline }
            .map { view ->
                var height = view.measuredHeight
                var params = view.layoutParams as LayoutParams

                // Walks up the chain through each view's topToBottom anchor, adding heights. For
                // example, a 50px view under a 40px view under a 30px view gives 120. The walk
                // stops at a view with no such anchor or one whose anchor isn't a child.
                while (params.topToBottom != ConstraintLayout.LayoutParams.UNSET) {
                    val anchoredView = viewList.firstOrNull { it.id == params.topToBottom }
                    if (anchoredView != null) {
                        height += anchoredView.measuredHeight
                        params = anchoredView.layoutParams as LayoutParams
                    } else {
                        break
                    }
                }
                height
            }.maxOrNull() ?: 0

        viewList.filterNot { it is Guideline }
            .forEach { it.layoutParams.height = 0 }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
    }
}
