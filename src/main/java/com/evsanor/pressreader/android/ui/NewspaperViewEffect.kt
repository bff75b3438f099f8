package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import java.util.Date

/**
 * One-off things NewspaperViewModel asks the issue screen to do.
 */
sealed class NewspaperViewEffect {
    object ShowHotzone : NewspaperViewEffect()
    object ShowProgress : NewspaperViewEffect()
    object HideProgress : NewspaperViewEffect()
    data class IssueSelected(val newspaper: Newspaper, val date: IssueDateInfo?) : NewspaperViewEffect()
    data class DownloadIssue(val forceDownload: Boolean) : NewspaperViewEffect()
    data class Close(val resultCode: Int) : NewspaperViewEffect()
    data class NewspaperChanged(val newspaper: Newspaper) : NewspaperViewEffect()
    data class OpenPurchase(val showSubscribe: Boolean) : NewspaperViewEffect()
    data class TrackNewspaperOrder(val selectedNewspaper: Newspaper) : NewspaperViewEffect()
    data class AskForPurchase(val date: Date, val price: String) : NewspaperViewEffect()
    object RestartOrder : NewspaperViewEffect()
    object ShowDismiss : NewspaperViewEffect()
    data class OpenPayment(val isAllOptions: Boolean) : NewspaperViewEffect()
    data class ShowErrorDialog(val message: String) : NewspaperViewEffect()
    data class ShowMessageDialog(val message: String) : NewspaperViewEffect()
    data class StartListenState(val selectedNewspaper: Newspaper? = null, val date: Date? = null, val service: Service? = null) : NewspaperViewEffect()
    object ShowNothing : NewspaperViewEffect()
    object ShowOrderComplete : NewspaperViewEffect()
}
