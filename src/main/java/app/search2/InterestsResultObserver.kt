package app.search2

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.ui2.Resource

class InterestsResultObserver(
	val layout: FrameLayout,
	val resultType: Int,
) : Observer<Any?> {
	override fun onChanged(value: Any?) {
		// A null value is accepted only for resultType 0; the other branch casts to a non-null
		// Resource and throws on null.
		val result = value as Resource<*>?
		when (resultType) {
			0 -> {
				(layout as ArticleDetailsView).let {
					it.contentState = result
					// Content is shown only on Success, but it is invalidated for every state.
					if (it.contentState is Resource.Success<*>) it.showContent()
					it.invalidateContent()
				}
			}
			else -> {
				val searchResult = value as Resource<*>
				(layout as SearchResultsInterestsView).let { tew ->
					tew.interestsAdapter?.let {
						// Null data clears the adapter by setting an empty list.
						it.setItems(searchResult.data as List<Any>? ?: emptyList())
					}
				}
			}
		}
	}
}
