/*
 * Defines the closed set of events the order screen raises as ViewEvents. Swipes on the order
 * button send OnRetryLoad and OnOpenPayment, and the source spinner sends SelectSource, each
 * through OrderFragment.dispatchAction. Objects are bare signals; data classes carry the value the
 * event reports.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.base.viewmodel.ViewEvent

sealed interface NewOrderAction : ViewEvent {
    /**
     * isOrdering is nullable and defaults to null, so the event can be built without stating a
     * value.
     */
    data class ButtonsStateUpdate(val isOrdering: Boolean? = null) : NewOrderAction
    object ShowPaymentOptions : NewOrderAction
    object ResetSelection : NewOrderAction
    data class OnDateSelected(val issueInfo: IssueDateInfo, val openOnSelectedDate: Boolean = false) : NewOrderAction
    object OnBackPressed : NewOrderAction
    /**
     * code defaults to 0, the same default as NewOrderEffect.Finish.
     */
    data class OnFinish(val code: Int = 0) : NewOrderAction
    data class OnMastheadLoad(val height: Int, val isOffline: Boolean, val isForceDark: Boolean) : NewOrderAction
    object OnRetryLoad : NewOrderAction
    object OnOpenPayment : NewOrderAction
    object OnClose : NewOrderAction
    data class OnSetIncludeSupplements(val isChecked: Boolean) : NewOrderAction
    data class OnSetNewspaper(val newspaper: Publication2) : NewOrderAction
    data class OnSetSubscription(val isChecked: Boolean) : NewOrderAction
    data class OpenPaymentAction(val tag: String) : NewOrderAction
    object OnCloseDialog : NewOrderAction
    data class SelectSource(val service: Service) : NewOrderAction
    object OnRefresh : NewOrderAction
    data class UpdatePreviewSize(val newspaper: Publication2) : NewOrderAction
}
