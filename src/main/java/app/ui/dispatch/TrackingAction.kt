/*
 * View events for analytics tracking. Idle carries no data, while OnTrackAnalyticsEvent carries
 * the card type, the card action and the home tab.
 */
package app.ui.dispatch

import app.analytics3.AnalyticsListener
import app.base.viewmodel.ViewEvent

sealed interface TrackingAction : ViewEvent {
    object Idle : TrackingAction
    data class OnTrackAnalyticsEvent(val cardName: AnalyticsListener.CardType, val cardAction: AnalyticsListener.CardAction, val context: AnalyticsListener.HomeTab) :
        TrackingAction
}
