package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper

/**
 * What the issue screen asks of NewspaperViewModel.
 */
sealed class NewspaperViewEvent {
    object ToggleFavorite : NewspaperViewEvent()
    object CloseClicked : NewspaperViewEvent()
    object PreviousIssue : NewspaperViewEvent()
    object NextIssue : NewspaperViewEvent()
    object Reload : NewspaperViewEvent()
    object Refresh : NewspaperViewEvent()
    object ServicesChanged : NewspaperViewEvent()
    object Retry : NewspaperViewEvent()
    object ConfirmPurchase : NewspaperViewEvent()
    data class SelectIssueDate(val date: IssueDateInfo) : NewspaperViewEvent()
    data class SupplementsToggled(val isChecked: Boolean) : NewspaperViewEvent()
    data class AutoDownloadToggled(val isChecked: Boolean) : NewspaperViewEvent()
    data class DownloadStateChanged(val isDownloading: Boolean?) : NewspaperViewEvent()
    data class LoadCover(val width: Int, val isWhite: Boolean, val isFailed: Boolean) : NewspaperViewEvent()
    data class SelectNewspaper(val newspaper: Newspaper) : NewspaperViewEvent()
    data class SelectService(val service: Service) : NewspaperViewEvent()
    data class NewspaperShown(val newspaper: Newspaper) : NewspaperViewEvent()
    data class BuyIssue(val productId: String) : NewspaperViewEvent()
}
