package app.search2

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.ui2.Resource

// Branches of InterestsResultObserver's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0

			0 -> {
				(layout as ArticleDetailsView).let {
					it.contentState = result
					// Content is shown only on Success, but it is invalidated for every state.
					if (it.contentState is Resource.Success<*>) it.showContent()
					it.invalidateContent()
				}
			}
