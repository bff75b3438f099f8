package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper

/**
 * One-off things NewspaperViewModel asks the issue screen to do.
 */
sealed class NewspaperViewEffect {
    object ShowHotzone : NewspaperViewEffect()
    object ShowProgress : NewspaperViewEffect()
    object HideProgress : NewspaperViewEffect()
    data class IssueSelected(val newspaper: Newspaper, val date: IssueDateInfo) : NewspaperViewEffect()
    data class DownloadIssue(val withSupplements: Boolean) : NewspaperViewEffect()
    data class Close(val resultCode: Int) : NewspaperViewEffect()
    data class NewspaperChanged(val newspaper: Newspaper) : NewspaperViewEffect()
    data class OpenPurchase(val showSubscribe: Boolean) : NewspaperViewEffect()
}
