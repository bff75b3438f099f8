/*
 * Defines the closed set of one-off effects the order logic emits, and toViewEffect turns each
 * into the matching NewspaperViewEffect sent to the order screen. The when has no else branch and
 * is used as an expression over a sealed type, so any new effect must get a mapping there before
 * the code compiles. Data classes carry what the screen needs, such as a date and price for a
 * purchase prompt; objects are bare signals. NewOrderDialogCallback emits ShowNothing and
 * ShowErrorDialog from here.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.base.viewmodel.ViewEffect
import java.util.Date

sealed interface NewOrderEffect : ViewEffect {
    data class AskForPurchase(val date: Date, val price: String) : NewOrderEffect
    /**
     * Maps to NewspaperViewEffect.Close with the same code, 0 when none is given.
     */
    data class Finish(val code: Int = 0) : NewOrderEffect
    object ShowNothing : NewOrderEffect
    object ShowProgress : NewOrderEffect
    object HideProgress : NewOrderEffect
    object ShowOrderComplete : NewOrderEffect
    data class OnLoadThumbnail(val selectedNewspaper: Publication2, val dateInfo: IssueDateInfo) : NewOrderEffect
    data class OnStartDownload @JvmOverloads constructor(
        val type: Int = 2,
        val openOnReady: Boolean = false,
        val forceDownload: Boolean
    ) : NewOrderEffect
    data class OpenPayment(val isAllOptions: Boolean) : NewOrderEffect
    object ShowDismiss : NewOrderEffect
    /**
     * title defaults to the error_dialog_title string resource. toViewEffect passes on only the
     * message, so a custom title does not reach the screen.
     */
    data class ShowErrorDialog(val title: Int = R.string.error_dialog_title, val message: String) : NewOrderEffect
    /**
     * As with ShowErrorDialog, only message survives toViewEffect.
     */
    data class ShowMessageDialog(val title: String = "", val message: String) : NewOrderEffect
    object RestartOrder : NewOrderEffect
    /**
     * Every field defaults to null and is passed through to NewspaperViewEffect.StartListenState
     * unchanged.
     */
    data class StartListenState(
        val selectedNewspaper: Publication2? = null,
        val date: Date? = null,
        val service: Service? = null
    ) : NewOrderEffect
    data class TrackNewspaperOrder(val selectedNewspaper: Publication2) : NewOrderEffect
}

/** The same effect as NewspaperViewModel sends it to the order screen. */
fun NewOrderEffect.toViewEffect(): NewspaperViewEffect = when (this) {
    is NewOrderEffect.AskForPurchase -> NewspaperViewEffect.AskForPurchase(date, price)
    is NewOrderEffect.Finish -> NewspaperViewEffect.Close(code)
    // Object effects carry no data, so each maps to the NewspaperViewEffect object of the same
    // name.
    NewOrderEffect.ShowNothing -> NewspaperViewEffect.ShowNothing
    NewOrderEffect.ShowProgress -> NewspaperViewEffect.ShowProgress
    NewOrderEffect.HideProgress -> NewspaperViewEffect.HideProgress
    NewOrderEffect.ShowOrderComplete -> NewspaperViewEffect.ShowOrderComplete
    is NewOrderEffect.OnLoadThumbnail -> NewspaperViewEffect.IssueSelected(selectedNewspaper, dateInfo)
    is NewOrderEffect.OnStartDownload -> NewspaperViewEffect.DownloadIssue(forceDownload)
    is NewOrderEffect.OpenPayment -> NewspaperViewEffect.OpenPayment(isAllOptions)
    NewOrderEffect.ShowDismiss -> NewspaperViewEffect.ShowDismiss
    is NewOrderEffect.ShowErrorDialog -> NewspaperViewEffect.ShowErrorDialog(message)
    is NewOrderEffect.ShowMessageDialog -> NewspaperViewEffect.ShowMessageDialog(message)
    NewOrderEffect.RestartOrder -> NewspaperViewEffect.RestartOrder
    is NewOrderEffect.StartListenState -> NewspaperViewEffect.StartListenState(selectedNewspaper, date, service)
    is NewOrderEffect.TrackNewspaperOrder -> NewspaperViewEffect.TrackNewspaperOrder(selectedNewspaper)
}
