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
	/** The interests search tab's observer: the other result type. */
	constructor(layout: FrameLayout) : this(layout, 1)

	override fun onChanged(value: Any?) {
		// A null value is accepted only for resultType 0, whose branch is in InterestsResultObserverUnbuilt
		// (nothing builds it); the branch here casts to a non-null Resource and throws on null.
		val result = value as Resource<*>?
		when (resultType) {
			else -> {
				val searchResult = value as Resource<*>
				(layout as SearchResultsInterestsView).let { tew ->
					tew.adapter?.let {
						// Null data clears the adapter by setting an empty list.
						app.localstore.InterestsAdapter.submitInterests(it, searchResult.data as List<com.evsanor.pressreader.android.core.onboarding.model.Interest>? ?: emptyList())
					}
				}
			}
		}
	}
}
