/*
 * Connects interest cells to image loading and selection: requestLoad fetches a bitmap with Glide
 * for the cell at the given index and hands it to that cell's callback. onResult turns a picked
 * interest into a home feed section on the view model.
 */
package com.evsanor.pressreader.android.publications.view

import app.article.Tag
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.di5.AppContainer
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import app.publications.ui.BitmapTarget
import app.publications.ui.InterestCellImageCallback

class SearchInterestsListener(private val view: SearchResultsInterestsView) : CoverLoader.CoverLoaderListener {

	override fun requestLoad(url: String, index: Int, callback: InterestCellImageCallback) {
		Glide.with(view.context)
			.asBitmap()
			.load(url)
			.into(BitmapTarget(index, callback))
	}

	override fun onResult(interest: Interest) {
		val viewModel = view.stateRef.get()

		// Skipped when stateRef yields no view model, but the connection state below is disabled
		// either way.
		viewModel?.homeFeedSectionLiveData?.value =
			HomeFeedSection(
				Tag(interest.id, interest.name, 0.0)
			)

		AppContainer.instance.connectionState.setEnabled(false)
	}
}
