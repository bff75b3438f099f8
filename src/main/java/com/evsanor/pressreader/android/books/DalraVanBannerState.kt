package com.evsanor.pressreader.android.books

import androidx.core.view.isVisible
import app.library4.IssueDownloadState
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

/**
 * The co-branding banner of the book details screen follows the book's download state (the
 * details view model's dalraVanState): it shows once the book is in the library ready to read.
 */
internal fun DalraVanBannerView.update(state: IssueDownloadState.State) {
    isVisible = state.status == NewspaperDownloadProgress.Status.Ready
}
